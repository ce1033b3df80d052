package com.samsung.rcc.analytics;

/**
 * Analytics Interface to be implemented by Host/Server Application
 */
public interface IRCDownloadAnalytics {

    /**
     * Callback that notifies about the response to Rest API to be posted to server
     * @param url
     *      Url used for network request
     * @param method
     *      Http method used for Network request
     * @param params
     *      JsonString containing request parameters
     * @param responseTime
     *      Time taken for Network request to respond back
     * @param statusCode HttpURLConnection.HTTP_**
     *      Received response status code from Network request.
     * @param responseLength
     *      Received response length for Network request
     */
    public void restApiAnalytics(String url, String method, String params, double responseTime,
            int statusCode, long responseLength);

    /**
     * Callback that notifies about the Download of Content to be posted to server
     * @param info
     *      ContentDownloadInfo Object containing all the necessary information.
     * @see ContentDownloadInfo
     */
    public void contentAnalytics(ContentDownloadInfo info);

}
