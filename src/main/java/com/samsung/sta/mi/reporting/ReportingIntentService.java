/*
 * Handles report intents on a worker thread. When the Wi-Fi-only setting allows, it holds a
 * partial wake lock, records the device location and stores a street address in settings until one
 * has been found. It then asks the subclass for the raw report, encodes it, hands it to the RTP
 * service client method chosen by report type, and lets the subclass store the raw copy.
 * Subclasses supply getRawReport and dumpReport for each report type. A private path can instead
 * upload a report over TCP to a host:port read from settings, resolving host names first.
 * WriteReportIntoFileTask writes a report, optionally encoded, to a file off the main thread.
 */
package com.samsung.sta.mi.reporting;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.samsung.sta.mi.rtp.RTPServiceClient;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.mi.utils.FailureLoggingUtils;
import com.samsung.sta.mi.utils.FileUtils;
import com.samsung.sta.mi.utils.LocationUtils;
import com.samsung.sta.mi.utils.Log;
import com.samsung.sta.mi.utils.StaUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ReportingIntentService extends IntentService
{
    private static final String LOG_TAG = "ReportingIntentService";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 14822678;
    /**
     * Set at the start of each handled intent, before getRawReport runs, so subclasses building a
     * report can read the current location.
     */
    protected Location mLocation;
    private static final String IPADDRESS_PATTERN =
            "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
    /**
     * Static, so it lasts for the whole process. It starts true and goes false once a non-empty
     * address has been stored. After that the geocoding lookup runs only when the stored setting
     * is missing.
     */
    private static boolean FETCH_ADDRESS = true;

    //abstract methods to be implemented by every report type.
    //returns the raw report for the given session
    public abstract String getRawReport(int sessionId); 
    
    //stores the report for the given session
    public abstract void dumpReport(String report, String cacheSubdir, int sessionId);
    
    /**
     * Uses the log tag as the worker thread name.
     */
    protected ReportingIntentService()
    {
        this(LOG_TAG);
    }

    protected ReportingIntentService(String name)
    {
        super(name);
    }
    
    /**
     * Reads host:port from the reporting_server_ip_port setting and falls back to StaUtils data
     * when that setting is absent. It can still return null, which sendUsingTCP treats as a
     * failure.
     */
    private String getServerConfig()
    {
        String serverConfig = RMSettings.getInstance(getApplicationContext()).getSetting("reporting_server_ip_port");
        
        if(serverConfig == null)
            serverConfig = StaUtils.getServerConfigData(getApplicationContext());
        
        Log.d(LOG_TAG, "Server Config : " + serverConfig);
        return serverConfig;
    }
    
    /**
     * When this returns true and Wi-Fi is down, onHandleIntent skips the whole send.
     */
    private boolean sendDataOverWifiOnly()
    {
        boolean bRet = RMSettings.getInstance(getApplicationContext()).getSettingAsBoolean("send_data_over_wifi_only");
        Log.d(LOG_TAG, "sendDataOverWifiOnly - " + bRet);
        return bRet;
    }
    
    /**
     * Socket based server upload
     * @return true on success, false on failure
     */
    private boolean sendUsingTCP(String rawReport, String reportType)
    {
        Log.d(LOG_TAG, "sendUsingTCP");
        boolean bRet = true;
        int sendResult = 0;

        // Every failure branch below except the null report records the report length through
        // FailureLoggingUtils, so the caller only sees false.
        if (rawReport != null)
        {
            String serverConfig = getServerConfig();
            if (serverConfig != null)
            {
                serverConfig = serverConfig.trim();
                int separator = serverConfig.indexOf(':');
                if (-1 != separator)
                {
                    String serverIP = serverConfig.substring(0, separator);
                    String serverPort;
                    // A value that is not a dotted IPv4 address is treated as a host name and
                    // resolved, so "example.com:9000" connects to whatever address DNS returns.
                    // Failing to resolve ends the upload at once with false.
                    if(!validate(serverIP))
                    {
                        Log.d(LOG_TAG, "Invalid IP address, check for domain name");
                        try
                        {
                            serverIP = InetAddress.getByName(serverIP).getHostAddress();
                            Log.d(LOG_TAG, "Resolved server IP : " + serverIP);
                        }
                        catch(UnknownHostException e)
                        {
                            Log.e(LOG_TAG, "Could not resolve host");
                            FailureLoggingUtils.logUploadFailure(getApplicationContext(), reportType, rawReport.length(), "Could not resolve host");
                            return false;
                        }
                    }
                    // The port stays a string and TCPClient parses it, so a non-numeric port comes
                    // back here as TCP_CLIENT_ERROR_INTERNAL.
                    serverPort = serverConfig.substring(separator + 1, serverConfig.length());
                    Log.d(LOG_TAG, "Analytic server: " + serverIP + ":" + serverPort);

                    Log.d(LOG_TAG, "Analytic data: " + rawReport);

                    TCPClient tcpClient = new TCPClient(serverIP, serverPort);
                    // Passing false selects a non-blocking connect, which TCPClient polls with
                    // retries before writing.
                    sendResult = tcpClient.send(rawReport, false);
                    Log.d(LOG_TAG, "Analytic Send result: " + Integer.toString(sendResult));
                    if(sendResult != TCPClient.TCP_CLIENT_ERROR_NONE)
                    {
                        FailureLoggingUtils.logUploadFailure(getApplicationContext(), reportType, rawReport.length(), "TCP send fail:" + Integer.toString(sendResult));
                        bRet = false;
                    }
                }
                else
                {
                    Log.e(LOG_TAG, "Incorrect server config format");
                    FailureLoggingUtils.logUploadFailure(getApplicationContext(), reportType, rawReport.length(), "Incorrect server config format");
                    bRet = false;
                }
            }
            else
            {
                Log.e(LOG_TAG, "Could not get server config");
                FailureLoggingUtils.logUploadFailure(getApplicationContext(), reportType, rawReport.length(), "Could not get server config");
                bRet = false;
            }
        }
        else
        {
            Log.e(LOG_TAG, "Null report");
            bRet = false;
        }

        return bRet;
    }

    /**
     * Expects params in the order report, file name, directory path. An empty name or directory
     * only logs an error and writes nothing.
     */
    public class WriteReportIntoFileTask extends AsyncTask<String, Void, Void>
    {

        @Override
        protected Void doInBackground(String... params)
        {
            BufferedWriter bw = null;
            File dumpFile = null;
            String encodedReport= params[0];
            String fileName = params[1];
            String dirPath = params[2];

            if(!dirPath.isEmpty())
            {
                if(!fileName.isEmpty())
                {
                    // When the encoded preference is set, the file holds Encoder output instead of
                    // the raw text. A null result is written as the literal Empty.
                    if(FileUtils.getBoolFromPrefs(getApplicationContext(), "encoded"))
                    {
                        encodedReport = Encoder.encode(params[0]);
                    }
                    dumpFile = new File(dirPath, fileName);
                    // Removes any earlier file of that name first, so createNewFile can succeed
                    // and the write starts from an empty file. If createNewFile returns false, the
                    // write is skipped.
                    if(dumpFile.exists())
                    {
                        dumpFile.delete();
                    }
                    if (encodedReport == null)
                    {
                        encodedReport = "Empty";
                    }
                    try
                    {
                        if (dumpFile.createNewFile())
                        {
                            bw = new BufferedWriter(new FileWriter(dumpFile));
                            bw.write(encodedReport);
                        }
                        Log.i(LOG_TAG, "Report dumped at " + dumpFile.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closing flushes the buffered text to disk; errors from close are
                        // ignored.
                        if (bw != null) {
                            try
                            {
                                bw.close();
                            } catch (IOException e)
                            {
                            }
                        }
                    }

                }
                else
                {
                    Log.e(LOG_TAG, "Log file name is EMPTY");
                }
            }
            else
            {
                Log.e(LOG_TAG, "Dump report path is EMPTY");
            }
            return null;
        }
        
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time. It reads the extras
     * extra_report_type and extra_session_id.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        Log.d(LOG_TAG, "ReportingIntentService - Intent received");

        String reportType = intent.getStringExtra("extra_report_type");
        
        // Proceeds when the Wi-Fi-only setting is off or Wi-Fi is connected. Otherwise the attempt
        // is logged as an upload failure of length 0.
        if(!sendDataOverWifiOnly() || DeviceUtils.isWiFiConnected(this))
        {
            RTPServiceClient kc = RTPServiceClient.getInstance(ReportingIntentService.this);
    
            //To avoid deep sleep while sending report
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wL = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "reportinglock");
            // Not reference counted, so one release frees the lock. Each exit path below checks
            // isHeld before releasing.
            wL.setReferenceCounted(false);
            wL.acquire();
            
            mLocation = FetchLocation.getLocation(this);
            RMSettings settings = RMSettings.getInstance(getApplicationContext());
            
            // Geocodes the location while the static flag is still set, or when settings hold no
            // stored address. Once a non-empty address is stored, the flag clears and later
            // intents skip the lookup.
            if(FETCH_ADDRESS || !settings.hasSetting("autoStoreAddress"))
            {
            	String address = LocationUtils.getAddress(mLocation.getLatitude(), mLocation.getLongitude());
    	        if(address != null  && !address.isEmpty())
    	        {
    	        	FETCH_ADDRESS = false;
    	            settings.setSetting("autoStoreAddress", address);
    	        }
            }
            
            // An intent without a session id reaches getRawReport as -1.
            int sessionId = intent.getIntExtra("extra_session_id", -1);
            String rawReporrt = getRawReport(sessionId);
            // A null raw report is logged as a collect failure, and nothing is sent or dumped. The
            // wake lock is still released below.
            if(rawReporrt == null)
            {
                FailureLoggingUtils.logCollectFailure(getApplicationContext(), reportType, "Empty report");
            }
            else
            {
                String encodedReport = Encoder.encode(rawReporrt);
                // Analytics reports need a bound RTP service. When it is unbound, the intent is
                // dropped without a failure log, and the wake lock is released before the early
                // return.
                if("analytics".equals(reportType) && !RTPServiceClient.getInstance(ReportingIntentService.this).isBinded())
                {
                    Log.e(LOG_TAG, "Kinesis service is not running");
                    if(wL.isHeld())
                    {
                        wL.release();
                    }
                    return;
                }
                
    		    RTPServiceClient client = RTPServiceClient.getInstance(ReportingIntentService.this);
    		    // Routes by report type to one of four send methods. Any other type is encoded but
    		    // not sent, and is still dumped below.
    		    if("analytics".equals(reportType))
    		    {
    		        client.sendAnalyticsData(encodedReport);
    		    }
    		    else if("compliance".equals(reportType))
                {
                    client.sendComplianceData(encodedReport);
                }
    		    else if("cms_analytics".equals(reportType))
                {
                    client.sendCMSAnalyticsData(encodedReport);
                }
    		    else if("cms_compliance".equals(reportType))
                {
                    client.sendCMSComplianceData(encodedReport);
                }
    
                // The subclass stores the raw report, not the encoded one, under the directory
                // held in the report_path preference.
                dumpReport(rawReporrt, FileUtils.getStringFromPrefs(this, "report_path"), sessionId);
    		    Log.t(LOG_TAG, reportType + " report queued");
            }
		    if(wL.isHeld())
		    {
		        wL.release();
		    }
        }
        else
        {
            Log.e(LOG_TAG, "User configured to use wi-fi only and no wi-fi connectivity");
            FailureLoggingUtils.logUploadFailure(getApplicationContext(), reportType, 0, "No wi-fi connectivity");
        }
    }

    /**
     * Compiles the pattern on every call and requires the whole string to match, so surrounding
     * spaces make it fail. sendUsingTCP trims the config before splitting it.
     */
    public boolean validate(String ip)
    {
        Pattern pattern = Pattern.compile(IPADDRESS_PATTERN);
        Matcher matcher = pattern.matcher(ip);
        return matcher.matches();
    }
}
