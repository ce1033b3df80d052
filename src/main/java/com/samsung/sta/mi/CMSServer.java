/*
 * Server entry of name, URL and a restricted flag, with fields marked for Gson serialization; the
 * two-argument constructor leaves restricted false, and toString returns just the name.
 */
package com.samsung.sta.mi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CMSServer {

    @Expose
    @SerializedName("name")
    public final String name;

    @Expose
    @SerializedName("url")
    public final String url;

    @Expose
    @SerializedName("restricted")
    public final boolean restricted;

    public CMSServer(final String name, final String url) {
        this(name, url, false);
    }

    public CMSServer(final String name, final String path, final boolean restricted) {
        this.name = name;
        this.url = path;
        this.restricted = restricted;
    }

    @Override
    public String toString() {
        return name;
    }
}
