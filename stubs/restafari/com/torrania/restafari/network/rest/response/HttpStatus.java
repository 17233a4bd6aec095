// Stand-in for the maker's request library (com.torrania.restafari), written from the app's calls.
package com.torrania.restafari.network.rest.response;

public enum HttpStatus {
    UNAUTHORIZED_401(401);

    private final int code;

    HttpStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
