// Stand-in for the maker's request library (com.torrania.restafari), written from the app's calls.
package com.torrania.restafari.network.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON body of a request.
 */
public class RequestParameters extends JSONObject {

    public void putString(String key, String value) {
        putValue(key, value);
    }

    public void putDouble(String key, double value) {
        putValue(key, value);
    }

    public void putLong(String key, long value) {
        putValue(key, value);
    }

    private void putValue(String key, Object value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * "?a=1&b=x%20y" for {"a":1,"b":"x y"}; "" for null or an empty object.
     */
    public static String getUrlQuery(JSONObject json) {
        StringBuilder query = new StringBuilder();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                query.append(query.length() == 0 ? "?" : "&")
                        .append(encode(key)).append('=').append(encode(String.valueOf(json.opt(key))));
            }
        }
        return query.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
