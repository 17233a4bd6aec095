package com.torrania.medicontrol.infrastructure.responseDTO;

/**
 * The professional's last visit: its patient's name and surname, when the professional arrived,
 * and the observation written for it. An id of 0 means there is none.
 */
public class LastVisitResponseDTO {

  private long id;
  private String nombre;
  private String apellido;
  private String fecha_llego;
  private String observaciones;

  public long getId() {
    return id;
  }

  public String getNombre() {
    return nombre;
  }

  public String getApellido() {
    return apellido;
  }

  public String getFecha_llego() {
    return fecha_llego;
  }

  public String getObservaciones() {
    return observaciones;
  }
}
