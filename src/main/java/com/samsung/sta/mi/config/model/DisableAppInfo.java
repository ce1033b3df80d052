/*
 * Describes one app to disable, read from an AppConfig element whose pkg-name and allow-override
 * attributes are optional. The no-argument constructor serves the XML reader. The other
 * constructor builds an entry from a bare package name with overriding off. getName and toString
 * return the package name, which may be null.
 */
package com.samsung.sta.mi.config.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "AppConfig")
public class DisableAppInfo {
    private static final String LOG_TAG = DisableAppInfo.class.getSimpleName();
    @Attribute(name = "allow-override", required = false)
    private boolean allow_override;
    @Attribute(name = "pkg-name", required = false)
    private String pkgName = null;

    public DisableAppInfo() {
    }

    public DisableAppInfo(String pkgName) {
        this.pkgName = pkgName;
        this.allow_override = false;
    }

    public boolean allowedToOverride() {
        return this.allow_override;
    }

    public String getName() {
        return this.pkgName;
    }

    @Override
    public String toString() {
        return this.pkgName;
    }
}
