/*
 * Converts between objects and JSON with Gson, using only fields marked @Expose in both
 * directions. Every call builds a new Gson from one shared static GsonBuilder.
 */
package com.samsung.sta.mi.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.samsung.rcc.logging.Log;

public class JsonConverter {
    private final static String LOG_TAG = JsonConverter.class.getSimpleName();
    final static GsonBuilder builder  = new GsonBuilder();
    /**
     * Returns null and logs the message when parsing or mapping throws. Gson itself also returns
     * null for null or empty input.
     */
    public static  <T> T  fromJson(String json, Class<T> class1) {
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        try
        {
            return gson.fromJson(json, class1);
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());

        }
        return null;

    }

    /**
     * Returns the member as a JsonObject, or null when the member is absent or JSON null. A member
     * of another JSON type makes getAsJsonObject throw IllegalStateException.
     */
    public static JsonObject getsJsonObject(JsonObject gsonObject,String memberName)
    {
        if(!gsonObject.isJsonNull())
        {
            JsonElement jsonMember = gsonObject.get(memberName);
            if(jsonMember != null && !jsonMember.isJsonNull())
                return jsonMember.getAsJsonObject();
        }
        return null;
    }

    public static String toJson(Object src) {
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(src);

    }
    /**
     * Also requests serializeNulls, so exposed fields whose value is null are written out as null.
     */
    public static String toJsonWithNull(Object src) {
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
        return gson.toJson(src);

    }
}
