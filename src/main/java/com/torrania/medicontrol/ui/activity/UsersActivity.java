/*
 * Lists every user returned by UserTable in a vertical RecyclerView, and offers a menu action that
 * clears stored preferences and returns to the login screen. onCreate inflates the layout, and
 * then findViews sets up the list and calls getData, so the users are loaded during creation. The
 * adapter callback calls getData again to rebuild the list.
 */
package com.torrania.medicontrol.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrania.medicontrol.App;
import com.torrania.medicontrol.R;
import com.torrania.medicontrol.domain.model.UserModel;
import com.torrania.medicontrol.domain.table.UserTable;
import com.torrania.medicontrol.ui.adapter.UsersAdapter;

public class UsersActivity extends AppCompatActivity {

    RecyclerView usersList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usuarios);
        findViews();
        setTitle("Usuarios");
    }

    void findViews() {
        usersList = findViewById(R.id.lista_usuarios);
        usersList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // getData runs only after the layout manager is set, because the list needs one to lay out
        // the rows the adapter supplies.
        getData();
    }

    /**
     * Each call reads all users again and installs a new adapter, so a reload replaces the whole
     * list instead of updating single rows; passing this gives the adapter an activity context.
     */
    void getData(){
        UserTable userTable = new UserTable();
        UserModel[] users = userTable.getAll();
        UsersAdapter usersAdapter = new UsersAdapter(users, new UsersAdapter.UserAdapterInterface() {
            @Override
            public void onClickPressItem() {
                // Whenever the adapter reports an item press, this re-reads the users and swaps in
                // a fresh adapter.
                getData();
            }
        }, this);
        usersList.setAdapter(usersAdapter);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_add, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // check log out option click
        if (item.getItemId() == R.id.new_game) {
            // Preferences are cleared before the login screen starts, and the two flags start a
            // new task, so back cannot return to this screen.
            App.getInstance().getPreferencesService().clearAll();
            startActivity(new Intent(this, LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK)
            );
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
