/*
 * Supplies a package name; Constants.APP_PARAMS holds one such provider.
 */
package com.samsung.sta.mi;

public interface IAppParams {
    public String getDemoPkgName();
}
