/*
 * Gson-mapped record of one event: its id, name, start and end times kept as plain strings, and a
 * list of content strings. toString builds a single tab-separated summary line for logging.
 */
package com.samsung.sta.mi.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventInfo {
    @SerializedName("id")
    @Expose
    public String   id;

    @SerializedName("name")
    @Expose
    public String   name;

    @SerializedName("startTime")
    @Expose
    public String   startTime;

    @SerializedName("endTime")
    @Expose
    public String   endTime;

    @SerializedName("contents")
    @Expose
    public String[] contents;

    public EventInfo() { }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("eventId: " + id);
        sb.append("\tstartTime: " + startTime);
        sb.append("\tendTime" + endTime);
        // When contents is null the whole contents section is left out; otherwise each entry is
        // followed by ", ", so ["a","b"] renders as "[a, b, ]".
        if (contents != null) {
            sb.append("\tcontents: [");
            for (String content : contents) {
                sb.append(content + ", ");
            }
            sb.append("]");
        }
        return sb.toString();
    }
}
