/*
 * Immutable Gson-mapped record of one change event, holding a type label and the old and new
 * values as strings, all fixed by the constructor.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateTimeChangeEvents {
    @Expose @SerializedName("type")
    public final String type;
    @Expose @SerializedName("oldValue")
    public final String oldValue;
    @Expose @SerializedName("newValue")
    public final String newValue;

    public DateTimeChangeEvents(String type, String oldValue, String newValue){
        this.type = type;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public void init(){}
}
