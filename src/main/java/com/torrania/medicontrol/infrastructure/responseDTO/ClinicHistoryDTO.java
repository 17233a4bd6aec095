/*
 * Gson target for the clinic history reply, read from the "observaciones" key; the field starts
 * empty, so a reply missing that key yields an empty string.
 */
package com.torrania.medicontrol.infrastructure.responseDTO;

import com.google.gson.annotations.SerializedName;

public class ClinicHistoryDTO {

  @SerializedName("observaciones") private String clinicHistory = "";

  public ClinicHistoryDTO() {
    // Default constructor
  }

  public ClinicHistoryDTO(String clinicHistory) {
    this.clinicHistory = clinicHistory;
  }

  public String getClinicHistory() {
    return clinicHistory;
  }

  public void setClinicHistory(String clinicHistory) {
    this.clinicHistory = clinicHistory;
  }
}
