/*
 * Handles experiences requests through the shared request handler, with request type 2, this
 * class's simple name as the label, and RespExperiences as the class that the JSON "data" field is
 * parsed into.
 */
package com.samsung.rcc.rcd.internal;

import com.samsung.rcc.analytics.IRCDownloadAnalytics;
import com.samsung.rcc.rcd.IRCDResponse;
import com.samsung.rccp.ReqExperiences;
import com.samsung.rccp.RespExperiences;

public class ExperiencesReqHandler extends RCDRequestHandler<ReqExperiences, RespExperiences> {
    public ExperiencesReqHandler(HttpReqParam<ReqExperiences> params, IRCDResponse response,
                                  IRCDownloadAnalytics analytics) throws NullPointerException {
        super(2, getName(), params, RespExperiences.class,
                response, analytics);
    }

    /**
     * The label getType returns for these handlers, identical for every instance.
     */
    public static String getName() {
        return ExperiencesReqHandler.class.getSimpleName();
    }
}
