/*
 * Gson target whose patient is read from the reply's "visitClosed" key.
 */
package com.torrania.medicontrol.infrastructure.responseDTO;

import com.torrania.medicontrol.domain.model.PatientModel;
import com.google.gson.annotations.SerializedName;

public class LocationUpdateDTO {
  @SerializedName("visitClosed") public PatientModel patient;
}
