/*
 * Shows a list of evolution entries in a RecyclerView, each as a reformatted date above its text.
 * onBindViewHolder passes the entry at a position to its holder, and the holder's setItem converts
 * the date and puts fallback texts in place of blank fields.
 */
package com.torrania.medicontrol.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrania.medicontrol.R;
import com.torrania.medicontrol.domain.model.EvolutionHistoryPerPatient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ListEvolutionsAdapter extends RecyclerView.Adapter<ListEvolutionsAdapter.ItemViewHolder> {

    private List<EvolutionHistoryPerPatient> items;
    private Context context;
    /**
     * Both formats are static, so every holder shares them. oldformat parses the stored value and
     * newformat renders it: a four-digit year-month-day value becomes day-month-two-digit-year,
     * and the time part is unchanged.
     */
    static SimpleDateFormat oldformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static SimpleDateFormat newformat = new SimpleDateFormat("dd-MM-yy HH:mm:ss");

    public ListEvolutionsAdapter(List<EvolutionHistoryPerPatient> items, Context context) {
        this.items = items;
        this.context = context;

    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient_evolution, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        EvolutionHistoryPerPatient current = items.get(position);
        holder.setItem(current);
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor; the adapter keeps that same
        // reference.
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.evolution_history_date)
        TextView textDate;

        @Bind(R.id.evolution_history_text)
        TextView textEvolution;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the annotated fields from views inside itemView, so they are set before
            // setItem runs.
            ButterKnife.bind(this, itemView);
        }

        public void setItem(EvolutionHistoryPerPatient model){
            // A null or whitespace-only date shows a fixed fallback text and is not parsed.
            if (model.getCreated_date() != null && !model.getCreated_date().trim().isEmpty()) {
                try {
                    textDate.setText(newformat.format(oldformat.parse(model.getCreated_date())));
                } catch (ParseException e) {
                    e.printStackTrace();
                    textDate.setText(model.getCreated_date());
                }
            } else {
                textDate.setText("Fecha desconocida.");
            }

            // The evolution text gets the same blank test, with its own fallback text.
            if (model.getEvolution() != null && !model.getEvolution().trim().isEmpty()) {
                textEvolution.setText(model.getEvolution());
            } else {
                textEvolution.setText("Sin información.");
            }
        }
    }

}
