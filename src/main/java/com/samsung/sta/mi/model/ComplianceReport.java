/*
 * Builds a device compliance report by running a fixed series of boolean checks from
 * ComplianceUtils and recording each result in grouped sections: install, settings, applications,
 * content and homescreen. buildS first lets the inherited build step fill the report from the
 * context and location, then attaches the active experience if CloudHandler has one. Each result
 * goes both into its section object and into a running compliant flag combined with logical AND,
 * so the report counts as compliant only when every check returns true. The sections, the current
 * Wi-Fi SSID and the overall flag are set on the report last.
 */
package com.samsung.sta.mi.model;

import android.content.Context;
import android.location.Location;

import com.samsung.rccp.ExperienceInfo;
import com.samsung.sta.mi.rm.retailcloud.client.CloudHandler;
import com.samsung.sta.mi.utils.AnalyticsUtils;
import com.samsung.sta.mi.utils.ComplianceUtils;

public class ComplianceReport extends com.samsung.sta.mi.reporting.model.ComplianceReportInfo {
    /**
     * Static factory that returns a newly built report on each call and keeps no state between
     * calls. The checks read the live device through the given context, so two calls can give
     * different results; loc is passed only to the inherited build step.
     */
    public static ComplianceReport buildS(Context context, Location loc) {
        ComplianceReport report = new ComplianceReport();

        // Runs before anything below is set, so any field that build writes and this method sets
        // again ends with this method's value.
        report.build(context, loc);

        // If no experience is available the setter is skipped and expInfo stays as build left it;
        // otherwise the experience's appId is recorded as the experience id.
        ExperienceInfo experience = CloudHandler.getInstance(context.getApplicationContext()).experienceInfo();
        if (experience != null)
            report.setExpInfo(experience.appId, experience.name);

        /**
         *  Install information
         **/
        ComplianceReportInfo.InstallInfo installInfo = new ComplianceReportInfo.InstallInfo();

        //Password security
        boolean passwordMatch = ComplianceUtils.isPasswordMatched(context);

        // Seeds the running flag from the first check, and every later check is ANDed in. Each
        // result is computed into its own local before the AND, so all checks still run and every
        // section records its real value even after compliant has turned false. For example, a
        // failed password check makes the final flag false while every other flag still shows its
        // own result.
        boolean compliant = passwordMatch;
        installInfo.setPasswordMatch(passwordMatch);

        //Expansion files
        boolean expansionDownload = ComplianceUtils.isExpansionDownloaded(context);

        compliant = compliant && expansionDownload;
        installInfo.setExpansionDownload(expansionDownload);

        report.setInstallInfo(installInfo);

        /**
         *  Settings
         */
        ComplianceInfo settingsInfo = new ComplianceInfo();
        // The settings, applications, content and homescreen groups all hang off this one
        // ComplianceInfo, which is attached to the report only after the last group is filled.
        ComplianceInfo.SettingsInfo settings = new ComplianceInfo.SettingsInfo();

        //Device admin rights
        boolean deviceAdmin = ComplianceUtils.isDeviceAdmin(context);

        compliant = compliant && deviceAdmin;
        settings.setDeviceAdmin(deviceAdmin);

        //Screen brightness
        boolean maxBrightness = ComplianceUtils.isMaxBrightness(context);

        compliant = compliant && maxBrightness;
        settings.setMaxBrightness(maxBrightness);

        //Media volume
        boolean maxVolume = ComplianceUtils.isMaxVolume(context);

        compliant = compliant && maxVolume;
        settings.setMaxVolume(maxVolume);

        //S Beam option
        boolean sBeamOn = ComplianceUtils.isSBeamOn(context);

        compliant = compliant && sBeamOn;
        settings.setSBeamOn(sBeamOn);

        //Smart Stay option
        boolean smartStay = ComplianceUtils.isSmartStayOn(context);

        compliant = compliant && smartStay;
        settings.setSmartStayOn(smartStay);

        //Motion option
        boolean motionOn = ComplianceUtils.isMotionOn(context);

        compliant = compliant && motionOn;
        settings.setMotionOn(motionOn);

        //Gesture option
        boolean gesturesOn = ComplianceUtils.isGesturesOn(context);

        compliant = compliant && gesturesOn;
        settings.setGesturesOn(gesturesOn);

        //Sync option
        boolean syncOn = ComplianceUtils.isSyncOn(context);

        compliant = compliant && syncOn;
        settings.setSyncOn(syncOn);

        //NFC option
        boolean nfcOn = ComplianceUtils.isNFCOn(context);

        compliant = compliant && nfcOn;
        settings.setNfcOn(nfcOn);

        //Factory reset lock
        boolean factoryResetDisabled = ComplianceUtils.isFactoryResetDisabled(context);

        compliant = compliant && factoryResetDisabled;
        settings.setFactoryResetDisabled(factoryResetDisabled);

        //Power off lock
        boolean powerOffDisabled = ComplianceUtils.isPowerOffDisabled(context);

        compliant = compliant && powerOffDisabled;
        settings.setPowerOffDisabled(powerOffDisabled);

        //Screen lock lock
        boolean screenLockDisabled = ComplianceUtils.isScreenLockDisabled(context);

        compliant = compliant && screenLockDisabled;
        settings.setScreenLockDisabled(screenLockDisabled);

        //Wi-Fi Restrictions
        boolean wifiRestrictionsOn = ComplianceUtils.isWifiRestrictionsOn(context);

        compliant = compliant && wifiRestrictionsOn;
        settings.setWifiRestrictionsOn(wifiRestrictionsOn);

        //Demo loop
        boolean demoLoopRunning = ComplianceUtils.isDemoLoopRunning(context);

        compliant = compliant && demoLoopRunning;
        settings.setDemoLoopRunning(demoLoopRunning);

        //Proximity sensor
        boolean proximityNotCovered = ComplianceUtils.isProximityNotCovered(context);

        compliant = compliant && proximityNotCovered;
        settings.setProximityNotCovered(proximityNotCovered);

        settingsInfo.setSettingsInfo(settings);

        /**
         *  Applications
         */
        ComplianceInfo.ApplicationsInfo apps = new ComplianceInfo.ApplicationsInfo();

        //Necessary demo applications added
        boolean demoAppsAdded = ComplianceUtils.isDemoAppsAdded(context);

        compliant = compliant && demoAppsAdded;
        apps.setDemoAppsAdded(demoAppsAdded);

        //Non demo applications removed
        boolean nonDemoAppsRemoved = ComplianceUtils.isNonDemoAppsRemoved(context);

        compliant = compliant && nonDemoAppsRemoved;
        apps.setNonDemoAppsRemoved(nonDemoAppsRemoved);

        settingsInfo.setApplicationsInfo(apps);

        /**
         *  Content
         */
        ComplianceInfo.ContentInfo content = new ComplianceInfo.ContentInfo();

        //Necessary demo content added
        boolean demoContentAdded = ComplianceUtils.isDemoContentAdded(context);

        compliant = compliant && demoContentAdded;
        content.setDemoContentAdded(demoContentAdded);

        //Non demo content removed
        boolean nonDemoContentRemoved = ComplianceUtils.isNonDemoContentRemoved(context);

        compliant = compliant && nonDemoContentRemoved;
        content.setNonDemoContentRemoved(nonDemoContentRemoved);

        settingsInfo.setContentInfo(content);

        /**
         *  Homescreen
         */
        ComplianceInfo.HomescreenInfo homescreen = new ComplianceInfo.HomescreenInfo();

        //Necessary demo shortcuts added
        boolean demoShortcutsAdded = ComplianceUtils.isDemoShortcutsAdded();

        // Both homescreen checks are called without a context, unlike every other check in this
        // method.
        compliant = compliant && demoShortcutsAdded;
        homescreen.setDemoShortcutsAdded(demoShortcutsAdded);

        //Non demo shortcuts removed
        boolean nonDemoShortcutsRemoved = ComplianceUtils.isNonDemoShortcutsRemoved();

        compliant = compliant && nonDemoShortcutsRemoved;
        homescreen.setNonDemoShortcutsRemoved(nonDemoShortcutsRemoved);

        settingsInfo.setHomescreenInfo(homescreen);

        report.setComplianceInfo(settingsInfo);

        // Records the SSID of the Wi-Fi network the device is on when the report is built.
        report.setWifi(AnalyticsUtils.getCurrentSsid(context));

        // Set last so it reflects the AND of all 23 checks above.
        report.setCompliant(compliant);

        return report;
    }
}
