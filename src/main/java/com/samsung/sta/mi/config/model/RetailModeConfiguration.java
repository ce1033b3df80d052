/*
 * Holds retail mode settings read from a retailMode XML document: string maps, named account and
 * channel dictionaries, and many package, component, file and permission lists. Every section is
 * optional, and absent ones stay null, except disallow-spen and disallow-edge, which start as
 * empty sets. Getters return the stored objects themselves and setters store the given reference,
 * so callers share state with this object. Plain disable-apps names become DisableAppInfo entries
 * only when refresh is called after loading, and getDisableApps reads only that converted list.
 */
package com.samsung.sta.mi.config.model;

import com.samsung.sta.mi.utils.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.util.Dictionary;

@Root(name = "retailMode")
public class RetailModeConfiguration {
    private static String TAG = "RetailModeConfiguration";
    /**
     * Each config entry carries its map key in a key attribute; if the configs element is missing,
     * the map stays null.
     */
    @ElementMap(name = "configs", key = "key", entry = "config", attribute = true, required = false)
    Map<String, String> configs = null;
    /**
     * Dictionaries index their entries by getName, which is what getAccount and getChannelConfig
     * look up.
     */
    @ElementList(name = "accounts", required = false)
    Dictionary<StoreDefineAccount> accounts = null;
    @ElementList(name = "channels", required = false)
    Dictionary<ChannelConfig> channels = null;
    @ElementList(name = "remove-apps", required = false)
    List<String> removeApps = null;
    /**
     * The raw names from disable-apps have no getter; only refresh reads them.
     */
    @ElementList(name = "disable-apps", required = false)
    List<String> disableApps = null;
    /**
     * This list is either parsed from disable-apps-list or rebuilt by refresh from disableApps.
     */
    @ElementList(name = "disable-apps-list", required = false)
    List<DisableAppInfo> disableAppsInfo = null;
    @ElementList(name = "disable-apps-on-demo", required = false)
    List<String> disableAppsOnDemo = null;
    @ElementList(name = "hide-apps", required = false)
    List<String> hideApps = null;
    @ElementList(name = "disable-components", required = false)
    List<String> disableComponents = null;
    @ElementList(name = "enable-apps", required = false)
    List<String> enableApps = null;
    @ElementList(name = "must-wipe-apps", required = false)
    List<String> mustWipeApps = null;
    @ElementList(name = "prevent-wipe-apps", required = false)
    List<String> preventWipeApps = null;
    @ElementList(name = "prevent-force-stop", required = false)
    List<String> preventForceStopApps = null;
    @ElementList(name = "disable-activities", required = false)
    List<String> disableActivities = null;
    @ElementList(name = "remove-files-dir", required = false)
    List<String> removeFilesDir = null;
    @ElementList(name = "settings-features", required = false)
    List<String> settingsFeatures = null;
    @ElementList(name = "assets-path", required = false)
    List<String> assetsPath = null;
    @ElementList(name = "disable-app-updates", required = false)
    List<String> disableAppUpdates = null;
    @ElementList(name = "grant-permissions", required = false)
    List<String> grantPermission = null;
    @ElementList(name = "deny-permissions", required = false)
    List<String> denyPermission = null;
    /**
     * Unlike the other sections, these two start as empty sets, so their getters return an empty
     * set rather than null when the element is absent. The setters can still replace them with
     * null.
     */
    @ElementList(name = "disallow-spen", required = false)
    Set<String> disallowSpen = new HashSet<>();
    @ElementList(name = "disallow-edge", required = false)
    Set<String> disallowEdge = new HashSet<>();
    @ElementList(name = "allow-notifications", required = false)
    Set<String> allowNotification = null;
    @ElementList(name = "demo-apps", required = false)
    Set<String> demoApps = null;

    /**
     * Returns null both when there is no accounts section and when no account has the given name.
     */
    public StoreDefineAccount getAccount(String name) {
        if (this.accounts != null) {
            return this.accounts.get(name);
        }
        return null;
    }

    /**
     * Copies the accounts into a new list and logs each name and type. It returns null when the
     * section is missing, and also when it is present but empty, so callers must check for null
     * rather than test for an empty list.
     */
    public List<StoreDefineAccount> getAccounts() {
        List<StoreDefineAccount> ret = null;
        if (this.accounts != null) {
            if (!this.accounts.isEmpty()) {
                ret = new ArrayList<>(this.accounts.size());
                Log.d(TAG, "Number of accounts from config file: " + this.accounts.size());
                for (StoreDefineAccount account : this.accounts) {
                    Log.d(TAG, "Accounts:Name : " + account.getName());
                    Log.d(TAG, "Accounts:Type : " + account.getType());
                    ret.add(account);
                }
            }
            return ret;
        }
        return null;
    }

    public Set<String> getAppsAllowedToShowNotification() {
        return this.allowNotification;
    }

    public List<String> getAppsToHide() {
        return this.hideApps;
    }

    public List<String> getAssetsPath() {
        return this.assetsPath;
    }

    /**
     * Looks up a channel by its name attribute; returns null when the channels section is missing
     * or the name is unknown.
     */
    public ChannelConfig getChannelConfig(String name) {
        if (this.channels != null) {
            return this.channels.get(name);
        }
        return null;
    }

