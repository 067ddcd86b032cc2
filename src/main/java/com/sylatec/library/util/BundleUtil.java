/*
 * Turns a Bundle into a JSON string. getJson converts each value with toJsonValue, which recurses
 * through toJsonArray for arrays. Null becomes JSONObject.NULL, JSON values pass through,
 * collections and maps are wrapped, boxed primitives and strings pass through unchanged, other
 * java.* objects become their toString, and anything else maps to null.
 */
package com.sylatec.library.util;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleUtil {
    private static Object toJsonValue(Object obj) {
        // Validate that we can handle this value
        if (obj == null) {
            return JSONObject.NULL;
        }

        if (obj instanceof JSONArray || obj instanceof JSONObject) {
            return obj;
        }

        // Catches values equal to JSONObject.NULL so they pass through unchanged instead of
        // reaching the later type checks.
        if (obj.equals(JSONObject.NULL)) {
            return obj;
        }

        try {
            if (obj instanceof Collection) {
                return new JSONArray((Collection) obj);
            } else if (obj.getClass().isArray()) {
                return toJsonArray(obj);
            }

            if (obj instanceof Map) {
                return new JSONObject((Map) obj);
            }

            if (obj instanceof Boolean ||
                    obj instanceof Byte ||
                    obj instanceof Character ||
                    obj instanceof Double ||
                    obj instanceof Float ||
                    obj instanceof Integer ||
                    obj instanceof Long ||
                    obj instanceof Short ||
                    obj instanceof String) {
                return obj;
            }

            // For example, a java.util.Date becomes its toString text; a Bundle or app class is
            // not in java.* and falls through to null, and org.json's put drops a key whose value
            // is null.
            if (obj.getClass().getPackage().getName().startsWith("java.")) {
                return obj.toString();
            }

            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Uses reflection so primitive arrays work too: int[]{1,2} becomes [1,2], and each element is
     * converted recursively.
     */
    private static JSONArray toJsonArray(Object obj) throws JSONException {
        JSONArray result = new JSONArray();
        if (!obj.getClass().isArray()) {
            throw new JSONException("Not a primitive array: " + obj.getClass());
        }
        final int length = Array.getLength(obj);
        for (int i = 0; i < length; ++i) {
            result.put(toJsonValue(Array.get(obj, i)));
        }

        return result;
    }

    public static String getJson(Bundle bundle){
        if (bundle == null){
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        for(String key: bundle.keySet()){
            try {
                jsonObject.put(key,toJsonValue(bundle.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }
}
