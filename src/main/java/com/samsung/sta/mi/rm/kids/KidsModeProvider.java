/*
 * Imports and exports a kid profile by reading and rewriting rows of a parental-control content
 * provider, and switches the kids-home and back-key flags in system settings. A process-wide
 * singleton holds the application context, and on first use init() queries four tables once so
 * that the real column positions replace the default ones stored in the nested table classes.
 * getKidsModeData reads the first row of each typed table, and getData dumps every row of six
 * tables as comma text. setKidsModeData saves the passwords through reflection and then replaces
 * each single-row table by a delete followed by an insert. Every public data method first calls
 * isInitialized(), which retries init() until it succeeds; while it fails they return null, an
 * empty string or false, or do nothing.
 */
package com.samsung.sta.mi.rm.kids;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.samsung.sta.mi.rm.utils.RetailModePolicyUtil;
import com.samsung.sta.mi.utils.Log;
import com.samsung.sta.mi.utils.ReflectionUtils;

/**
 * This class is used to import/export Kids home data from/to Kids home device.
 * 
 */
public class KidsModeProvider {

    /**
     * System setting key for the mode flag: isKidsHome reads it and exitKidsHome writes 0 to it.
     */
    private static final String KIDS_HOME_MODE = "kids_home_mode";

    /**
     * System setting key that setBlockBackKey writes as 1 (block) or 0 (allow).
     */
    private static final String BLOCK_BACK_KEY = "parental_control_block_key";

    /**
     * Broadcast action sent by exitKidsHome after the mode flag is cleared, with the extras
     * "kidsmode" set to false and "kidsmode_from".
     */
    private final static String ACTION_KIDS_MODE_CHANGE = "com.android.launcher.action.KIDS_HOME_MODE_CHANGE";

    private static final String LOG_TAG = "KidsModeProvider";

    /**
     * Content provider for character buddy <br>
     * 
     * [character] <br>
     *  PK _id <br>
     *  FK  kid_id <br>
     * torso_property, <br>
     * shoes_property,<br>
     * hat_property,<br>
     * color_property<br>
     * 
     */
    static final class BuddyInfo {

        /**
         * Character table: getBuddyInfo reads only its first row, and setBuddyInfo deletes all
         * rows and then inserts a single one.
         */
        static final Uri URI = Uri
                .parse("content://com.sec.kidsplat.parentalcontrol.provider/character"); //$NON-NLS-1$

        static final String COL_ID = "_id"; //$NON-NLS-1$

        static final String COL_KIDS_ID = "kid_id"; //$NON-NLS-1$

        static final String COL_TORSO_PROPERTY = "torso_property"; //$NON-NLS-1$

        static final String COL_SHOES_PROPERTY = "shoes_property"; //$NON-NLS-1$

        static final String COL_HAT_PROPERTY = "hat_property"; //$NON-NLS-1$

        static final String COL_COLOR_PROPERTY = "color_property"; //$NON-NLS-1$

        /**
         * Default positions follow the column order in the Javadoc (_id 0, kid_id 1,
         * color_property 5). initBuddyInfo overwrites them with Cursor.getColumnIndex results,
         * which are -1 for a column the provider does not return. They are static and mutable, so
         * the values found by the singleton are shared by all readers.
         */
        static int IDX_ID = 0;

        static int IDX_KIDS_ID = 1;

        /**
         * Only these three character columns get positions, so getBuddyInfo fills _id, kids_id and
         * color_property; torso, shoes and hat are written by setBuddyInfo but never read back.
         */
        static int IDX_COLOR_PROPERTY = 5;
    }
    
    /**
     * Content provider for device used 30 days <br>
     * 
     * [devices_used_days]<br>
     *  PK _id<br>
     *  FK  kid_id<br>
     * start_time,<br>
     * end_time,<br>
     * deviceUsageTime<br>
     * 
     */
    static final class DeviceUsed30Days {

        static final String TABLE_NAME = "DeviceUsed30Days"; //$NON-NLS-1$

        /**
         * This table has no typed read or write; only getData() dumps it and wipeData() clears it.
         */
        static final Uri URI = Uri
                .parse("content://com.sec.kidsplat.parentalcontrol.provider/devices_used_days"); //$NON-NLS-1$

        static final String COL_ID = "_id"; //$NON-NLS-1$

        static final String COL_KIDS_ID = "kid_id"; //$NON-NLS-1$

