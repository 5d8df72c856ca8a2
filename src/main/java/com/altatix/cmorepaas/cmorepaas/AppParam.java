/*
 * Base for parameter maps keyed by an enum and built from a JSON object; getJSONValue returns the
 * default for a missing key or a "null" value.
 */
package com.altatix.cmorepaas.cmorepaas;

import java.util.HashMap;

import org.json.JSONObject;

public class AppParam<T extends Enum> extends HashMap<T, String> {

    public AppParam(JSONObject jsonObject) {
    }

    protected static String getJSONValue(JSONObject jsonObject, String name, String defaultValue) {
        String s = jsonObject.optString(name, defaultValue);
        if (s.equals("null")) {
            return defaultValue;
        }
        return s;
    }


}
