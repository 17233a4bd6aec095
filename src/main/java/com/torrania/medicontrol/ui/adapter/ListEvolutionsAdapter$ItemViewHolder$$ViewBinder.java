/*
 * Looks up the date and text views of an evolution row in the given source, casts them and assigns
 * them to the holder's fields; unbind sets both fields back to null.
 */
package com.torrania.medicontrol.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrania.medicontrol.R;

public class ListEvolutionsAdapter$ItemViewHolder$$ViewBinder<T extends ListEvolutionsAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the source, and the field name given
        // here appears in its error message.
        view = finder.findRequiredView(source, R.id.evolution_history_date, "field 'textDate'");
        target.textDate = finder.castView(view, R.id.evolution_history_date, "field 'textDate'");

        view = finder.findRequiredView(source, R.id.evolution_history_text, "field 'textEvolution'");
        target.textEvolution = finder.castView(view, R.id.evolution_history_text, "field 'textEvolution'");
    }

    @Override
    public void unbind(T target) {
        target.textDate = null;
        target.textEvolution = null;
    }
}
