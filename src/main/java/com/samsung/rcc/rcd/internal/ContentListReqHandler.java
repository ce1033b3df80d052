/*
 * Handles content-list requests through the shared request handler, with request type 3, this
 * class's simple name as the label, and RespContentList as the class that the JSON "data" field is
 * parsed into.
 */
package com.samsung.rcc.rcd.internal;

import com.samsung.rcc.analytics.IRCDownloadAnalytics;
import com.samsung.rcc.rcd.IRCDResponse;
import com.samsung.rccp.ReqContentList;
import com.samsung.rccp.RespContentList;

public class ContentListReqHandler extends RCDRequestHandler<ReqContentList, RespContentList> {
    public ContentListReqHandler(HttpReqParam<ReqContentList> params, IRCDResponse response,
                                 IRCDownloadAnalytics analytics) throws NullPointerException {
        super(3, getName(), params, RespContentList.class,
                response, analytics);
    }

    /**
     * The label getType returns for these handlers, identical for every instance.
     */
    public static String getName() {
        return ContentListReqHandler.class.getSimpleName();
    }
}
