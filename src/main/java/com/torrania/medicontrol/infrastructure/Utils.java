/*
 * Static JSON helper that reads a string by key and falls back to an empty string when the read
 * fails.
 */
package com.torrania.medicontrol.infrastructure;

import org.json.JSONObject;

public class Utils {


    /**
     * The value is cast to String, so a missing key or a value of another type, such as a number,
     * yields "".
     */
    public static String getKeyFromJson(String key, JSONObject jsonBody) {
        String result;
        try{
            result = (String)jsonBody.get(key);

        } catch (Exception e){
            System.out.println("Error : ".concat(e.getMessage()));
            e.printStackTrace();
            result = "";
        }
        return result;
    }

}
