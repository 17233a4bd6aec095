/*
 * Shows parents as expandable rows, each holding a list of child names. Tapping a parent name
 * toggles its child list, and tapping a child opens a dialog with that child's evolutions. Each
 * holder creates its TextView slots once, as many as the largest child count across all parents at
 * that moment. onBindViewHolder then fills and shows the first N slots for a parent with N
 * children and hides the rest. The holder reads the adapter's list when it is built, so the list
 * must be set before any views are created.
 */
package com.torrania.medicontrol.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torrania.medicontrol.R;
import com.torrania.medicontrol.domain.model.DummyChildDataItem;
import com.torrania.medicontrol.domain.model.DummyParentDataItem;
import com.torrania.medicontrol.ui.dialog.DialogFragmentListEvolution;

import java.util.ArrayList;

public class ListProfessionalAdapter extends RecyclerView.Adapter<ListProfessionalAdapter.MyViewHolder> {

    private ArrayList<DummyParentDataItem> dummyParentDataItems;
    /**
     * The click handler casts this to AppCompatActivity to reach its fragment manager, so an
     * activity of that type must be passed in.
     */
    private Context context;

    public ListProfessionalAdapter(ArrayList<DummyParentDataItem> dummyParentDataItems, Context context) {
        this.dummyParentDataItems = dummyParentDataItems;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parent_child_listing, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        DummyParentDataItem dummyParentDataItem = dummyParentDataItems.get(position);

        holder.textView_parentName.setText(dummyParentDataItem.getParentName());

        // Show only as many of the dynamically created text views as this item has children, and fill them
        int textViewCount = holder.linearLayout_childItems.getChildCount();

        // Every slot is made visible first, because a recycled holder may still have slots hidden
        // by an earlier parent with fewer children.
        for (int i = 0; i < textViewCount; i++) {
            holder.linearLayout_childItems.getChildAt(i).setVisibility(View.VISIBLE);
        }

        int currentChildItems = dummyParentDataItem.getChildDataItems().size();

        // Example: with 5 slots and 2 children, slots 2, 3 and 4 are set GONE.
        if (currentChildItems < textViewCount) {
            for (int i = currentChildItems; i < textViewCount; i++) {
                holder.linearLayout_childItems.getChildAt(i).setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < currentChildItems; i++) {
            TextView listItemTextView = (TextView) holder.linearLayout_childItems.getChildAt(i);

            listItemTextView.setText(dummyParentDataItem.getChildDataItems().get(i).getChildName());

            // The index is copied into a final local so the listener can use it; at click time it
            // picks the child at the same position.
            final int finalTextViewIndex = i;

            // For each filled slot this replaces the holder-level listener set in the constructor,
            // so a child tap opens the dialog and does not reach MyViewHolder.onClick.
            listItemTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogFragmentListEvolution dialogFragmentListEvolution = new DialogFragmentListEvolution();
                    dialogFragmentListEvolution.setEvolutions(dummyParentDataItem.getChildDataItems().get(finalTextViewIndex).getEvolutions());
                    // The context is cast to get the support fragment manager, and the dialog is
                    // shown under this tag.
                    dialogFragmentListEvolution.show(((AppCompatActivity) context).getSupportFragmentManager(), "List evolution");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dummyParentDataItems.size();
    }

    /**
     * Declared as an inner class so its constructor can read the adapter's parent list and size
     * the slots from it.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout linearLayout_childItems;
        private TextView textView_parentName;
        private Context cxt;

        MyViewHolder(final View itemView) {
            super(itemView);
            cxt = itemView.getContext();

            textView_parentName = itemView.findViewById(R.id.tv_parentName);
            linearLayout_childItems = itemView.findViewById(R.id.ll_child_items);

            // Set Visibility Gone for Child item View
            linearLayout_childItems.setVisibility(View.GONE);

            // The slot count is the largest child count, for example parents with 2, 5 and 3
            // children give 5 slots in every holder.
            int intMax = 0;

            // Take max value from child item
            for (int i = 0; i < dummyParentDataItems.size(); i++) {
                int intMaxSizeTemp = dummyParentDataItems.get(i).getChildDataItems().size();
                if (intMax < intMaxSizeTemp)
                    intMax = intMaxSizeTemp;
            }

            // Lets add textviews dynamically in LinearLayout here
            for (int i = 0; i < intMax; i++) {
                TextView textViewDynamic = new TextView(cxt);
                // Each slot's id is its index, which keeps the slots apart from the parent name
                // view when onClick checks ids.
                textViewDynamic.setId(i);
                textViewDynamic.setPadding(0, 20, 0, 20);
                textViewDynamic.setGravity(Gravity.CENTER);
                textViewDynamic.setBackground(ContextCompat.getDrawable(cxt, R.drawable.background_sub_module_text));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // We can add click listener to dynamically created items here also
                textViewDynamic.setOnClickListener(this);

                // MATCH_PARENT width stretches each slot across the row, and WRAP_CONTENT height
                // fits it to its padded text.
                linearLayout_childItems.addView(textViewDynamic, layoutParams);
            }

            // Toggle the child items on parent item click
            textView_parentName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the parent name view toggles the list; a tap on a slot that onBindViewHolder
            // never filled does nothing here.
            if (v.getId() == R.id.tv_parentName) {
                // If Child item visible
                if (linearLayout_childItems.getVisibility() == View.VISIBLE) {
                    linearLayout_childItems.setVisibility(View.GONE);

                } else {
                    linearLayout_childItems.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
