/*
 * Turns a flat list of evolutions into a two-level tree and shows it in a list whose adapter
 * receives the hosting activity. setEvolutions must run before the dialog is built. It rebuilds
 * the groups from scratch, first by specialty and then by specialty plus professional, and keeps
 * the order in which each first appears.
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
import com.torrania.medicontrol.domain.model.DummyChildDataItem;
import com.torrania.medicontrol.domain.model.DummyParentDataItem;
import com.torrania.medicontrol.domain.model.EvolutionHistoryPerPatient;
import com.torrania.medicontrol.ui.adapter.ListProfessionalAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A patient's evolutions grouped by specialty, each group with its professionals; tapping one
 * opens the evolutions that they wrote.
 */
public class DialogFragmentListEvolutionHistory extends DialogFragment {

    private final ArrayList<DummyParentDataItem> groups = new ArrayList<>();

    public void setEvolutions(List<EvolutionHistoryPerPatient> evolutions) {
        // These maps only find entries that already exist; the visible order is kept by groups and
        // by each group's child list.
        Map<String, DummyParentDataItem> bySpecialty = new LinkedHashMap<>();
        Map<String, DummyChildDataItem> byProfessional = new LinkedHashMap<>();
        // Cleared so that a second call replaces the tree instead of appending to it.
        groups.clear();
        for (EvolutionHistoryPerPatient evolution : evolutions) {
            DummyParentDataItem group = bySpecialty.get(evolution.getEspecialidad());
            if (group == null) {
                group = new DummyParentDataItem(evolution.getEspecialidad());
                bySpecialty.put(evolution.getEspecialidad(), group);
                groups.add(group);
            }
            // The key joins specialty and professional with a newline, so one professional found
            // under two specialties becomes two separate child items. Example: evolutions (A, P),
            // (A, P) and (B, P) give group A with P holding two evolutions, and group B with P
            // holding one.
            String key = evolution.getEspecialidad() + "\n" + evolution.getProfesional();
            DummyChildDataItem professional = byProfessional.get(key);
            if (professional == null) {
                professional = new DummyChildDataItem(evolution.getProfesional());
                byProfessional.put(key, professional);
                group.getChildDataItems().add(professional);
            }
            professional.getEvolutions().add(evolution);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter is given the activity rather than the dialog's context.
        list.setAdapter(new ListProfessionalAdapter(groups, requireActivity()));
        return new AlertDialog.Builder(requireContext())
                .setTitle("Historial de evoluciones")
                .setView(list)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
