/*
 * Gson maps either a "success" or an "error" key into the same message field.
 */
package com.torrania.medicontrol.infrastructure.responseDTO;

import com.google.gson.annotations.SerializedName;

public class ResponseMessage {

  @SerializedName(value = "success", alternate = "error") public String msg;

  public String getMessage() {
    return msg;
  }
}
