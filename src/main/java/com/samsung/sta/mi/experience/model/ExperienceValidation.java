/*
 * Gson-mapped set of app and file requirements. validate checks every app first and then every
 * file, stops at the first failure and copies that item's message for getMessage. Null or empty
 * arrays pass.
 */
package com.samsung.sta.mi.experience.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.sta.mi.utils.Log;

public class ExperienceValidation {
    private static final String LOG_TAG = "ExperienceValidation";

    @SerializedName("apps")
    @Expose
    public AppValidation[] apps;

    @SerializedName("files")
    @Expose
    public FileValidation[] files;

    private String          message;

    public ExperienceValidation() { }

    /**
     * Null until a validate call has failed.
     */
    public String getMessage() {
        return message;
    }

    public boolean validate(Context context) {
        boolean status = true;
        if (apps != null) {
            for (AppValidation av : apps) {
                // The assignment keeps status false on failure, so the break leaves the failing
                // result in place.
                if (!(status = av.validate(context))) {
                    Log.e(LOG_TAG, "Validation failed - " + av);
                    message = av.message;
                    break;
                }
            }
            // An app failure returns before any file is checked.
            if (!status) {
                return status;
            }
        }
        if (files != null) {
            for (FileValidation fv : files) {
                if (!(status = fv.validate())) {
                    message = fv.message;
                    Log.e(LOG_TAG, "Validation failed - " + fv);
                    break;
                }
            }
        }
        return status;
    }
}
