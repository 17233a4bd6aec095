/*
 * Holds response payloads of any type by request id: processors add them, callers get and remove
 * them, and adding an existing id replaces its entry.
 */
package com.torrania.medicontrol.infrastructure.response;

import android.util.LongSparseArray;

public class ResponseManager {

  public final LongSparseArray<Object> responses;

  public ResponseManager() {
    responses = new LongSparseArray<Object>();
  }

  public Object add(long requestId, Object data) {
    responses.put(requestId, data);
    return data;
  }

  public Object get(long requestId) {
    return responses.get(requestId);
  }

  public void remove(long requestId) {
    responses.remove(requestId);
  }
}
