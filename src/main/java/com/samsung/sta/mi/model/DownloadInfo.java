/*
 * Gson-mapped record of downloads, split into application entries (package name, version and size)
 * and file entries (name and size). init seeds each array with one default entry.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DownloadInfo {
    /** Input fields **/
    public static class AppDownloadInfo {
        @Expose @SerializedName( "packageName" )
        private String packageName;
        @Expose @SerializedName( "appVersion" )
        private String appVersion;
        /**
         * Held as a long, so sizes beyond the int maximum of 2,147,483,647 fit.
         */
        @Expose @SerializedName( "size" )
        private long size;

        public String getAppVersion() {return appVersion;};

        public String getPackageName() {return packageName;};

        public long getSize() {return size;};

        public void init() {}

        public void setAppVersion(String ver) {this.appVersion= ver;};

        public void setPackageName(String pkg) {this.packageName= pkg;};

        public void setSize(long sz) {this.size= sz;};
    }

    /**
     * Name and size pair for one downloaded file.
     */
    public static class FileDownloadInfo {
        @Expose @SerializedName( "name" )
        private String name;
        @Expose @SerializedName( "size" )
        private long size;

        public String getName() {return name;};

        public long getSize() {return size;};

        public void init() {}

        public void setName(String nm) {this.name= nm;};

        public void setSize(long sz) {this.size= sz;};
    }

    @Expose @SerializedName( "applications" )
    private AppDownloadInfo[] applications;
    @Expose @SerializedName( "files" )
    private FileDownloadInfo[] files;

    public AppDownloadInfo[] getApplications() {return applications;};

    public FileDownloadInfo[] getFiles() {return files;};

    /**
     * Builds one-element arrays whose single entry has null strings and a size of 0, replacing any
     * previous arrays.
     */
    public void init() {
        applications = new AppDownloadInfo[1];
        applications[0]= new AppDownloadInfo();
        applications[0].init();

        files = new FileDownloadInfo[1];
        files[0]= new FileDownloadInfo();
        files[0].init();
    }

    /**
     * Both setters keep the caller's array reference as given, and a null argument makes the field
     * null.
     */
    public void setApplications(AppDownloadInfo[] downLoadedApps) {this.applications = downLoadedApps;};

    public void setFiles(FileDownloadInfo[] downLoadedFiles) {this.files = downLoadedFiles;};
}