    public Map<String, String> getConfigs() {
        return this.configs;
    }

    public Set<String> getDemoApps() {
        return this.demoApps;
    }

    public List<String> getDisableActivities() {
        return this.disableActivities;
    }

    public List<String> getDisableAppUpdates() {
        return this.disableAppUpdates;
    }

    /**
     * Returns the converted DisableAppInfo list, not the raw disable-apps names. If only
     * disable-apps was given, this stays null or stale until refresh runs.
     */
    public List<DisableAppInfo> getDisableApps() {
        return this.disableAppsInfo;
    }

    public List<String> getDisableAppsOnDemo() {
        return this.disableAppsOnDemo;
    }

    public List<String> getDisableComponents() {
        return this.disableComponents;
    }

    public Set<String> getDisallowEdge() {
        return this.disallowEdge;
    }

    public Set<String> getDisallowSpen() {
        return this.disallowSpen;
    }

    public List<String> getEnableApps() {
        return this.enableApps;
    }

    /**
     * Returns the paths listed under the remove-files-dir element.
     */
    public List<String> getFilesToBeRemoved() {
        return this.removeFilesDir;
    }

    public List<String> getMustWipeApps() {
        return this.mustWipeApps;
    }

    /**
     * Returns the packages listed under deny-permissions.
     */
    public List<String> getPkgsToDenyPermission() {
        return this.denyPermission;
    }

    public List<String> getPkgsToGrantPermission() {
        return this.grantPermission;
    }

    public List<String> getPreventForceStopApps() {
        return this.preventForceStopApps;
    }

    public List<String> getPreventWipeApps() {
        return this.preventWipeApps;
    }

    public List<String> getRemoveApps() {
        return this.removeApps;
    }

    public List<String> getSettingsFeatures() {
        return this.settingsFeatures;
    }

    /**
     * When disable-apps was given, this replaces disableAppsInfo with a new list holding one
     * DisableAppInfo per name, each with allow-override false. Any entries parsed from
     * disable-apps-list are discarded; for example, names a and b yield exactly two entries. When
     * disable-apps is absent, the current list is left as is. Calling it again rebuilds the same
     * list.
     */
    public void refresh() {
        if (this.disableApps != null) {
            this.disableAppsInfo = new ArrayList<>();
            for (String name : this.disableApps) {
                this.disableAppsInfo.add(new DisableAppInfo(name));
            }
        }
    }

    /**
     * Creates the dictionary on first use, so accounts can be added to a configuration that had no
     * accounts section.
     */
    public void setAccount(StoreDefineAccount account) {
        if (this.accounts == null) {
            this.accounts = new Dictionary<>();
        }
        this.accounts.add(account);
    }

    public void setAppsToHide(List<String> hideApps) {
        this.hideApps = hideApps;
    }

    public void setAssetsPath(List<String> assetsPath) {
        this.assetsPath = assetsPath;
    }

    /**
     * Uses the same lazy creation as setAccount, here for channels.
     */
    public void setChannelConfig(ChannelConfig config) {
        if (this.channels == null) {
            this.channels = new Dictionary<>();
        }
        this.channels.add(config);
    }

    public void setConfigs(Map<String, String> configs) {
        this.configs = configs;
    }

    public void setDisableActivities(List<String> disableActivities) {
        this.disableActivities = disableActivities;
    }

    public void setDisableAppUpdates(List<String> disableAppUpdates) {
        this.disableAppUpdates = disableAppUpdates;
    }

    /**
     * Stores the converted list directly; a later refresh overwrites it whenever disableApps is
     * non-null.
     */
    public void setDisableApps(List<DisableAppInfo> disableAppsInfo) {
        this.disableAppsInfo = disableAppsInfo;
    }

    public void setDisableAppsOnDemo(List<String> disableAppsOnDemo) {
        this.disableAppsOnDemo = disableAppsOnDemo;
    }

    public void setDisableComponents(List<String> disableComponents) {
        this.disableComponents = disableComponents;
    }

    public void setDisallowEdge(Set<String> disallowEdge) {
        this.disallowEdge = disallowEdge;
    }

    public void setDisallowSpen(Set<String> disallowSpen) {
        this.disallowSpen = disallowSpen;
    }

    public void setEnableApps(List<String> enableApps) {
        this.enableApps = enableApps;
    }

    public void setFilesToBeRemoved(List<String> removeFilesDir) {
        this.removeFilesDir = removeFilesDir;
    }

    public void setMustWipeApps(List<String> mustWipeApps) {
        this.mustWipeApps = mustWipeApps;
    }

    public void setPkgsToDenyPermission(List<String> denyPermission) {
        this.denyPermission = denyPermission;
    }

    public void setPkgsToGrantPermission(List<String> grantPermission) {
        this.grantPermission = grantPermission;
    }

    public void setPreventForceStopApps(List<String> preventForceStopApps) {
        this.preventForceStopApps = preventForceStopApps;
    }

    public void setPreventWipeApps(List<String> preventWipeApps) {
        this.preventWipeApps = preventWipeApps;
    }

    public void setRemoveApps(List<String> removeApps) {
        this.removeApps = removeApps;
    }

    public void setSettingsFeatures(List<String> settingsFeatures) {
        this.settingsFeatures = settingsFeatures;
    }
}
