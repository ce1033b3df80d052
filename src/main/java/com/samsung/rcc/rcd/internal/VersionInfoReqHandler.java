/*
 * Handles version-info requests through the shared request handler, with request type 1, this
 * class's simple name as the label, and RespVersionInfo as the class that the JSON "data" field is
 * parsed into.
 */
package com.samsung.rcc.rcd.internal;

import com.samsung.rcc.analytics.IRCDownloadAnalytics;
import com.samsung.rcc.rcd.IRCDResponse;
import com.samsung.rccp.ReqVersionInfo;
import com.samsung.rccp.RespVersionInfo;

public class VersionInfoReqHandler extends RCDRequestHandler<ReqVersionInfo, RespVersionInfo> {
    public VersionInfoReqHandler(HttpReqParam<ReqVersionInfo> params, IRCDResponse response,
                                 IRCDownloadAnalytics analytics)
            throws NullPointerException {
        super(1, getName(), params, RespVersionInfo.class,
                response, analytics);
    }

    /**
     * The label getType returns for these handlers, identical for every instance.
     */
    public static String getName() {
        return VersionInfoReqHandler.class.getSimpleName();
    }
}
