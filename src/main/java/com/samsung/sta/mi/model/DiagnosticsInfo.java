/*
 * Gson-mapped diagnostics snapshot: reboot count, per-package counts for ANRs, Java crashes and
 * native crashes, a battery reading, and upload and download speeds. BatteryInfo turns raw
 * BatteryManager codes and numbers into readable strings as each setter runs, so the exposed
 * fields carry both the codes and their labels. init fills every nested field with a fresh default
 * object and gives each crash list one empty entry.
 */
package com.samsung.sta.mi.model;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class DiagnosticsInfo {
    /**
     * One package name with a count; the ANR and crash arrays hold these.
     */
    public static class DiagAppInfo {
        /** Input fields **/
        @Expose @SerializedName( "count" )
        private int count;
        @Expose @SerializedName( "packageName" )
        private String packageName;

        public int getCount() {return count;};

        public String getPackageName() {return packageName;};

        public void init() {}

        public void setCount(int cnt) {this.count = cnt;};

        public void setPackageName(String nm) {this.packageName = nm;};
    }

    public static class BatteryInfo {
        @Expose @SerializedName( "level" )
        private int level;
        @Expose @SerializedName( "chargingStatus" )
        private String chargingStatus;
        @Expose @SerializedName( "status" )
        private int status;
        @Expose @SerializedName( "healthStatus" )
        private String healthStatus;
        @Expose @SerializedName( "health" )
        private int health;
        @Expose @SerializedName( "voltage" )
        private String voltage;
        @Expose @SerializedName( "temperatureInC" )
        private String temperatureInC;
        @Expose @SerializedName( "temperatureInF" )
        private String temperatureInF;
        @Expose @SerializedName( "charger" )
        private int charger;
        @Expose @SerializedName( "powerSource" )
        private String powerSource;
        private double capacity;
        private double charge_counter;
        private double current;
        private int currentAvg;
        private int currentNow;
        private double temperature;
        private double volt;

        public double getCapacity() { return capacity; }

        public double getCharge() { return charge_counter; }

        public int getCharger() {return charger;};

        public double getCurrent() { return current; }

        public int getCurrentAvg() { return currentAvg; }

        public int getCurrentNow() { return currentNow; }

        public int getHealth() {return health;};

        public int getLevel() {return level;};

        public int getStatus() {return status;};

        public double getTemperature() { return temperature; }

        public double getVoltage() { return volt; }

        public void init() {}

        public void setCapacity(double capacity) { this.capacity = capacity; }

        public void setCharge(double charge) { this.charge_counter = charge; }

        /**
         * Stores the raw plug code and sets powerSource from it. Only 1, 2 and 4 map to a named
         * source; any other value, 0 included, gives BATTERY_NOT_PLUGGED, and so does a value that
         * combines flags, such as 3.
         */
        public void setCharger(int chrg) {
            this.charger = chrg;
            switch (this.charger) {
                case 1: // BatteryManager.BATTERY_PLUGGED_AC
                    powerSource= "BATTERY_PLUGGED_AC";
                    break;
                case 2: // BatteryManager.BATTERY_PLUGGED_USB
                    powerSource= "BATTERY_PLUGGED_USB";
                    break;
                case 4: // BatteryManager.BATTERY_PLUGGED_WIRELESS
                    powerSource= "BATTERY_PLUGGED_WIRELESS";
                    break;
                default:
                    powerSource = "BATTERY_NOT_PLUGGED";
                    break;
            }
        }

        public void setCurrent(double current) { this.current = current; }

        public void setCurrentAvg(int currentavg) { this.currentAvg = currentavg; }

        public void setCurrentNow(int currentnow) { this.currentNow = currentnow; }

        /**
         * Stores the raw health code and sets healthStatus from it: codes 2 to 7 get their own
         * labels, and anything else, including 1, becomes BATTERY_HEALTH_UNKNOWN.
         */
        public void setHealth(int hlth) {
            this.health = hlth;
            switch (this.health) {
                case 2: // BatteryManager.BATTERY_HEALTH_GOOD
                    healthStatus= "BATTERY_HEALTH_GOOD";
                    break;
                case 3: // BatteryManager.BATTERY_HEALTH_OVERHEAT
                    healthStatus= "BATTERY_HEALTH_OVERHEAT";
                    break;
                case 4: // BatteryManager.BATTERY_HEALTH_DEAD
                    healthStatus= "BATTERY_HEALTH_DEAD";
                    break;
                case 5: // BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE
                    healthStatus= "BATTERY_HEALTH_OVER_VOLTAGE";
                    break;
                case 6: // BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE
                    healthStatus= "BATTERY_HEALTH_UNSPECIFIED_FAILURE";
                    break;
                case 7: // BatteryManager.BATTERY_HEALTH_COLD
                    healthStatus= "BATTERY_HEALTH_COLD";
                    break;
                default:
                    healthStatus = "BATTERY_HEALTH_UNKNOWN";
                    break;
            }
        }

        public void setLevel(int lvl) {this.level = lvl;};

        /**
         * Stores the raw status code and sets chargingStatus from it: codes 2 to 5 get their own
         * labels, and anything else, including 1, becomes BATTERY_STATUS_UNKNOWN.
         */
        public void setStatus(int sts) {
            this.status = sts;
            switch (this.status) {
                case 2: // BatteryManager.BATTERY_STATUS_CHARGING
                    chargingStatus= "BATTERY_STATUS_CHARGING";
                    break;
                case 3: // BatteryManager.BATTERY_STATUS_DISCHARGING
                    chargingStatus= "BATTERY_STATUS_DISCHARGING";
                    break;
                case 4: // BatteryManager.BATTERY_STATUS_NOT_CHARGING
                    chargingStatus= "BATTERY_STATUS_NOT_CHARGING";
                    break;
                case 5: // BatteryManager.BATTERY_STATUS_FULL
                    chargingStatus= "BATTERY_STATUS_FULL";
                    break;
                default:
                    chargingStatus = "BATTERY_STATUS_UNKNOWN";
                    break;
            }
        }

        /**
         * Treats the given value as Celsius and derives both display strings with two decimals
         * using Locale.US, so the decimal separator is a dot on every device. For example, 25.0
         * gives "25.00" and, through 1.8 × 25.0 + 32, "77.00". The value is used without scaling,
         * so it must already be in degrees Celsius.
         */
        public void setTemperature(double temp) {
            this.temperature = temp;
            temperatureInC= String.format(Locale.US, "%.2f", this.temperature);
            temperatureInF= String.format(Locale.US, "%.2f", ((1.8 * this.temperature) + 32));
        }

        /**
         * Keeps the raw double and a two-decimal Locale.US string of it, so 3.7 becomes "3.70".
         * The value is not scaled, so the string shows whatever unit the caller passes.
         */
        public void setVoltage(double voltage) {
            this.volt = voltage;
            this.voltage= String.format(Locale.US, "%.2f", this.volt);
        }

        /**
         * Builds a multi-line readable summary. The numeric lines use String.format without a
         * locale, so their separators follow the device's default locale, while voltage and
         * temperature are printed from the strings their setters stored. A label reads null when
         * its setter was never called.
         */
        @Override
        public String toString() {
            StringBuilder sb= new StringBuilder();
            sb.append("Battery level: " + this.level);
            sb.append("\nCharging status: " + this.chargingStatus );
            sb.append("\nPower source: " + this.powerSource );
            sb.append("\nBattery health: " + this.healthStatus );

            // Battery capacity
            sb.append(String.format("\nBattery capacity: %.2f", this.capacity ));

            // Battery charge counter
            sb.append(String.format("\nBattery charge: %.2f", this.charge_counter ));

            // Battery current (instant value)
            sb.append(String.format("\nBattery current:  %.2f mW", this.current ));

            // Battery average and current-now values
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                // The average and instant current lines are added only on API level 21 (Lollipop)
                // and above.
                sb.append(String.format("\nBattery current average:  %d mW", this.currentAvg));
                sb.append(String.format("\nBattery current now:  %d mW", this.currentNow));
            }

            // Voltage
            sb.append(String.format("\nBattery voltage: %s V", this.voltage ));

            // Temperature
            sb.append(String.format("\nBattery temperature: %s C / %s F", this.temperatureInC,
                this.temperatureInF));

            return sb.toString();
        };
    }

    /**
     * Upload and download speeds kept as preformatted strings. The accessors call them speeds,
     * while the JSON keys are download and upload.
     */
    public static class ConnectionInfo {
        @Expose @SerializedName( "download" )
        private String download;
        @Expose @SerializedName( "upload" )
        private String upload;

        public String getDownloadSpeed() {return download;};

        public String getUploadSpeed() {return upload;};

        public void init() {}

        public void setDownloadSpeed(String dwnld) {this.download = dwnld;};

        public void setUploadSpeed(String upld) {this.upload = upld;};
    }

    @Expose @SerializedName( "reboots" )
    private int reboots;
    @Expose @SerializedName( "anr" )
    private DiagAppInfo[] anr;
    @Expose @SerializedName( "javaCrash" )
    private DiagAppInfo[] javaCrash;
    @Expose @SerializedName( "nativeCrash" )
    private DiagAppInfo[] nativeCrash;
    @Expose @SerializedName( "battery" )
    private BatteryInfo battery;
    @Expose @SerializedName( "connectionSpeed" )
    private ConnectionInfo connectionSpeed;

    public DiagAppInfo[] getANR() {return anr;};

    public BatteryInfo getBatteryStats() {return battery;};

    public ConnectionInfo getConnectionSpeed() {return connectionSpeed;};

    public DiagAppInfo[] getJavaCrash() {return javaCrash;};

    public DiagAppInfo[] getNativeCrash() {return nativeCrash;};

    public int getReboots() {return reboots;};

    /**
     * Replaces every nested field with a fresh default. Each of the three crash arrays gets
     * exactly one entry with a null package name and a count of 0, and battery and connection get
     * new empty objects; reboots is not touched.
     */
    public void init() {
        anr = new DiagAppInfo[1];
        anr[0]= new DiagAppInfo();
        anr[0].init();

        javaCrash = new DiagAppInfo[1];
        javaCrash[0]= new DiagAppInfo();
        javaCrash[0].init();

        nativeCrash = new DiagAppInfo[1];
        nativeCrash[0]= new DiagAppInfo();
        nativeCrash[0].init();

        connectionSpeed = new ConnectionInfo();
        connectionSpeed.init();

        battery = new BatteryInfo();
        battery.init();
    }

    /**
     * The array setters store the given array reference rather than a copy, so later changes made
     * through that array show up in this object.
     */
    public void setANR(DiagAppInfo[] annr) { this.anr= annr;};

    public void setBatteryStats(BatteryInfo info) {this.battery = info;};

    public void setConnectionSpeed(ConnectionInfo speed) {this.connectionSpeed= speed;};

    public void setJavaCrash(DiagAppInfo[] crash) {this.javaCrash= crash;};

    public void setNativeCrash(DiagAppInfo[] crash) {this.nativeCrash= crash;};

    public void setReboots(int reboot) {this.reboots = reboot;};
}
