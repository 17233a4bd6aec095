/*
 * Builds backend URLs by prefixing paths with the base URL from the medicontrol.backend system
 * property, optionally adding a query built from JSON.
 */
package com.torrania.medicontrol.infrastructure.service;

import com.torrania.restafari.network.helper.RequestParameters;

import org.json.JSONObject;

public class EndpointService {

  public static final String BASE_URL = System.getProperty("medicontrol.backend", "https://backend.example");

  public static String fromPath(String path) {
    return BASE_URL + path;
  }

  public static String fromPath(String path, JSONObject json) {
    String query = RequestParameters.getUrlQuery(json);
    path += query;
    return fromPath(path);
  }

  /**
   * A long under paramName becomes a path segment, with "/" added only when missing; a missing or
   * non-numeric value leaves the path unchanged.
   */
  public static String fromPath(String path, JSONObject json, String paramName) {
    try {
      long id = json.getLong(paramName);
      path += (path.endsWith("/") ? "" : "/") + id;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return fromPath(path + RequestParameters.getUrlQuery(json));
  }
}