        static final String COL_START_TIME = "start_time"; //$NON-NLS-1$

        static final String COL_END_TIME = "end_time"; //$NON-NLS-1$

        static final String COL_DEVICE_USAGE_TIME = "deviceUsageTime"; //$NON-NLS-1$


    }
    
    /**
     * Content provider for kids whitelist contacts <br>
     * 
     * [contacts_whitelist] <br>
     *  PK _id <br>
     *  FK  kid_id <br>
     * 
     */
    static final class ContactsWhitelist {

        /**
         * Like the devices-used table, the whitelist is only dumped by getData() and cleared by
         * wipeData().
         */
        static final Uri URI = Uri
                .parse("content://com.sec.kidsplat.parentalcontrol.provider/contacts_whitelist"); //$NON-NLS-1$

        static final String COL_ID = "_id"; //$NON-NLS-1$

        static final String COL_KIDS_ID = "kid_id"; //$NON-NLS-1$
    }
    
    /**
     * Content provider for parent control info <br>
     * 
     * [setup_wizzard] <br>
     *  PK _id <br>
     * device_provision,<br>
     * curr_active_profile_id <br>
     * 
     */

    static final class ParentControlInfo {

        /**
         * Setup table: getParentControlInfo reads its first row, and setParentControlInfo replaces
         * all of its rows with one row.
         */
        static final Uri SETUPWIZARD_CONTENT_URI = Uri
                .parse("content://com.sec.kidsplat.parentalcontrol.provider/setup_wizzard"); //$NON-NLS-1$

        static final String COL_ID = "_id"; //$NON-NLS-1$

        static final String COL_DEVICE_PROVISION = "device_provision"; //$NON-NLS-1$

        static final String COL_CURR_ACTIVE_PROFILE_ID = "curr_active_profile_id"; //$NON-NLS-1$

        /**
         * Default positions from the Javadoc order; initParentControlInfo replaces them with the
         * indices the provider reports.
         */
        static int IDX_ID = 0;

        static int IDX_DEVICE_PROVISION = 1;

        static int IDX_CURR_ACTIVE_PROFILE_ID = 2;
    }

    /**
     * Content provider for tutorial <br>
     * 
     * [tutorial] <br>
     *PK _id <br>
     * FK kid_id  <br>
     * is_enable_tutorial <br>
     * 
     */
    static final class TutorialInfo {

        /**
         * Tutorial table, read one row at a time by getTutorialInfo and rewritten as a single row
         * by setTutorialInfo.
         */
        static final Uri URI = Uri
                .parse("content://com.sec.kidsplat.parentalcontrol.provider/tutorial"); //$NON-NLS-1$

        static final String COL_ID = "_id"; //$NON-NLS-1$

        static final String COL_KIDS_ID = "kid_id"; //$NON-NLS-1$

        static final String COL_IS_ENABLE_TUTORIAL = "is_enable_tutorial"; //$NON-NLS-1$

        /**
         * Default positions, replaced by initTutorialInfo once a query on the table succeeds.
         */
        static int IDX_ID = 0;

        static int IDX_KIDS_ID = 1;

        static int IDX_IS_ENABLE_TUTORIAL = 2;
    }
    
    /**
     * Content provider for user info (profile) <br>
     * 
     * [user_info] <br>
     * PK _id <br>
     * name,<br>
     * photo,<br>
     * birthdate,<br>
     * playtimer,<br>
     * playtimer_weekend,<br>
     * back_button,<br>
     * storage_location,<br>
     * parallax_effect,<br>
     * device_owner_name,<br>
     * device_owner_birthday,<br>
     * character_birthday,<br>
     * user_creation_time,<br>
     * profile_bg_color<br>
     * 
     */

    static final class UserInfo {

        /**
         * Profile table, which carries the most columns; getUserInfo reads its first row and
         * setUserInfo rewrites it as one row.
         */
        static final Uri URI = Uri
                .parse("content://com.sec.kidsplat.parentalcontrol.provider/user_info"); //$NON-NLS-1$

        static final String COL_ID = "_id"; //$NON-NLS-1$

        static final String COL_NAME = "name"; //$NON-NLS-1$

        static final String COL_BIRTHDATE = "birthdate"; //$NON-NLS-1$

        static final String COL_PHOTO = "photo"; //$NON-NLS-1$

        static final String COL_PLAYTIMER = "playtimer"; //$NON-NLS-1$

