/*
 * Gson target whose visit is read from the reply's "visitStarted" key.
 */
package com.torrania.medicontrol.infrastructure.responseDTO;

import com.torrania.medicontrol.domain.model.VisitModel;
import com.google.gson.annotations.SerializedName;

public class VisitStartDTO {
  @SerializedName("visitStarted") public VisitModel visit;
}
