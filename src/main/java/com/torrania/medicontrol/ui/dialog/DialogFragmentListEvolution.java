/*
 * Puts a vertical list of evolutions inside an alert and builds the list view in code instead of
 * from a layout; the evolutions come from setEvolutions.
 */
package com.torrania.medicontrol.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrania.medicontrol.R;
import com.torrania.medicontrol.domain.model.EvolutionHistoryPerPatient;
import com.torrania.medicontrol.ui.adapter.ListEvolutionsAdapter;

import java.util.List;

/**
 * The evolutions that one professional wrote.
 */
public class DialogFragmentListEvolution extends DialogFragment {

    /**
     * Handed to the adapter when the dialog is built, so it must be set first; it is not saved
     * across fragment recreation.
     */
    private List<EvolutionHistoryPerPatient> evolutions;

    public void setEvolutions(List<EvolutionHistoryPerPatient> evolutions) {
        this.evolutions = evolutions;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A RecyclerView shows no rows until a layout manager is set, which is why it is set
        // before the adapter.
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(new ListEvolutionsAdapter(evolutions, requireContext()));
        return new AlertDialog.Builder(requireContext())
                .setTitle("Evoluciones")
                .setView(list)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
