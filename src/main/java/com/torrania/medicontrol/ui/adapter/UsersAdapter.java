/*
 * Binds an array of users to rows that show each user's name and login. A tap saves that user as
 * the current one in preferences, notifies the listener and then starts the patient list in a
 * fresh task. The array is read by index only.
 */
package com.torrania.medicontrol.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrania.medicontrol.App;
import com.torrania.medicontrol.R;
import com.torrania.medicontrol.domain.model.UserModel;
import com.torrania.medicontrol.ui.activity.PatientsActivity;

/**
 * The stored users, one row each; tapping one makes it the current user and opens its patients.
 */
public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ItemViewHolder> {

    public interface UserAdapterInterface {
        void onClickPressItem();
    }

    private final UserModel[] users;
    private final UserAdapterInterface listener;
    private final Context context;

    public UsersAdapter(UserModel[] users, UserAdapterInterface listener, Context context) {
        this.users = users;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        UserModel user = users[position];
        // Example: the name "N" and the user "u" are shown as "N (u)".
        holder.userName.setText(user.getName() + " (" + user.getUser() + ")");
        holder.itemView.setOnClickListener(view -> {
            // The user is stored before the listener runs and before the activity starts, so both
            // already find it as the current user.
            App.getInstance().getPreferencesService().setUser(user);
            listener.onClickPressItem();
            // CLEAR_TASK together with NEW_TASK ends the activities of the current task, so going
            // back from the patient list does not return to this list; NEW_TASK also lets a
            // context that is not an activity start it.
            context.startActivity(new Intent(context, PatientsActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }

    @Override
    public int getItemCount() {
        return users.length;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        final TextView userName;

        ItemViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.user_name);
        }
    }
}
