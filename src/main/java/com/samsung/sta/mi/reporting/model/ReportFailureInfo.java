/*
 * Carries failure details (uuid, message, status code and response message) and converts them to
 * and from JSON with JsonConverter.
 */
package com.samsung.sta.mi.reporting.model;

import com.samsung.sta.mi.helper.JsonConverter;

public class ReportFailureInfo extends com.samsung.sta.mi.model.ReportFailureInfo {
    public ReportFailureInfo(final String uuid, final String message, final int statusCode, final String responseMessage) {
        super(uuid, message, statusCode, responseMessage);
    }

    /**
     * Null data returns null without calling the converter.
     */
    public static ReportFailureInfo getObject(final String data) {
        if (data != null) {
            return JsonConverter.fromJson(data, ReportFailureInfo.class);
        }
        return null;
    }

    @Override
    public String toString() {
        return JsonConverter.toJson(this);
    }
}