        static final String COL_PLAYTIMER_WEEKEND = "playtimer_weekend"; //$NON-NLS-1$

        static final String COL_BACK_BUTTON = "back_button"; //$NON-NLS-1$

        static final String COL_STORAGE_LOCATION = "storage_location"; //$NON-NLS-1$

        static final String COL_PARALLAX_EFFECT = "parallax_effect"; //$NON-NLS-1$

        static final String COL_DEVICE_OWNER = "device_owner_name"; //$NON-NLS-1$

        static final String COL_OWNER_BIRTHDATE = "device_owner_birthday"; //$NON-NLS-1$

        static final String COL_CHARACTER_BIRTHDATE = "character_birthday"; //$NON-NLS-1$

        static final String COL_USER_CREATION_TIME = "user_creation_time"; //$NON-NLS-1$

        static final String COL_PROFILE_BG_COLOR = "profile_bg_color"; //$NON-NLS-1$

        /**
         * Defaults assume the Javadoc order, for example name at 1 and photo at 2. initUserInfo
         * sets each one to the provider's reported index, so getUserInfo still reads the right
         * column if the provider lists its columns in another order.
         */
        static int IDX_ID = 0;

        static int IDX_NAME = 1;

        static int IDX_PHOTO = 2;

        static int IDX_BIRTHDATE = 3;

        static int IDX_PLAYTIMER = 4;

        static int IDX_PLAYIMER_WEEKEND = 5;

        static int IDX_BACK_BUTTON = 6;

        static int IDX_STORAGE_LOCATION = 7;

        static int IDX_PARALLAX_EFFECT = 8;

        static int IDX_DEVICE_OWNER = 9;

        static int IDX_OWNER_BIRTHDATE = 10;

        static int IDX_CHARACTER_BIRTHDATE = 11;

        static int IDX_USER_CREATION_TIME = 12;

        static int IDX_PROFILE_BG_COLOR = 13;
    }

    /**
     * Always the application context, because getInstance is the only caller of the private
     * constructor and passes context.getApplicationContext().
     */
    private final Context mContext;

    /**
     * Created lazily by getInstance under the class lock; the Context given to later calls is
     * ignored.
     */
    private static KidsModeProvider gKidsModeProvider;

    /**
     * Becomes true only after all four init methods finish without throwing. init() never clears
     * it once it is true, so column positions are looked up at most once per successful start.
     */
    private boolean initialized = false;

    private KidsModeProvider(Context context) {
        mContext = context;
        // A failure here is caught and logged inside init(); the next public data call retries it
        // through isInitialized().
        init();
    }

    /**
     * Leave Kids home mode and broadcast the mode change.
     */
    public static void exitKidsHome(Context context) {
        // The write and the broadcast happen only when the mode is currently on, so a call while
        // it is off, or while the setting is missing, does nothing.
        if (isKidsHome(context)) {
            // 0 is the value that isKidsHome treats as off.
            Settings.System.putInt(context.getContentResolver(), KIDS_HOME_MODE, 0);
            Intent intent = new Intent(ACTION_KIDS_MODE_CHANGE);
            intent.putExtra("kidsmode", false);
            intent.putExtra("kidsmode_from", "KidsHome");
            // Sent after the setting is written, so a receiver that reads the setting on arrival
            // already sees 0.
            context.sendBroadcast(intent);
        }

    }

    /**
     * Returns the single KidsModeProvider instance, creating it on first use.
     * 
     * @param context -
     * @return KidsModeProvider handle
     */
    public synchronized static KidsModeProvider getInstance(Context context) {

        // The synchronized static lock means two threads cannot each create an instance.
        if (gKidsModeProvider == null) {
            gKidsModeProvider = new KidsModeProvider(context.getApplicationContext());
        }

        return gKidsModeProvider;
    }

    /**
     * Find kids mode status.
     * 
     * @param context -
     * @return true if enabled
     */

    public static boolean isKidsHome(Context context) {
        // Starts as true, so any stored value other than 0 counts as enabled (1 or 2 both return
        // true). Only 0, or a setting that has never been written (SettingNotFoundException),
        // gives false.
        boolean retVal = true;

        try {
            int kidsHomeMode = Settings.System.getInt(context.getContentResolver(), KIDS_HOME_MODE);

            if (kidsHomeMode == 0) {
                retVal = false;
            }

        } catch (Settings.SettingNotFoundException e) {
            retVal = false;
        }

        return retVal;
    }

