/*
 * Callbacks that a UI implements to receive cloud status, experience updates, content list items
 * and progress dialog requests keyed by request id.
 */
package com.samsung.sta.mi.rm.retailcloud.client;

import com.samsung.rccp.ExperienceInfo;

public interface CloudHandlerObserver
{
    void updateStatus(int status);

    void updateExperience(ExperienceInfo experienceInfo);

    void setAdapter(ContentInfo[] arrayList);

    void showProgressDialog(int requestID, String dialogMsg, int current);

    void closeProgressDialog(int requestID);
}
