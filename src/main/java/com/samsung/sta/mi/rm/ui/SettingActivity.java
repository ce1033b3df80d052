/*
 * Shows a settings screen that loads stored values into edit fields and checkboxes when it is
 * created, and writes them back when the user presses a set or reset button or toggles a checkbox.
 * The compliance interval, location timeout, content server address and raw-log flag go to
 * RMSettings, while the report path and compress flag go to FileUtils preferences. The log
 * checkboxes edit the bitmask kept by Log. The server spinner is filled from the build config's
 * CMS server list, with a CUSTOM entry added for an unlisted current server. The initialize
 * methods read the view fields, so they must run after onCreate looks up the views.
 */
package com.samsung.sta.mi.rm.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.BuildConfig;
import com.samsung.sta.mi.CMSServer;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.ui.base.RMActivity;
import com.samsung.sta.mi.rm.utils.CloudUtils;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.FileUtils;
import com.samsung.sta.mi.utils.StaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SettingActivity extends RMActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String LOG_TAG = "SettingActivity";
    /**
     * Static reference to the activity instance, set in onCreate and passed to the FileUtils
     * preference calls.
     */
    private static Context mContext = null;
    private Spinner spinServer;
    /**
     * Assigned in onCreate before any initialize method or listener reads it.
     */
    RMSettings settings = null;
    EditText contentServerValue = null;
    EditText reportingServerValue = null;
    CheckBox chkLogAll = null;
    /**
     * The hour and minute fields together make up one compliance interval, which is stored in
     * milliseconds.
     */
    EditText reportingIntervalHour = null;
    EditText reportingIntervalMintue = null;
    /**
     * Shown in seconds but stored in milliseconds under "location_timeout".
     */
    EditText locationTimeout = null;
    /**
     * Directory path stored under the "report_path" preference.
     */
    EditText dumpReports = null;
    /**
     * Its state is stored under the "encoded" preference.
     */
    CheckBox doCompress = null;
    CheckBox rawLogs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        mContext = this;

        // Must be fetched before the raw-logs checkbox and the initialize methods read stored
        // values.
        settings = RMSettings.getInstance(getApplicationContext());

        spinServer = (Spinner) findViewById(R.id.spinServer);

        contentServerValue = (EditText) findViewById(R.id.content_ip_port_edit);
        reportingIntervalHour = (EditText) findViewById(R.id.compliance_interval_hh_edit);
        reportingIntervalMintue = (EditText) findViewById(R.id.compliance_interval_mm_edit);
        locationTimeout = (EditText) findViewById(R.id.location_timeout_edit);
        dumpReports = (EditText) findViewById(R.id.dump_report_edit);
        doCompress = (CheckBox) findViewById(R.id.dump_report_check_box);
        rawLogs = (CheckBox) findViewById(R.id.dump_raw_logs);
        // The box is checked before its listener is attached, so loading the stored state does not
        // write it back.
        if (rawLogs != null) {
            boolean isRaw = settings.getSettingAsBoolean("rm_raw_logs");
            rawLogs.setChecked(isRaw);
            rawLogs.setOnCheckedChangeListener(this);
        }

        // Each initialize method skips fields whose views were not found. updateContentServer
        // calls setServers again whenever the build config has a CMS server URL.
        initializeComplianceInterval();
        initializeLocationTimeout();
        initializeDumpReports();
        setServers();
        updateContentServer();

        // Log keeps a bitmask in which each checkbox owns one bit: verbose 1, info 2, debug 4,
        // warning 8, error 16, toast 32.
        int logLevel = Log.getLogLevel();
        chkLogAll = (CheckBox) findViewById(R.id.chkLogAll);
        if (chkLogAll != null) {
            // 63: every log level bit set
            chkLogAll.setChecked((logLevel == 63));
            chkLogAll.setOnCheckedChangeListener(this);
        }
        CheckBox chkLogError = (CheckBox) findViewById(R.id.chkLogError);
        if (chkLogError != null) {
            // As with the other boxes, the state is set before the listener is attached, so
            // showing the current level does not change it.
            chkLogError.setChecked(Log.canLog(16));
            chkLogError.setOnCheckedChangeListener(this);
        }
        CheckBox chkLogWarning = (CheckBox) findViewById(R.id.chkLogWarning);
        if (chkLogWarning != null) {
            chkLogWarning.setChecked(Log.canLog(8));
            chkLogWarning.setOnCheckedChangeListener(this);
        }
        CheckBox chkLogDebug = (CheckBox) findViewById(R.id.chkLogDebug);
        if (chkLogDebug != null) {
            chkLogDebug.setChecked(Log.canLog(4));
            chkLogDebug.setOnCheckedChangeListener(this);
        }
        CheckBox chkLogInfo = (CheckBox) findViewById(R.id.chkLogInfo);
        if (chkLogInfo != null) {
            chkLogInfo.setChecked(Log.canLog(2));
            chkLogInfo.setOnCheckedChangeListener(this);
        }
        CheckBox chkLogVerbose = (CheckBox) findViewById(R.id.chkLogVerbose);
        if (chkLogVerbose != null) {
            chkLogVerbose.setChecked(Log.canLog(1));
            chkLogVerbose.setOnCheckedChangeListener(this);
        }
        CheckBox chkLogToast = (CheckBox) findViewById(R.id.chkLogToast);
        if (chkLogToast != null) {
            chkLogToast.setChecked(Log.canLog(32));
            chkLogToast.setOnCheckedChangeListener(this);
        }


        // ============ compliance report interval button click listener
        // ======================//
        Button complianceIntervalSet = (Button) findViewById(R.id.compliance_interval_set_btn);
        if (complianceIntervalSet != null) {
            complianceIntervalSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Builds the interval in milliseconds from the two fields, saves it, and asks
                    // the service to reset its compliance alarm.
                    int complianceInterval = 0;

                    String complianceIntervalHH = reportingIntervalHour.getText().toString();
                    String complianceIntervalMM = reportingIntervalMintue.getText().toString();

                    // A single filled field is enough, and the other defaults to "0". For example,
                    // hours "2" with minutes "" becomes 2 h 0 m.
                    if (complianceIntervalHH.length() > 0 || complianceIntervalMM.length() > 0) {
                        if (complianceIntervalHH.length() > 0 && complianceIntervalMM.length() <= 0)
                            complianceIntervalMM = "0";
                        else if (complianceIntervalHH.length() <= 0 && complianceIntervalMM.length() > 0)
                            complianceIntervalHH = "0";

                        try {

                            // Both parses only check the input. On a non-numeric value the handler
                            // logs and returns without saving or showing a toast.
                            Integer.parseInt(complianceIntervalHH);
                            Integer.parseInt(complianceIntervalMM);

                        } catch (NumberFormatException ex) {
                            Log.e(LOG_TAG, "Hour or Mintues are not in number formate: " + ex.toString());
                            return;
                        }

                        Log.d(LOG_TAG, "compliance interval: " + complianceInterval);
                        // Worked example: hours 1 and minutes 30 give 3,600,000 + 1,800,000 =
                        // 5,400,000 ms. The math is done in int, so the hour value fits only up to
                        // about 596.
                        complianceInterval = Integer.parseInt(complianceIntervalHH) * 60 * 60 * 1000
                                + Integer.parseInt(complianceIntervalMM) * 60 * 1000;

                        // The value is stored first, and only then is the service asked to reset
                        // the alarm.
                        saveComplianceReportIntervalInDB(complianceInterval);
                        mStaService.resetComplianceAlarm();
                    } else {
                        showToast("Please provide time interval");
                    }
                }
            });
        }

        Button complianceIntervalReset = (Button) findViewById(R.id.compliance_interval_reset_btn);
        if (complianceIntervalReset != null)
            complianceIntervalReset.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clears the stored interval, shows the 6-hour default again, and restarts
                    // monitoring through the service.
                    deleteComplianceReportIntervalFromDB();
                    initializeComplianceInterval();
                    mStaService.startComplianceMonitoring();
                }
            });
        // ============ end of compliance interval button click listener
        // ===============//

        // ================= location timeout button click listener
        // =======================//
        Button locationTimeoutSet = (Button) findViewById(R.id.location_timeout_set_btn);
        if (locationTimeoutSet != null)
            locationTimeoutSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    int locationTimeout = 0;

                    // The qualified name is needed because the local int locationTimeout hides the
                    // EditText field.
                    String locationTimeoutValue = SettingActivity.this.locationTimeout.getText().toString();
                    if (locationTimeoutValue.length() > 0) {

                        try {
                            Integer.parseInt(locationTimeoutValue);
                        } catch (NumberFormatException ex) {
                            Log.e(LOG_TAG, " Location timeout value is not in number : " + ex.toString());
                            return;
                        }

                        // Converts seconds to milliseconds, so "60" becomes 60000.
                        locationTimeout = Integer.parseInt(locationTimeoutValue) * 1000;

                        Log.d(LOG_TAG, "Location timout: " + locationTimeout);

                        saveLocationTimoutInDB(locationTimeout);
                    } else {
                        showToast("Please provide time interval");
                    }
                }
            });

        Button locationTimeoutReset = (Button) findViewById(R.id.location_timeout_reset_btn);
        if (locationTimeoutReset != null)
            locationTimeoutReset.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // After the setting is cleared, initializeLocationTimeout shows the 60-second
                    // default.
                    deleteLocationTimoutFromDB();
                    initializeLocationTimeout();
                }
            });
        // =============== end of location timeout button click listener
        // ===================//

        // ==============dump report button click listener ==================//
        Button dumpReportPath = (Button) findViewById(R.id.dump_report_set_btn);
        if (dumpReportPath != null)
            dumpReportPath.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String dumpedReportValue = dumpReports.getText().toString();
                    // The compress flag is saved on every press, even when the path is then
                    // rejected.
                    boolean value = doCompress.isChecked();
                    FileUtils.putBoolInPrefs(mContext, "encoded", value);
                    if (dumpedReportValue.length() > 0) {
                        Log.d(LOG_TAG, "dumped report location: " + dumpedReportValue);

                        File f = new File(dumpedReportValue);
                        // Only an existing directory is stored. Otherwise the field is cleared and
                        // the handler returns, and the path setting keeps its old value.
                        if (f.isDirectory())
                            FileUtils.putStringInPrefs(mContext, "report_path", dumpedReportValue);
                        else {
                            dumpReports.setText("");
                            showToast("Please create the directory path!");
                            return;
                        }
                        showToast("Dump report path has been set successfully");
                    } else {
                        showToast("Please provide the report location");
                    }
                }
            });
        // ================dump report button click listener end=================//
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Missing views are ignored, so the layout may leave out any of these ids.
     */
    private void disableView(int id) {
        View view = findViewById(id);
        if (view != null)
            view.setEnabled(false);
    }

    /**
     * Clears the stored address, then refreshes the field and spinner from
     * CloudUtils.getContentServer.
     */
    public void resetContentServer(View view) {
        settings.clearSetting("content_server_ip_port");
        showToast("Setting removed...");
        updateContentServer();
    }

    public void saveComplianceReportIntervalInDB(int interval) {
        settings.setSetting("compliance_interval", interval);
        showToast("Compliance Report Interval Sucessfully Saved in DB");
    }

    public void saveLocationTimoutInDB(int timeout) {
        settings.setSetting("location_timeout", timeout);
        showToast("Server Location timeout successfully set in DB");
    }

    /**
     * An empty field is refused. After saving, setServers rebuilds the spinner so that it selects
     * the entry whose URL matches the current content server, or a CUSTOM entry.
     */
    public void setContentServer(View view) {
        String setting = contentServerValue.getText().toString();
        if (setting.length() > 0) {
            Log.d(LOG_TAG, "ServerAddress: " + setting);
            settings.setSetting("content_server_ip_port", setting);
            showToast("Setting saved...");
            setServers();
        } else {
            showToast("Please provide the server info");
        }
    }

    /**
     * Off the main thread, reads the reporting server address from settings and falls back to
     * StaUtils.getServerConfigData when none is stored. On the main thread it then writes the
     * address into reportingServerValue.
     */
    private class ReadServerFileTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String serverAddress = settings.getSetting("reporting_server_ip_port");
            if (serverAddress == null) {
                serverAddress = StaUtils.getServerConfigData(getApplicationContext());
            }

            return serverAddress;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result leaves the field as it is. Otherwise the cursor is placed after the
            // text.
            if (result != null) {
                Log.d(LOG_TAG, "ServerAddress: " + result);
                reportingServerValue.setText(result);
                reportingServerValue.setSelection(reportingServerValue.getText().length());

            }
        }
    }

    /**
     * Both callbacks only copy the selected server's URL into the edit field. Nothing is saved
     * until setContentServer runs.
     */
    private AdapterView.OnItemSelectedListener serverListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
            updateServer();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            updateServer();

        }
    };

    private void updateServer() {
        // The selected item is null when the adapter is empty, and then the field is left
        // unchanged.
        CMSServer server = (CMSServer) spinServer.getSelectedItem();
        if (server != null) {
            contentServerValue.setText(server.url);
        }
    }

    /**
     * Builds the spinner list from the config's CMS servers and selects the one whose URL equals
     * the current content server. With duplicate URLs, the last match wins. If nothing matches, a
     * CUSTOM entry holding the current URL is appended and selected. For example, servers A and B
     * with current C give the list [A, B, CUSTOM(C)] with index 2.
     */
    private void setServers() {
        BuildConfig config = AppSettings.getInstance().getBuildConfig();
        List<CMSServer> serverlist = new ArrayList<CMSServer>();
        String currentUrl = CloudUtils.getContentServer();
        int selectedIndex = -1;
        for (CMSServer server : config.cmsServers) {
            serverlist.add(server);
            if (server.url.equals(currentUrl)) {
                selectedIndex = serverlist.size() - 1;
            }
        }

        if (selectedIndex == -1) {
            CMSServer server = new CMSServer("CUSTOM", currentUrl, true);
            serverlist.add(server);
            selectedIndex = serverlist.size() - 1;
        }

        ArrayAdapter<CMSServer> dataAdapter = new ArrayAdapter<CMSServer>(this, android.R.layout.simple_spinner_item, serverlist);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinServer.setAdapter(dataAdapter);
        spinServer.setSelection(selectedIndex);
        // The listener is attached after the adapter and selection are set.
        spinServer.setOnItemSelectedListener(serverListener);

    }

    /**
     * When the build config has no CMS server URL, the content-server editor and its title and
     * buttons are disabled. Otherwise the field shows the current content server and the spinner
     * is rebuilt.
     */
    public void updateContentServer() {

        BuildConfig config = AppSettings.getInstance().getBuildConfig();
        String server = config.CMS_SERVER_URL;
        if (server == null) {
            contentServerValue.setEnabled(false);
            disableView(R.id.content_ip_port_dummy);

            disableView(R.id.content_ip_port_title);
            disableView(R.id.content_ip_port_set_btn);
            disableView(R.id.content_ip_port_set_btn);
            disableView(R.id.content_ip_port_reset_btn);

        } else {
            String contentServer = CloudUtils.getContentServer();
            contentServerValue.setText(contentServer);
            setServers();
        }
    }

    /**
     * Clears the setting only when a positive interval is stored. When nothing is stored, result
     * stays false and only the log line runs.
     */
    public void deleteComplianceReportIntervalFromDB() {
        boolean result = false;
        int interval = settings.getSettingAsInteger("compliance_interval");
        if (interval > 0) {
            Log.d(LOG_TAG, "Compliance interval before delete: " + interval);
            result = settings.clearSetting("compliance_interval");
        }
        if (result)
            showToast("Compliance Report Interval successfully get reset");
        else {
            Log.d(LOG_TAG, "error : deleteing compliance interval from DB ");
        }
    }

    /**
     * Same rule as the compliance delete: the setting is cleared only when a positive timeout is
     * stored.
     */
    public void deleteLocationTimoutFromDB() {
        boolean result = false;
        int locationTimeout = settings.getSettingAsInteger("location_timeout");
        if (locationTimeout > 0) {
            Log.d(LOG_TAG, "Location timeout before delete: " + locationTimeout);
            result = settings.clearSetting("location_timeout");
        }
        if (result)
            showToast("Server Location timeout successfully get reset");
        else {
            Log.d(LOG_TAG, "error : deleteing location timeout value from DB ");
        }
    }


    /**
     * Splits the stored milliseconds into whole hours and leftover minutes. For example, 5,400,000
     * ms shows as "1" and "30". A missing or non-positive value shows the 6-hour default without
     * saving it.
     */
    public void initializeComplianceInterval() {

        if (reportingIntervalHour != null && reportingIntervalMintue != null) {
            int intervalValue = settings.getSettingAsInteger("compliance_interval");

            if (intervalValue <= 0) {
                intervalValue = 6 * 60 * 60 * 1000;
                reportingIntervalHour.setText(String.valueOf(TimeUnit.MILLISECONDS.toHours(intervalValue)));
                reportingIntervalMintue.setText("00");
            } else {
                reportingIntervalHour.setText(String.valueOf(TimeUnit.MILLISECONDS.toHours(intervalValue)));
                // minutes beyond the full hours
                reportingIntervalMintue.setText(String.valueOf(TimeUnit.MILLISECONDS.toMinutes(intervalValue) % 60));
            }
            // Moves each cursor to the end of the loaded text.
            reportingIntervalHour.setSelection(reportingIntervalHour.getText().length());
            reportingIntervalMintue.setSelection(reportingIntervalMintue.getText().length());
        }
    }

    /**
     * Shows the stored milliseconds as seconds, so 45000 shows as "45". A missing or non-positive
     * value shows 60 without saving it.
     */
    public void initializeLocationTimeout() {

        if (locationTimeout != null) {
            int timeoutValue = settings.getSettingAsInteger("location_timeout");

            if (timeoutValue <= 0) {
                timeoutValue = 60;
                locationTimeout.setText(String.valueOf(timeoutValue));
            } else {
                locationTimeout.setText(String.valueOf(timeoutValue / 1000));
            }
            locationTimeout.setSelection(locationTimeout.getText().length());
        }
    }

    /**
     * An empty or missing stored path leaves the field as laid out. The compress box always
     * reflects the "encoded" preference.
     */
    public void initializeDumpReports() {

        if (dumpReports != null) {
            String dumpedReportsValue = FileUtils.getStringFromPrefs(mContext, "report_path");
            if (dumpedReportsValue != null && dumpedReportsValue.length() > 0) {
                dumpReports.setText(dumpedReportsValue);
            }
        }

        if (doCompress != null) {
            boolean status = FileUtils.getBoolFromPrefs(mContext, "encoded");
            doCompress.setChecked(status);

        }
    }

    /**
     * Raw logs have their own boolean setting, and every other checkbox id goes to the log-level
     * handler.
     */
    private void onCheckedChanged(int id, boolean value) {
        if (id == R.id.dump_raw_logs) {
            settings.setSetting("rm_raw_logs", value);
        } else {
            onLogCheckedChanged(id, value);
        }

    }

    /**
     * Maps the checkbox id to its bit, or to all six bits (63) for "all". Unknown ids are ignored.
     */
    private void onLogCheckedChanged(int id, boolean value) {
        int newLevel;
        if (id == R.id.chkLogAll) {
            newLevel = 63;
        } else if (id == R.id.chkLogError) {
            newLevel = 16;
        } else if (id == R.id.chkLogWarning) {
            newLevel = 8;
        } else if (id == R.id.chkLogDebug) {
            newLevel = 4;
        } else if (id == R.id.chkLogInfo) {
            newLevel = 2;
        } else if (id == R.id.chkLogVerbose) {
            newLevel = 1;
        } else if (id == R.id.chkLogToast) {
            newLevel = 32;
        } else {
            return;
        }

        // The mask is written only when the box state differs from what Log.canLog reports. For
        // example, unchecking error on 63 gives 63 & ~16 = 47.
        int current = Log.getLogLevel();
        boolean canLog = Log.canLog(newLevel);
        if (value == false) {
            if (canLog == true) {
                current = (current & (~newLevel));
                Log.setLogLevel(this, current);
            }
        } else {
            if (canLog == false) {
                current = current | newLevel;
                Log.setLogLevel(this, current);
            }
        }
        // After "all" changes, each single box is re-synced from the new mask. Any box whose state
        // changes fires this listener again, finds its bit already matching, and so writes
        // nothing.
        if (id == R.id.chkLogAll) {
            CheckBox c = (CheckBox) findViewById(R.id.chkLogError);
            if (c != null)
                c.setChecked(Log.canLog(16));

            c = (CheckBox) findViewById(R.id.chkLogWarning);
            if (c != null)
                c.setChecked(Log.canLog(8));

            c = (CheckBox) findViewById(R.id.chkLogDebug);
            if (c != null)
                c.setChecked(Log.canLog(4));

            c = (CheckBox) findViewById(R.id.chkLogInfo);
            if (c != null)
                c.setChecked(Log.canLog(2));

            c = (CheckBox) findViewById(R.id.chkLogVerbose);
            if (c != null)
                c.setChecked(Log.canLog(1));

            c = (CheckBox) findViewById(R.id.chkLogToast);
            if (c != null)
                c.setChecked(Log.canLog(32));

        } else if (chkLogAll != null) {
            // For a single box, "all" stays checked only when the mask equals exactly 63.
            if (current != 63)
                chkLogAll.setChecked(false);
            else
                chkLogAll.setChecked(true);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any exception from the handling is logged and swallowed, so a failing write does not
        // escape the checkbox callback.
        try {
            onCheckedChanged(buttonView.getId(), isChecked);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