    /**
     * Always returns a Character object. If the query returns null, the table is empty or an
     * exception is logged, its fields keep the defaults from KidsModeData. Only the first row is
     * read, through the positions set by initBuddyInfo.
     */
    private KidsModeData.Character getBuddyInfo() {
        KidsModeData.Character c = new KidsModeData.Character();

        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cur = null;
        try {
            cur = contentResolver.query(BuddyInfo.URI, null, null, null, null);
            if (cur != null) {
                if (cur.moveToNext()) {
                    c._id = cur.getInt(BuddyInfo.IDX_ID);
                    c.kids_id = cur.getInt(BuddyInfo.IDX_KIDS_ID);
                    c.color_property = cur.getString(BuddyInfo.IDX_COLOR_PROPERTY);
                }
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception:", e); //$NON-NLS-1$
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return c;
    }

    /**
     * Reads the first numOfCols columns of the current row as strings, each followed by a comma.
     * For a row (3, "Ann") this gives "3,Ann,", and a SQL NULL column adds "null," because string
     * concatenation turns null into text.
     */
    private String getColData(Cursor cur, int numOfCols) {
        StringBuilder mbuilder = new StringBuilder();
        for (int i = 0; i < numOfCols; i++) {
            mbuilder.append(cur.getString(i) + ",");
        }

        return mbuilder.toString();
    }

    /**
     * Builds one line of column names ending in a comma, then one line per row from getColData.
     * For columns _id and name with one row (1, Ann) the result is "_id,name,\n1,Ann,". If the
     * cursor is null or a read throws, whatever was built so far is returned, which may be an
     * empty string.
     */
    private String getData(Uri uri) {
        ContentResolver contentResolver = mContext.getContentResolver();

        StringBuilder mbuilder = new StringBuilder();

        Cursor cur = null;
        try {
            cur = contentResolver.query(uri, null, null, null, null);
            if (cur != null) {
                String[] colnames = cur.getColumnNames();
                for (String col : colnames) {
                    mbuilder.append(col + ",");
                    Log.e(LOG_TAG, col + "\n");
                }

                int numOfCols = cur.getColumnCount();
                // A new cursor starts before the first row, so moveToNext visits every row exactly
                // once.
                while (cur.moveToNext()) {
                    mbuilder.append("\n" + getColData(cur, numOfCols));
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception:", e); //$NON-NLS-1$
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return mbuilder.toString();
    }

    /**
     * Same first-row pattern as getBuddyInfo: returns a ParentControl with default field values
     * when the setup table is empty, unavailable or fails to read.
     */
    private KidsModeData.ParentControl getParentControlInfo() {
        KidsModeData.ParentControl p = new KidsModeData.ParentControl();

        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cur = null;
        try {
            cur = contentResolver.query(ParentControlInfo.SETUPWIZARD_CONTENT_URI,
                    null, null, null, null);
            if (cur != null) {
                if (cur.moveToNext()) {
                    p._id = cur.getInt(ParentControlInfo.IDX_ID);
                    p.device_provision = cur.getInt(ParentControlInfo.IDX_DEVICE_PROVISION);
                    p.curr_active_profile_id = cur.getInt(ParentControlInfo.IDX_CURR_ACTIVE_PROFILE_ID);
                }
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception:", e); //$NON-NLS-1$
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return p;
    }

    /**
     * Returns a Tutorial built from the first tutorial row, or one with default values when no row
     * can be read; exceptions are logged, not thrown.
     */
    private KidsModeData.Tutorial getTutorialInfo() {
        KidsModeData.Tutorial t = new KidsModeData.Tutorial();

        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cur = null;
        try {
            cur = contentResolver
                    .query(TutorialInfo.URI, null, null, null, null);
            if (cur != null) {
                if (cur.moveToNext()) {
                    t._id = cur.getInt(TutorialInfo.IDX_ID);
                    t.kids_id = cur.getInt(TutorialInfo.IDX_KIDS_ID);
                    t.is_enable_tutorial = cur.getInt(TutorialInfo.IDX_IS_ENABLE_TUTORIAL);
                }
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception:", e); //$NON-NLS-1$
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return t;
    }

    /**
     * Copies all fourteen profile columns from the first row using the positions found by
     * initUserInfo. Integer columns use getInt and text columns getString, so a type mismatch ends
     * in the catch block and leaves the rest of the fields at their defaults.
     */
    private KidsModeData.Profile getUserInfo() {
        KidsModeData.Profile p = new KidsModeData.Profile();

        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cur = null;
        try {
            cur = contentResolver.query(UserInfo.URI, null, null, null, null);
            if (cur != null) {
                if (cur.moveToNext()) {
                    p._id = cur.getInt(UserInfo.IDX_ID);
                    p.name = cur.getString(UserInfo.IDX_NAME);
                    p.photo = cur.getString(UserInfo.IDX_PHOTO);
                    p.birthdate = cur.getString(UserInfo.IDX_BIRTHDATE);
                    p.playtimer = cur.getInt(UserInfo.IDX_PLAYTIMER);
                    p.playtimer_weekend = cur.getInt(UserInfo.IDX_PLAYIMER_WEEKEND);
                    p.back_button = cur.getInt(UserInfo.IDX_BACK_BUTTON);
                    p.storage_location = cur.getInt(UserInfo.IDX_STORAGE_LOCATION);
                    p.parallax_effect = cur.getInt(UserInfo.IDX_PARALLAX_EFFECT);
                    p.device_owner_name = cur.getString(UserInfo.IDX_DEVICE_OWNER);
                    p.device_owner_birthday = cur.getString(UserInfo.IDX_OWNER_BIRTHDATE);
                    p.character_birthday = cur.getString(UserInfo.IDX_CHARACTER_BIRTHDATE);
                    p.user_creation_time = cur.getString(UserInfo.IDX_USER_CREATION_TIME);
                    p.profile_bg_color = cur.getString(UserInfo.IDX_PROFILE_BG_COLOR);
                }
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception:", e); //$NON-NLS-1$
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return p;
    }

    /**
     * Queries with a null projection, the same query getBuddyInfo runs, so the positions found
     * here match the columns getBuddyInfo will see. There is no catch block, so a provider
     * exception reaches init() and keeps the instance uninitialized; a null cursor leaves the
     * default positions unchanged.
     */
    private void initBuddyInfo() {
        Cursor cur = null;

        ContentResolver contentResolver = mContext.getContentResolver();
        try {
            cur = contentResolver
                    .query(BuddyInfo.URI, null, null, null, null);
            if (cur != null) {
                BuddyInfo.IDX_ID = cur
                        .getColumnIndex(BuddyInfo.COL_ID);
                BuddyInfo.IDX_KIDS_ID = cur
                        .getColumnIndex(BuddyInfo.COL_KIDS_ID);
                BuddyInfo.IDX_COLOR_PROPERTY = cur
                        .getColumnIndex(BuddyInfo.COL_COLOR_PROPERTY);
            }
        } finally {

            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Resolves the three setup-table positions the same way; a provider exception propagates to
     * init().
     */
    private void initParentControlInfo() {
        Cursor cur = null;

        ContentResolver contentResolver = mContext.getContentResolver();
        try {
            cur = contentResolver
                    .query(ParentControlInfo.SETUPWIZARD_CONTENT_URI, null, null, null,
                            null);
            if (cur != null) {
                ParentControlInfo.IDX_ID = cur
                        .getColumnIndex(ParentControlInfo.COL_ID);
                ParentControlInfo.IDX_DEVICE_PROVISION = cur
                        .getColumnIndex(ParentControlInfo.COL_DEVICE_PROVISION);
                ParentControlInfo.IDX_CURR_ACTIVE_PROFILE_ID = cur
                        .getColumnIndex(ParentControlInfo.COL_CURR_ACTIVE_PROFILE_ID);

            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Resolves the three tutorial-table positions; a null cursor keeps the defaults, and an
     * exception propagates to init().
     */
    private void initTutorialInfo() {
        Cursor cur = null;

        ContentResolver contentResolver = mContext.getContentResolver();
        try {
            cur = contentResolver
                    .query(TutorialInfo.URI, null, null, null, null);
            if (cur != null) {
                TutorialInfo.IDX_ID = cur
                        .getColumnIndex(TutorialInfo.COL_ID);
                TutorialInfo.IDX_KIDS_ID = cur
                        .getColumnIndex(TutorialInfo.COL_KIDS_ID);
                TutorialInfo.IDX_IS_ENABLE_TUTORIAL = cur
                        .getColumnIndex(TutorialInfo.COL_IS_ENABLE_TUTORIAL);

            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Looks up all fourteen profile column positions in one query; they must match the reads in
     * getUserInfo.
     */
    private void initUserInfo() {
        Cursor cur = null;

        ContentResolver contentResolver = mContext.getContentResolver();
        try {
            cur = contentResolver
                    .query(UserInfo.URI, null, null, null, null);
            if (cur != null) {
                UserInfo.IDX_ID = cur
                        .getColumnIndex(UserInfo.COL_ID);
                UserInfo.IDX_NAME = cur
                        .getColumnIndex(UserInfo.COL_NAME);
                UserInfo.IDX_PHOTO = cur
                        .getColumnIndex(UserInfo.COL_PHOTO);
                UserInfo.IDX_BIRTHDATE = cur
                        .getColumnIndex(UserInfo.COL_BIRTHDATE);
                UserInfo.IDX_PLAYTIMER = cur
                        .getColumnIndex(UserInfo.COL_PLAYTIMER);
                UserInfo.IDX_PLAYIMER_WEEKEND = cur
                        .getColumnIndex(UserInfo.COL_PLAYTIMER_WEEKEND);
                UserInfo.IDX_BACK_BUTTON = cur
                        .getColumnIndex(UserInfo.COL_BACK_BUTTON);
                UserInfo.IDX_STORAGE_LOCATION = cur
                        .getColumnIndex(UserInfo.COL_STORAGE_LOCATION);
                UserInfo.IDX_PARALLAX_EFFECT = cur
                        .getColumnIndex(UserInfo.COL_PARALLAX_EFFECT);
                UserInfo.IDX_DEVICE_OWNER = cur
                        .getColumnIndex(UserInfo.COL_DEVICE_OWNER);
                UserInfo.IDX_OWNER_BIRTHDATE = cur
                        .getColumnIndex(UserInfo.COL_OWNER_BIRTHDATE);
                UserInfo.IDX_CHARACTER_BIRTHDATE = cur
                        .getColumnIndex(UserInfo.COL_CHARACTER_BIRTHDATE);
                UserInfo.IDX_USER_CREATION_TIME = cur
                        .getColumnIndex(UserInfo.COL_USER_CREATION_TIME);
                UserInfo.IDX_PROFILE_BG_COLOR = cur
                        .getColumnIndex(UserInfo.COL_PROFILE_BG_COLOR);
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Set or clear back-key block status
     */
    private void setBlockBackKey(boolean blockBackkey) {
        if (!blockBackkey) {
            Settings.System.putInt(mContext.getContentResolver(), BLOCK_BACK_KEY, 0);
        } else {
            Settings.System.putInt(mContext.getContentResolver(), BLOCK_BACK_KEY, 1);
        }
    }

    /**
     * Builds all six character columns, including the explicit _id, so the imported row keeps its
     * exported identifiers. Exceptions are logged and not thrown, so setKidsModeData cannot detect
     * a failure here.
     */
    private void setBuddyInfo(KidsModeData.Character c) {
        ContentResolver contentResolver = mContext.getContentResolver();

        try {

            ContentValues cv = new ContentValues();

            cv.put(BuddyInfo.COL_ID, c._id);
            cv.put(BuddyInfo.COL_KIDS_ID, c.kids_id);
            cv.put(BuddyInfo.COL_TORSO_PROPERTY, c.torso_property);
            cv.put(BuddyInfo.COL_SHOES_PROPERTY, c.shoes_property);
            cv.put(BuddyInfo.COL_HAT_PROPERTY, c.hat_property);
            cv.put(BuddyInfo.COL_COLOR_PROPERTY, c.color_property);

            // Deleting first leaves the table holding only the imported row and stops the explicit
            // _id from clashing with an existing row. If the insert that follows fails, the table
            // stays empty and only a log line records it.
            contentResolver.delete(BuddyInfo.URI, null, null);

            // ContentResolver.insert returns null when the provider did not create a row.
            if (contentResolver.insert(BuddyInfo.URI, cv) == null) {
                Log.e(LOG_TAG, "Failed to insert in " + BuddyInfo.URI);
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception:", e); //$NON-NLS-1$
        }
    }

    /**
     * Same delete-then-insert replacement for the setup table, carrying _id, device_provision and
     * curr_active_profile_id.
     */
    private void setParentControlInfo(KidsModeData.ParentControl p) {
        ContentResolver contentResolver = mContext.getContentResolver();

        try {

            ContentValues cv = new ContentValues();

            cv.put(ParentControlInfo.COL_ID, p._id);
            cv.put(ParentControlInfo.COL_DEVICE_PROVISION,
                    p.device_provision);

            cv.put(ParentControlInfo.COL_CURR_ACTIVE_PROFILE_ID,
                    p.curr_active_profile_id);

            contentResolver.delete(
                    ParentControlInfo.SETUPWIZARD_CONTENT_URI, null, null);

            if (contentResolver.insert(ParentControlInfo.SETUPWIZARD_CONTENT_URI,
                    cv) == null) {
                Log.e(LOG_TAG, "Failed to insert in "
                        + ParentControlInfo.SETUPWIZARD_CONTENT_URI);
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception:", e); //$NON-NLS-1$
        }
    }

    /**
     * Set Kids-mode parent control password and optional backup PIN.
     */
    private void setPassword(String passCode, String backupPassword) {

        // The lock-pattern object comes from RetailModePolicyUtil, and its save methods are called
        // by name through ReflectionUtils with the argument arrays below.
        Object mLockPatternUtils = RetailModePolicyUtil
                .getLockPatternUtils(mContext);

        int pinType = 131072;
        // save parent control password
        ReflectionUtils.invokeMethod(mLockPatternUtils,
                "saveLockParentControlPassword", //$NON-NLS-1$
                new Object[] {
                        passCode, pinType
                });

        // The backup PIN is saved only when one is supplied; its type argument is 262143 + 1,
        // which is 262144.
        if (backupPassword != null) {

            // backup pin type = 262143 + 1
            pinType = 262143 + 1;

            // save backup pin
            ReflectionUtils.invokeMethod(mLockPatternUtils,
                    "saveLockBackupPin", new Object[] { //$NON-NLS-1$
                            backupPassword, pinType
                    });
        }
    }

    /**
     * Replaces the tutorial table with one row built from t, logging rather than throwing on
     * failure.
     */
    private void setTutorialInfo(KidsModeData.Tutorial t) {
        ContentResolver contentResolver = mContext.getContentResolver();

        try {

            ContentValues cv = new ContentValues();

            cv.put(TutorialInfo.COL_ID, t._id);
            cv.put(TutorialInfo.COL_KIDS_ID, t.kids_id);
            cv.put(TutorialInfo.COL_IS_ENABLE_TUTORIAL, t.is_enable_tutorial);

            contentResolver.delete(TutorialInfo.URI, null, null);

            if (contentResolver
                    .insert(TutorialInfo.URI, cv) == null) {
                Log.e(LOG_TAG,
                        "Failed to insert in " + TutorialInfo.URI); //$NON-NLS-1$
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception:", e); //$NON-NLS-1$
        }
    }

    /**
     * Writes every profile column that getUserInfo reads, so an exported Profile round-trips into
     * a single replacement row.
     */
    private void setUserInfo(KidsModeData.Profile p) {
        ContentResolver contentResolver = mContext.getContentResolver();

        try {

            ContentValues cv = new ContentValues();

            cv.put(UserInfo.COL_ID, p._id);
            cv.put(UserInfo.COL_NAME, p.name);
            cv.put(UserInfo.COL_PHOTO, p.photo);
            cv.put(UserInfo.COL_BIRTHDATE, p.birthdate);
            cv.put(UserInfo.COL_PLAYTIMER, p.playtimer);
            cv.put(UserInfo.COL_PLAYTIMER_WEEKEND, p.playtimer_weekend);
            cv.put(UserInfo.COL_BACK_BUTTON, p.back_button);
            cv.put(UserInfo.COL_STORAGE_LOCATION, p.storage_location);
            cv.put(UserInfo.COL_PARALLAX_EFFECT, p.parallax_effect);
            cv.put(UserInfo.COL_DEVICE_OWNER, p.device_owner_name);
            cv.put(UserInfo.COL_OWNER_BIRTHDATE, p.device_owner_birthday);
            cv.put(UserInfo.COL_CHARACTER_BIRTHDATE, p.character_birthday);
            cv.put(UserInfo.COL_USER_CREATION_TIME, p.user_creation_time);
            cv.put(UserInfo.COL_PROFILE_BG_COLOR, p.profile_bg_color);

            contentResolver.delete(UserInfo.URI, null, null);

            if (contentResolver.insert(UserInfo.URI, cv) == null) {
                Log.e(LOG_TAG,
                        "Failed to insert in " + UserInfo.URI); //$NON-NLS-1$
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception:", e); //$NON-NLS-1$
        }
    }

    /**
     * Returns the number of rows the provider deleted, or 0 when the delete throws; the exception
     * is logged together with the URI.
     */
    private int wipeData(Uri uri) {
        int ret = 0;
        ContentResolver contentResolver = mContext.getContentResolver();

        try {

            ret = contentResolver.delete(uri, null, null);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + uri, e); //$NON-NLS-1$
        }

        return ret;
    }

    /**
     * Joins the dumps of all six tables in a fixed order, each followed by a blank line. It
     * returns an empty string if initialization still fails.
     */
    public String getData() {
        StringBuilder mbuilder = new StringBuilder();

        if (isInitialized()) {
            mbuilder.append(getData(UserInfo.URI) + "\n\n"); //$NON-NLS-1$
            mbuilder.append(getData(DeviceUsed30Days.URI) + "\n\n");
            mbuilder.append(getData(ParentControlInfo.SETUPWIZARD_CONTENT_URI) + "\n\n"); //$NON-NLS-1$
            mbuilder.append(getData(ContactsWhitelist.URI) + "\n\n"); //$NON-NLS-1$
            mbuilder.append(getData(BuddyInfo.URI) + "\n\n");
            mbuilder.append(getData(TutorialInfo.URI) + "\n\n");
        }

        return mbuilder.toString();

    }

    /**
     * Get Kids-mode data
     * 
     * @return <b>KidsModeData</b>, or null if the provider is not initialized
     */
    public KidsModeData getKidsModeData() {
        KidsModeData retVal = null;
        if (isInitialized()) {
            retVal = new KidsModeData();

            // Each read fails on its own and returns a default object, so the result can mix real
            // rows with defaults; it is null only when initialization fails.
            retVal.userInfo = getUserInfo();
            retVal.parentControlInfo = getParentControlInfo();
            retVal.buddyInfo = getBuddyInfo();
            retVal.tutorialInfo = getTutorialInfo();
        }

        return retVal;
    }

    /**
     * Get Provider initialized status, initializing it if needed.
     * 
     * @return <b>true</b> if initialized
     */
    public boolean isInitialized() {
        // Retries init() on every call until it succeeds, so a provider that was unavailable at
        // construction can still be used later.
        if (!initialized) {
            init();
        }

        return initialized;
    }

    /**
     * Runs the four lookups in order. If one throws, the ones after it are skipped, positions
     * already updated by earlier lookups are kept, and all four run again on the next call.
     */
    public void init() {
        if (!initialized) {
            try {
                initUserInfo();
                initBuddyInfo();
                initParentControlInfo();
                initTutorialInfo();

                initialized = true;
            } catch (Exception e) {
                initialized = false;
                Log.e(LOG_TAG, "Exception:", e); //$NON-NLS-1$
            }
        }
    }

    /**
     * Set Kids-mode data
     * 
     * @param td -
     * @return - true if operation is successful
     */
    public boolean setKidsModeData(KidsModeData td) {
        // Returns true whenever the instance is initialized, because the set methods for the
        // tables log their own failures and do not report them.
        boolean ret = false;
        if (isInitialized()) {
            // Passwords and the back-key setting are applied before the provider tables are
            // rewritten.
            setPassword(td.pinCode, td.backupPasscode);
            setBlockBackKey(td.blockBackKey);

            setUserInfo(td.userInfo);
            setParentControlInfo(td.parentControlInfo);
            setBuddyInfo(td.buddyInfo);
            setTutorialInfo(td.tutorialInfo);

            ret = true;
        }

        return ret;
    }

    /**
     * Delete the data of all Kids-mode provider tables.
     */
    public void wipeData() {

        // Clears all six tables, including the devices-used and whitelist tables that
        // setKidsModeData never writes; the password and the system settings are left as they are.
        if (isInitialized()) {
            wipeData(UserInfo.URI);
            wipeData(DeviceUsed30Days.URI);
            wipeData(ParentControlInfo.SETUPWIZARD_CONTENT_URI);
            wipeData(ContactsWhitelist.URI);
            wipeData(BuddyInfo.URI);
            wipeData(TutorialInfo.URI);
        }
    }
}
