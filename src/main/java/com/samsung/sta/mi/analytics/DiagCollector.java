/*
 * Counts Java crashes, native crashes and ANRs per installed package from DropBox entries logged
 * since a stored start time. It packs those counts with battery stats and a reboot count into a
 * DiagnosticsInfo. getDiagInfo walks the entries in time order, processDropBoxEntry pulls a
 * process name from each one, getPackageName maps that name to a package, and updateCrashInfo
 * bumps the matching map. The maps are never cleared, so repeated getDiagInfo calls on one
 * instance add to earlier counts.
 */
package com.samsung.sta.mi.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.DropBoxManager;

import com.samsung.sta.mi.model.DiagnosticsInfo;
import com.samsung.sta.mi.model.DiagnosticsInfo.DiagAppInfo;
import com.samsung.sta.mi.utils.FileUtils;
import com.samsung.sta.mi.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DiagCollector {

    /**
     * Most characters read through getText when an entry's full stream is not read, or when
     * reading the stream fails.
     */
    private static final int BYTES_FROM_DROPBOX = 3000;
    private static final String NATIVE_CRASH_TAG = "SYSTEM_TOMBSTONE";
    private static final String TAG = "DiagCollector";
    private static final String ANR_SYSTEM_TAG = "system_app_anr";
    private static final String ANR_DATA_TAG = "data_app_anr";
    private static final String JAVA_SYSTEM_CRASH_TAG = "system_app_crash";
    private static final String JAVA_DATA_CRASH_TAG = "data_app_crash";

    /**
     * Entries whose tag is not one of these five are skipped, though they still move the scan's
     * start time forward.
     */
    private static final Set<String> mTags = new TreeSet<String>();
    static {
        mTags.add(JAVA_SYSTEM_CRASH_TAG);
        mTags.add(JAVA_DATA_CRASH_TAG);
        mTags.add(ANR_SYSTEM_TAG);
        mTags.add(ANR_DATA_TAG);
        mTags.add(NATIVE_CRASH_TAG);
    }
    /**
     * Package name to count, one map per category; a package appears only once an entry has
     * resolved to it.
     */
    private HashMap<String, Integer> anr = new HashMap<>();
    private HashMap<String, Integer> javaCrash = new HashMap<>();
    private HashMap<String, Integer> nativeCrash = new HashMap<>();
    private final Context mContext;

    public DiagCollector(Context context) {
        mContext = context;
    }

    /**
     * Returns null rather than an empty array when nothing was counted, and the array order
     * follows HashMap iteration; the two getters below work the same way on their own maps.
     */
    private DiagAppInfo[] getANRInfo() {
        DiagAppInfo[] info = null;
        if (!anr.isEmpty()) {
            List<DiagAppInfo> infos = new ArrayList<>();
            Set<Map.Entry<String, Integer>> values = anr.entrySet();
            Iterator<Map.Entry<String, Integer>> itr = values.iterator();
            while (itr.hasNext()) {
                DiagAppInfo dInfo = new DiagAppInfo();
                Map.Entry<String, Integer> e = itr.next();
                dInfo.setPackageName(e.getKey());
                dInfo.setCount(e.getValue());
                infos.add(dInfo);
            }
            info = infos.toArray(new DiagAppInfo[anr.size()]);
        }
        return info;
    }

    private DiagAppInfo[] getJavaCrashInfo() {
        DiagAppInfo[] info = null;
        if (!javaCrash.isEmpty()) {
            List<DiagAppInfo> infos = new ArrayList<>();
            Set<Map.Entry<String, Integer>> values = javaCrash.entrySet();
            Iterator<Map.Entry<String, Integer>> itr = values.iterator();
            while (itr.hasNext()) {
                DiagAppInfo dInfo = new DiagAppInfo();
                Map.Entry<String, Integer> e = itr.next();
                dInfo.setPackageName(e.getKey());
                dInfo.setCount(e.getValue());
                infos.add(dInfo);
            }
            info = infos.toArray(new DiagAppInfo[javaCrash.size()]);
        }
        return info;
    }

    private DiagAppInfo[] getNativeCrashInfo() {
        DiagAppInfo[] info = null;
        if (!nativeCrash.isEmpty()) {
            List<DiagAppInfo> infos = new ArrayList<>();
            Set<Map.Entry<String, Integer>> values = nativeCrash.entrySet();
            Iterator<Map.Entry<String, Integer>> itr = values.iterator();
            while (itr.hasNext()) {
                DiagAppInfo dInfo = new DiagAppInfo();
                Map.Entry<String, Integer> e = itr.next();
                dInfo.setPackageName(e.getKey());
                dInfo.setCount(e.getValue());
                infos.add(dInfo);
            }
            info = infos.toArray(new DiagAppInfo[nativeCrash.size()]);
        }
        return info;
    }

    /**
     * Scans the installed applications and returns the package of the first whose processName
     * equals the given name, or null, which makes updateCrashInfo drop the entry.
     */
    private static String getPackageName(Context context, String processName) {
        List<ApplicationInfo> packages;
        PackageManager pm = context.getPackageManager();
        packages = pm.getInstalledApplications(0);

        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.processName.equals(processName)) return packageInfo.packageName;
        }
        return null;
    }

    private int getReboots() {
        return FileUtils.getIntFromPrefs(mContext, "pref_reboots");
    }

    /**
     * Tombstones and ANR traces are read whole and cut at the first "---", so only the part before
     * it is searched for a name; other tags get at most BYTES_FROM_DROPBOX characters.
     */
    private void processDropBoxEntry(Context context, String tag, DropBoxManager.Entry entry) {
        if (entry == null) return;
        String text;
        if (tag.equals(NATIVE_CRASH_TAG) || tag.equals(ANR_DATA_TAG) || tag.equals(ANR_SYSTEM_TAG)) {
            try {
                text = FileUtils.convertStreamToString(entry.getInputStream());
                int indexOfNativeSeparator = text.indexOf("---");
                if (indexOfNativeSeparator >= 0) {
                    text = text.substring(0, indexOfNativeSeparator);
                }
            } catch (IOException e) {
                // When the stream cannot be read, this falls back to the capped text, which may
                // itself be null.
                text = entry.getText(BYTES_FROM_DROPBOX);
            }
        } else {
            text = entry.getText(BYTES_FROM_DROPBOX);
        }
        // Used when no name can be parsed; it is looked up like any other name.
        String processName = "unknownProcess";
        if (text != null && text.length() > 8) {
            // This handles a header such as "Process: com.example.app\n": index 8 is just past
            // "Process:", so the slice is " com.example.app", and the trim below removes the
            // space.
            if (text.substring(0, 7).equals("Process") && text.indexOf('\n') > 8) {
                processName = text.substring(8, text.indexOf('\n'));
            } else {
                // This handles a name between ">>> " and " <<<". For example, "name: x  >>>
                // com.example.app <<<" yields "com.example.app" from start+4 to end-1. The marker
                // must not open the text, and at least one character must lie between the markers.
                int indexOfStart = text.indexOf(">>>");
                int indexOfEnd = text.indexOf("<<<");
                if (indexOfEnd - 1 > indexOfStart + 4 && indexOfStart > 0)
                    processName = text.substring(indexOfStart + 4, indexOfEnd - 1);
            }
        }
        updateCrashInfo(tag, getPackageName(context, processName.trim()));
    }

    /**
     * Adds one to the package's count in the map for the tag's category; a null package or an
     * unlisted tag changes nothing.
     */
    private void updateCrashInfo(String tag, String pkg) {
        if (null == pkg) return;

        if (tag.equals(JAVA_DATA_CRASH_TAG) || tag.equals(JAVA_SYSTEM_CRASH_TAG)) {
            if (!javaCrash.containsKey(pkg)) {
                javaCrash.put(pkg, 1);
            } else {
                int val = javaCrash.get(pkg);
                javaCrash.put(pkg, ++val);
            }
        } else if (tag.equals(ANR_DATA_TAG) || tag.equals(ANR_SYSTEM_TAG)) {
            if (!anr.containsKey(pkg)) {
                anr.put(pkg, 1);
            } else {
                int val = anr.get(pkg);
                anr.put(pkg, ++val);
            }
        } else if (tag.equals(NATIVE_CRASH_TAG)) {
            if (!nativeCrash.containsKey(pkg)) {
                nativeCrash.put(pkg, 1);
            } else {
                int val = nativeCrash.get(pkg);
                nativeCrash.put(pkg, ++val);
            }
        }
    }

    /**
     * The scan starts at the last report time, or at the install time when no report time is
     * stored. When both are zero, no entry is read and the arrays hold only counts already
     * collected.
     */
    public DiagnosticsInfo getDiagInfo() {
        Log.d(TAG, "getDiagInfo");
        long startTime = FileUtils.getLongFromPrefs(mContext, "pref_last_report_time");
        if (0 == startTime) {
            startTime = FileUtils.getLongFromPrefs(mContext, "pref_install_time");
        }
        if (startTime != 0) {
            DropBoxManager dbm = (DropBoxManager) mContext.getSystemService(Context.DROPBOX_SERVICE);
            // getNextEntry returns the first entry of any tag after startTime. Moving startTime to
            // each entry's own time steps through the log one entry at a time, and each entry is
            // closed after use.
            for (DropBoxManager.Entry entry = dbm.getNextEntry(null, startTime); entry != null; entry = dbm.getNextEntry(null, startTime)) {
                String tag = entry.getTag();
                if (mTags.contains(tag)) {
                    processDropBoxEntry(mContext, tag, entry);
                }
                startTime = entry.getTimeMillis();
                entry.close();
            }
        }
        DiagnosticsInfo dInfo = new DiagnosticsInfo();
        dInfo.setANR(getANRInfo());
        dInfo.setJavaCrash(getJavaCrashInfo());
        dInfo.setNativeCrash(getNativeCrashInfo());
        dInfo.setBatteryStats(BatteryAnalytics.getBatteryInfo(mContext));
        dInfo.setReboots(getReboots());
        dInfo.setConnectionSpeed(null);
        return dInfo;
    }
}
