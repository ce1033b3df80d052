/*
 * Plain data holder for one kids-mode setup: a parent-control record, a tutorial record, a child
 * profile and a character record, plus a PIN code, a back-key flag and a backup passcode. Every
 * field is public and mutable, and the nested records carry their own defaults.
 */
package com.samsung.sta.mi.rm.kids;

public class KidsModeData {
    public static class ParentControl{
        public int _id = 0;
        public int device_provision = 1;
        public int curr_active_profile_id = 1;
    }

    public static class Tutorial{
        public int _id = 1;
        public int kids_id = 1;
        public int is_enable_tutorial = 1;
    }

    public static class Profile{
        public int _id;
        public String name;
        /**
         * Defaults to the empty string rather than null, as do the other owner and property
         * strings here. name and birthdate have no default and start null.
         */
        public String photo = "";
        public String birthdate;
        public int playtimer = 30;
        public int playtimer_weekend = 30;
        public int back_button = 0;
        public int storage_location = 0;
        public int parallax_effect = 0;
        public String device_owner_name = "";
        public String device_owner_birthday = "";
        public String user_creation_time = "1412656395699";
        public String character_birthday = "1412656395699";
        public String profile_bg_color = "#7b5c46";
    }

    public static class Character{
        public int _id;
        public int kids_id;
        public String torso_property = "";
        public String hat_property = "";
        public String shoes_property = "";
        public String color_property = "";
    }

    /**
     * Defaults to the four-character string "0000" until a caller assigns another value.
     */
    public String pinCode = "0000";
    public boolean blockBackKey = false;
    public String backupPasscode;

    /**
     * These four records start null, so a caller must create and assign each one before reading
     * its fields.
     */
    public ParentControl parentControlInfo;
    public Tutorial tutorialInfo;
    public Profile userInfo;
    public Character buddyInfo;
}
