/*
 * Builds an alert from its fragment arguments alone, so its content is kept when the fragment is
 * recreated, unlike the dialogs that are fed through setters.
 */
package com.torrania.medicontrol.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.torrania.medicontrol.R;

/**
 * A message: the argument "titulo" is its text, "imagen" whether it tells of a success.
 */
public class DialogMessage extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when no arguments were set. A missing "imagen" reads as false
        // and shows the failure icon, and a missing "titulo" gives a null message.
        Bundle arguments = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setIcon(arguments.getBoolean("imagen") ? R.drawable.ic_success : R.drawable.ic_failure)
                .setTitle(R.string.app_name)
                .setMessage(arguments.getString("titulo"))
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
