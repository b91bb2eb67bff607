/*
 * Parses JSON into the given class with a new Gson per call, returning null for empty input or any
 * exception during parsing.
 */
package com.torrilin.pro8.http;

import android.text.TextUtils;

import com.google.gson.Gson;

public class JsonUtil {

    public static <T> T parse(String json, Class<T> cls) {
        try {
            if (TextUtils.isEmpty(json))
                return null;
            Gson gson = new Gson();
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
