/*
 * Shows a clinic history text as the message of an alert whose single OK button only closes it.
 */
package com.torrania.medicontrol.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.torrania.medicontrol.R;
import com.torrania.medicontrol.infrastructure.responseDTO.ClinicHistoryDTO;

public class DialogFragmentClinicHistory extends DialogFragment {

    /**
     * Must be set before the dialog is created, since onCreateDialog reads it directly, and it is
     * not restored when the fragment is recreated.
     */
    private ClinicHistoryDTO clinicHistoryDTO;

    public void setClinicHistoryDTO(ClinicHistoryDTO clinicHistoryDTO) {
        this.clinicHistoryDTO = clinicHistoryDTO;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("Historia clínica")
                .setMessage(clinicHistoryDTO.getClinicHistory())
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
