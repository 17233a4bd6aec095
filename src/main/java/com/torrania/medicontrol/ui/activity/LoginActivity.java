/*
 * With a user already stored, it goes straight to the patient list without inflating the login
 * layout. Otherwise the button sends the trimmed user and the untrimmed password as a login
 * request, registers its id and shows a progress dialog. Success for that id opens the patient
 * list, and an error shows the server's message. Each finished request is removed from the
 * response manager.
 */
package com.torrania.medicontrol.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.torrania.medicontrol.App;
import com.torrania.medicontrol.R;
import com.torrania.medicontrol.infrastructure.request.LoginRequest;

/**
 * The launcher: goes on to the patients when a user is stored, else asks for user and password.
 */
public class LoginActivity extends BaseActivity {

    protected EditText userEdit;
    protected EditText passwordEdit;
    protected long loginReqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (App.getInstance().getPreferencesService().getUser() != null) {
            openPatients();
            // The return is needed because the views below were never inflated and the activity is
            // already finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        userEdit = findViewById(R.id.user_edit);
        passwordEdit = findViewById(R.id.password_edit);
        findViewById(R.id.login_button).setOnClickListener(view -> onLoginClick());
    }

    void onLoginClick() {
        String user = userEdit.getText().toString().trim();
        // The password is not trimmed, so spaces are sent exactly as typed.
        String password = passwordEdit.getText().toString();
        if (user.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Debe completar usuario y contraseña", Toast.LENGTH_SHORT).show();
            return;
        }
        createDialog("Ingresando");
        loginReqId = LoginRequest.addRequest(user, password);
        getRequestReceiverService().addRequest(loginReqId);
        hideSoftKeyboard();
    }

    void openPatients() {
        startActivity(new Intent(this, PatientsActivity.class));
        // Finishing removes the login screen, so going back from the patient list does not return
        // here.
        finish();
    }

    @Override
    public void onRequestSuccess(long requestId) {
        closeDialog();
        // For any other request id the dialog is only closed.
        if (requestId == loginReqId) {
            openPatients();
        }
    }

    @Override
    public void onRequestError(long requestId, int statusCode, String response) {
        closeDialog();
        errorMessageFromResponse(response);
    }

    @Override
    public void onRequestFinished(long requestId) {
        App.getInstance().getResponseManager().remove(requestId);
    }
}
