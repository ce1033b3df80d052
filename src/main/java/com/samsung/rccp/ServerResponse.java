/*
 * Generic server reply parsed by Gson: status, message, response code and data, all held as
 * strings.
 */
package com.samsung.rccp;

import com.google.gson.annotations.Expose;

public class ServerResponse {

    @Expose
    public String status;
    @Expose
    public String message;
    @Expose
    public String responseCode;
    @Expose
    public String data;

}
