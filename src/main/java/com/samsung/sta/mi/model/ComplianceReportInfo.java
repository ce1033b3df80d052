/*
 * Gson-mapped compliance report data: install flags, a ComplianceInfo of setting groups, an
 * overall compliant flag and a profile-match flag, layered on the experience report fields. init
 * builds fresh, empty nested objects after the parent's init has run.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComplianceReportInfo extends ExpReportInfo {
    /** Input fields **/
    public static class InstallInfo {
        @Expose @SerializedName( "passwordMatch" )
        private boolean passwordMatch;
        @Expose @SerializedName( "expansionDownload" )
        private boolean expansionDownload;

        /**
         * Does nothing, so both flags stay false until their setters are called.
         */
        public void init() {

        }

        public boolean getExpansionDownload() {return expansionDownload;};

        public boolean getPasswordMatch() {return passwordMatch;};

        public void setExpansionDownload(boolean expansionDownload) {this.expansionDownload = expansionDownload;}

        public void setPasswordMatch(boolean passwordMatch) {this.passwordMatch = passwordMatch;}
    }

    @Expose @SerializedName( "installInfo" )
    private InstallInfo installInfo;
    @Expose @SerializedName( "complianceInfo" )
    ComplianceInfo complianceInfo;
    @Expose @SerializedName( "compliant" )
    boolean compliant;
    @Expose @SerializedName( "profileMatch" )
    private boolean profileMatch;

    public ComplianceInfo getComplianceInfo() {return complianceInfo;};

    public boolean getCompliant() {return compliant;};

    public InstallInfo getInstallInfo() {return installInfo;};

    public boolean getProfileMatch() {return profileMatch;};

    /**
     * The parent's init runs first so the inherited experience fields exist before the install and
     * compliance sections are replaced with fresh objects; compliant and profileMatch are not
     * touched.
     */
    @Override
    public void init() {
        super.init();

        installInfo = new InstallInfo();
        installInfo.init();

        complianceInfo = new ComplianceInfo();
        complianceInfo.init();
    }

    public void setComplianceInfo(ComplianceInfo compliance) {this.complianceInfo= compliance;}

    public void setCompliant(boolean compliant) {this.compliant = compliant;}

    public void setInstallInfo(InstallInfo info) {this.installInfo= info;}

    public void setProfileMatch(boolean match) {this.profileMatch = match;}
}
