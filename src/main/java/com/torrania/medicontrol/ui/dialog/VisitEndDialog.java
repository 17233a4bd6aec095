/*
 * Asks for an observation about an ended visit, showing the text set through setPaciente in the
 * title. It reports the outcome through the ConfirmVisitEnd listener: save, cancel, then
 * dismissal.
 */
package com.torrania.medicontrol.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks for the observation of an ended visit.
 */
public class VisitEndDialog extends DialogFragment {

    /**
     * Callbacks for the dialog's outcome. A button press calls doOkConfirmClick or
     * doCancelConfirmClick, and each close afterwards also calls onDismissDialog.
     */
    public interface ConfirmVisitEnd {
        void doOkConfirmClick(String observation);

        void doCancelConfirmClick();

        void onDismissDialog();
    }

    private String paciente;
    /**
     * Used without a null check by both buttons and onDismiss, so it must be set before the dialog
     * is shown.
     */
    private ConfirmVisitEnd listener;

    public void setPaciente(String paciente) {
        this.paciente = paciente;
    }

    public void setConfirmVisitEnd(ConfirmVisitEnd listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText observation = new EditText(requireContext());
        observation.setHint("Observación");
        return new AlertDialog.Builder(requireContext())
                .setTitle("Visita finalizada: " + paciente)
                .setView(observation)
                .setPositiveButton("Guardar", (dialog, which) -> listener.doOkConfirmClick(observation.getText().toString()))
                .setNegativeButton("Cancelar", (dialog, which) -> listener.doCancelConfirmClick())
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        listener.onDismissDialog();
    }
}
