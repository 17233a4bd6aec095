/*
 * Completes login: the user's derived fields are built, then the user is upserted into the local
 * table, published in the response manager and in preferences, and the device-minus-server clock
 * offset is saved.
 */
package com.torrania.medicontrol.infrastructure.response;

import android.content.Context;

import com.torrania.medicontrol.App;
import com.torrania.medicontrol.domain.model.UserModel;
import com.torrania.medicontrol.domain.table.UserTable;
import com.torrania.medicontrol.infrastructure.service.DateService;
import com.torrania.restafari.network.processor.ResponseProcessor;
import com.torrania.restafari.network.rest.request.RequestConfiguration;

public class LoginResponse extends ResponseProcessor<UserModel> {

  @Override public void handleResponse(Context context, RequestConfiguration request, UserModel user) {
    // Runs before the insert and the preference write, so both hold whatever generateFields fills
    // in.
    user.generateFields();

    UserTable userTable = new UserTable();
    userTable.insertOrUpdate(user);

    App.getInstance().getResponseManager().add(getRequestId(), user);

    App.getInstance().getPreferencesService().setUser(user);

    // Saving difference between server's timestamp and device's timestamp
    long serverTimestamp = user.getServerTimestamp();
    DateService dateService = new DateService();
    long currentTimestamp = dateService.getCurrentTimestamp();
    // Positive when the device clock is ahead of the server, e.g. device 1000 and server 990 give
    // 10.
    long diffServerTimestamp = currentTimestamp - serverTimestamp;
    App.getInstance().getPreferencesService().setServerTimeDiff(diffServerTimestamp);
  }
}
