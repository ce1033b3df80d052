/*
 * Converts between objects and JSON with Gson, using only fields marked with Gson's Expose
 * annotation, and reads nested objects out of a JsonObject.
 */
package com.samsung.rcc.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.samsung.rcc.logging.Log;

public class JsonConverter {

    private static final String LOG_TAG     = JsonConverter.class.getSimpleName();
    static final GsonBuilder     builder    = new GsonBuilder();

    public static String toJson(Object obj) {
        return builder.excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> classOf) {
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();

        // A parse failure is logged at debug level and yields null, so callers must check the
        // result.
        T obj = null;
        try {
            obj = gson.fromJson(json, classOf);
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }
        return obj;
    }

    /**
     * Returns null when the object is JSON null, the key is missing, or its value is JSON null; a
     * value that is not an object makes getAsJsonObject throw.
     */
    public static JsonObject getsJsonObject(JsonObject obj, String key) {
        if(!obj.isJsonNull()) {
            JsonElement je = obj.get(key);
            if(je == null || je.isJsonNull()) {
                return null;
            } else {
                return je.getAsJsonObject();
            }
        }
        return null;
    }

}
