/*
 * Adds an experience id and name to the base report. init runs the parent's init, then installs a
 * placeholder with both values null, which either setter later replaces with a new object.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExpReportInfo extends ReportInfo {
    /** Input fields **/
    @Expose @SerializedName( "expInfo" )
    ExpInfo expInfo;

    public ExpInfo getExpInfo() {return expInfo;};

    @Override
    public void init() {
        super.init();

        expInfo= new ExpInfo(null, null);
        expInfo.init();
    }

    public void setExpInfo(ExpInfo expInfo) {this.expInfo= expInfo;};

    public void setExpInfo(String id, String name) {expInfo= new ExpInfo(id,name);}
}
