/*
 * Base for screens that send requests through RequestResponseAppCompatActivity. It supplies
 * keyboard helpers, one reusable ProgressDialog that subclasses open with createDialog and close
 * with closeDialog, and several error and alert dialogs. errorMessageFromResponse turns a server
 * error body into a user-facing message. The four-argument alertMessage builds the MaterialDialog,
 * and the other overloads call it with the OK string and a null callback.
 */
package com.torrania.medicontrol.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.R;
import com.torrania.medicontrol.domain.model.UserModel;
import com.torrania.medicontrol.infrastructure.responseDTO.ResponseMessage;
import com.torrania.medicontrol.ui.dialog.DialogMessage;
import com.torrania.restafari.ui.view.RequestResponseAppCompatActivity;
import com.google.gson.Gson;

public class BaseActivity extends RequestResponseAppCompatActivity {
    protected ProgressDialog progressDialog;

    /**
     * Does nothing when no view has focus, since there is then no window token to hide input from.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * Shows DialogMessage with the text under "titulo" and "imagen" set to false, added with the
     * fragment tag "Update succes".
     */
    protected void errorMessage(String msg) {
        DialogMessage dg = new DialogMessage();
        Bundle b = new Bundle();
        b.putString("titulo", msg);
        b.putBoolean("imagen", false);
        dg.setArguments(b);
        dg.show(getSupportFragmentManager(), "Update succes");
    }

    /**
     * Gson returns null for a null or empty body, so msg.getMessage() throws. That exception is
     * caught with any parse failure, and the fallback dialog appears instead of a crash.
     */
    protected void errorMessageFromResponse(String jsonResponse) {
        try {
            ResponseMessage msg = new Gson().fromJson(jsonResponse, ResponseMessage.class);
            errorMessage(msg.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
            UserModel user = App.getInstance().getPreferencesService().getUser();
            // These users get the raw server response instead of the generic message
            if (user != null && (user.getId() == 46L || user.getId() == 61L)) {
                errorMessage("Error: " + jsonResponse);
            } else {
                errorMessage("Error en la comunicación con el servidor. " +
                        "Por favor verifique su conexión a internet.");
            }

        }

    }


    /**
     * The one ProgressDialog is reused, so a second call while it is showing only changes its
     * text.
     */
    void createDialog(String texto) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(texto);
        progressDialog.show();

    }

    void closeDialog() {

        // Checking isShowing avoids dismissing a dialog that was never shown or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak the window of the destroyed activity.
        closeDialog();
        super.onDestroy();
    }

    protected void alertMessage(String title, String content, String positive, MaterialDialog.SingleButtonCallback callback) {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .positiveText(positive)
                .onPositive(callback)
                .show();
    }
    protected void alertMessage(String title, String content, String positive) {
        alertMessage(title, content, positive, null);
    }
    protected void alertMessage(String title, String content, MaterialDialog.SingleButtonCallback callback) {
        alertMessage(title, content, getString(R.string.ok), callback);
    }
    protected void alertMessage(String title, String content) {
        alertMessage(title, content, getString(R.string.ok), null);
    }

    /**
     * Unlike the one-argument errorMessage, this shows a MaterialDialog titled with R.string.error
     * and runs the callback on OK.
     */
    protected void errorMessage(String content, MaterialDialog.SingleButtonCallback callback){
        alertMessage(getString(R.string.error), content, getString(R.string.ok), callback);
    }
}
