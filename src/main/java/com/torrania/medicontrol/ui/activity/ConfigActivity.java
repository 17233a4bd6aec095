/*
 * Settings screen for changing the password, logging out and switching account. A password change
 * is validated locally, a progress dialog opens, and a ChangePasswordRequest is queued with the
 * base class's request receiver. Its id is kept so that onRequestSuccess can match the result.
 * Errors close the dialog and show the server's message, and every finished request is removed
 * from the app's response manager.
 */
package com.torrania.medicontrol.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrania.medicontrol.App;
import com.torrania.medicontrol.R;
import com.torrania.medicontrol.infrastructure.request.ChangePasswordRequest;
import com.google.android.material.textfield.TextInputEditText;

public class ConfigActivity extends BaseActivity {
    public static final String TAG = ConfigActivity.class.getCanonicalName();

    @Bind(R.id.old_pass_edit)
    protected TextInputEditText oldPassEdit;
    @Bind(R.id.new_pass_edit)
    protected TextInputEditText passEdit;
    @Bind(R.id.change_pass_button)
    protected Button changePassButton;
    @Bind(R.id.logout_button)
    protected TextView logoutButton;
    @Bind(R.id.change_acc_button)
    protected TextView changeAccButton;

    /**
     * Holds the id of the latest password request. Until one is sent it is 0, and only a success
     * for this id clears the form.
     */
    protected long changePassReqId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.logout_button)
    public void onLogoutClick(View view) {
        // Preferences are cleared before LoginActivity starts, so the stored user is gone.
        // CLEAR_TASK with NEW_TASK drops the existing back stack, so Back cannot return here.
        App.getInstance().getPreferencesService().clearAll();
        Intent i = new Intent(this, LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @OnClick(R.id.change_pass_button)
    public void onChangePassClick(View view) {
        if (!checkErrors()) {
            changePassword();
        }
    }

    @OnClick(R.id.change_acc_button)
    public void onChangeAccountClick(View view) {
        Intent i = new Intent(this, UsersActivity.class);
        startActivity(i);
    }

    void changePassword() {
        createDialog("Cambiando contraseña");
        // The raw field text is sent as typed, without trimming.
        changePassReqId = ChangePasswordRequest.addRequest(oldPassEdit.getText().toString(),
                passEdit.getText().toString());
        getRequestReceiverService().addRequest(changePassReqId);
        hideSoftKeyboard();
    }

    /**
     * Every rule is checked rather than stopping at the first, so several toasts can show at once.
     * An empty new password fails both the empty check and the 8-character check. The new password
     * "abc" fails only the length check. Returns true if any check failed.
     */
    boolean checkErrors() {
        boolean res = false;
        if (oldPassEdit.getText().toString().length() == 0) {
            Toast.makeText(this, "Debe completar su contraseña actual", Toast.LENGTH_SHORT).show();
            res = true;
        }
        if (passEdit.getText().toString().length() == 0) {
            Toast.makeText(this, "Debe completar su contraseña nueva", Toast.LENGTH_SHORT).show();
            res = true;
        }

        if (passEdit.getText().toString().length() < 8) {
            Toast.makeText(this, "Su contraseña nueva debe tener al menos 8 caracteres", Toast.LENGTH_SHORT).show();
            res = true;
        }
        return res;
    }

    @Override
    public void onRequestSuccess(long requestId) {
        if (requestId == changePassReqId) {
            Toast.makeText(this, "Contraseña actualizada exitosamente.", Toast.LENGTH_SHORT).show();
            oldPassEdit.getText().clear();
            passEdit.getText().clear();
            closeDialog();
        }
    }

    @Override
    public void onRequestError(long requestId, int statusCode, String requestResponse) {
        closeDialog();
        errorMessageFromResponse(requestResponse);
    }

    @Override
    public void onRequestFinished(long requestId) {
        // Runs for each request after success or error, so its stored response is discarded either
        // way.
        App.getInstance().getResponseManager().remove(requestId);
    }
}
