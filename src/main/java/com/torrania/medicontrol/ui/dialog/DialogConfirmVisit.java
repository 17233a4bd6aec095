/*
 * A confirm-or-cancel dialog whose two buttons call back into the listener given through
 * setConfirmFragment.
 */
package com.torrania.medicontrol.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks to confirm the observation of a visit before it is sent.
 */
public class DialogConfirmVisit extends DialogFragment {

    public interface ConfirmFragment {
        void doOkConfirmClick();

        void doCancelConfirmClick();
    }

    /**
     * Must be set before a button is pressed. It is not kept in saved state, so after the fragment
     * is recreated it stays null until it is set again.
     */
    private ConfirmFragment listener;

    public void setConfirmFragment(ConfirmFragment listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage("¿Confirma la observación de la visita?")
                .setPositiveButton("Confirmar", (dialog, which) -> listener.doOkConfirmClick())
                .setNegativeButton("Cancelar", (dialog, which) -> listener.doCancelConfirmClick())
                .create();
    }
}
