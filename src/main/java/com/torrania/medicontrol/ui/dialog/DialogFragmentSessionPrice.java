/*
 * Shows fees and session type as plain numbers in an alert; both come from setSession and stay at
 * zero if it was never called.
 */
package com.torrania.medicontrol.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.torrania.medicontrol.R;

/**
 * Shows the two values of a patient's session that it is handed: its fees and its type.
 */
public class DialogFragmentSessionPrice extends DialogFragment {

    /**
     * Not saved across fragment recreation, so a rebuilt dialog shows zeros unless setSession runs
     * again.
     */
    private long fees;
    private int sessionType;

    public void setSession(long fees, int sessionType) {
        this.fees = fees;
        this.sessionType = sessionType;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("Sesión")
                .setMessage("Honorarios: " + fees + "\nTipo de sesión: " + sessionType)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
