/*
 * Writes the device's motion, gesture, air motion and finger air view switches in Settings.System
 * from one boolean, and sends change broadcasts so listeners learn of the new state. enableMotion
 * is the only public entry: up to Jelly Bean it takes the legacy path, and later releases take the
 * ForJ path. Both paths turn true into 1 and false into 0, and consult ConfigSettings flags to
 * decide which groups are written. The legacy path writes nothing unless useTurnOnMotionActivation
 * is set. The ForJ path also checks useTurnOnAllGestures and writes the finger air view keys on
 * every call.
 */
package com.samsung.sta.mi.rm.manager.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.samsung.sta.mi.config.ConfigSettings;

public class MotionSettings {

    /**
     * Settings.System key names, each stored as an int switch, with 1 for on and 0 for off.
     */
    private static final String MOTION_ENGINE = "motion_engine";
    public static final String AIR_MOTION_ENGINE = "air_motion_engine";
    public static final String SURFACE_MOTION_ENGINE = "surface_motion_engine";
    public static final String AIR_MOTION_TURN = "air_motion_turn";

    /**
     * Caller's context, used for the content resolver, for the ConfigSettings lookups and for
     * sending broadcasts.
     */
    private Context context;

    /**
     * Written only by the ForJ path.
     */
    private static final String MASTER_MOTION = "master_motion";

    private static final String MOTION_ZOOMING = "motion_zooming";
    /**
     * Individual motion switches, written by both paths under useTurnOnMotionActivation.
     */
    private static final String MOTION_TILT_TO_SCROLL_LIST = "motion_tilt_to_scroll_list";
    private static final String MOTION_PANNING = "motion_panning";
    private static final String MOTION_PAN_TO_BROWSE_IMAGE = "motion_pan_to_browse_image";
    private static final String MOTION_SHAKE = "motion_shake";
    private static final String MOTION_DOUBLE_TAP = "motion_double_tap";
    private static final String MOTION_PICK_UP = "motion_pick_up";
    private static final String MOTION_PICK_UP_TO_CALL_OUT = "motion_pick_up_to_call_out";
    private static final String MOTION_OVERTURN = "motion_overturn";
    private static final String SURFACE_PALM_SWIPE = "surface_palm_swipe";
    private static final String SURFACE_PALM_TOUCH = "surface_palm_touch";
    private static final String SURFACE_TAP_AND_TWIST = "surface_tap_and_twist";
    /**
     * Air motion switches. The legacy path writes all of them. The ForJ path writes only some
     * under useTurnOnAllGestures, and never AIR_MOTION_WEB_NAVIGATE or AIR_MOTION_NOTE_SWAP.
     */
    private static final String AIR_MOTION_GLANCE_VIEW = "air_motion_glance_view";
    private static final String AIR_MOTION_WEB_NAVIGATE = "air_motion_web_navigate";
    private static final String AIR_MOTION_NOTE_SWAP = "air_motion_note_swap";
    private static final String AIR_MOTION_SCROLL = "air_motion_scroll";
    private static final String AIR_MOTION_ITEM_MOVE = "air_motion_item_move";
    private static final String AIR_MOTION_CLIP = "air_motion_clip";
    private static final String AIR_MOTION_CALL_ACCEPT = "air_motion_call_accept";

    //for J version only
    public static final String GLANCE_VIEW_BATTERY_CHARGING_INFO = "glance_view_battery_charging_info";
    /**
     * Glance view sub-switches, written only by the ForJ path.
     */
    public static final String GLANCE_VIEW_NOTIFICATION = "glance_view_notification";
    public static final String GLANCE_VIEW_MISSED_CALL = "glance_view_missed_call";
    public static final String GLANCE_VIEW_NEW_MESSAGE = "glance_view_new_message";
    public static final String GLANCE_VIEW_NOW_PLAYING_MUSIC = "glance_view_now_playing_music";

    // for J version only
    private static final String FINGER_AIR_VIEW = "finger_air_view";
    /**
     * Finger air view keys, written only by the ForJ path and outside any config check.
     */
    private static final String FINGER_AIR_VIEW_INFORMATION_PREVIEW = "finger_air_view_information_preview";
    private static final String FINGER_AIR_VIEW_PROGRESS_BAR_PREVIEW = "finger_air_view_pregress_bar_preview";
    private static final String FINGER_AIR_VIEW_SPEED_DIAL_TIP = "finger_air_view_speed_dial_tip";
    private static final String FINGER_AIR_VIEW_MAGNIFIER = "finger_air_view_magnifier";
    private static final String FINGER_AIR_VIEW_SOUND_AND_HAPTIC_FEEDBACK = "finger_air_view_sound_and_haptic_feedback";
    private static final String FINGER_AIR_VIEW_POINTER = "finger_air_view_pointer";
    private static final String FINGER_AIR_VIEW_SHOW_UP_INDICATOR = "finger_air_view_show_up_indicator";

    /**
     * Holds no other state, so each enableMotion call reads the config flags again.
     */
    public MotionSettings(Context context) {
        super();
        this.context = context;
    }

    /**
     * Sends action com.sec.motions.MOTIONS_SETTINGS_CHANGED with the boolean extra isEnable set to
     * value. Both paths call it right after writing motion_engine.
     */
    private void broadcastMotionChanged(boolean value) {
        Intent settingsChangedIntent = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
        settingsChangedIntent.putExtra("isEnable", value);
        context.sendBroadcast(settingsChangedIntent);

    }

    /**
     * Three blocks run in order: the gesture keys under useTurnOnAllGestures, the motion keys
     * under useTurnOnMotionActivation, then the finger air view keys unconditionally. The blocks
     * do not depend on each other, so with both flags off only the finger air view keys change.
     */
    private void enableGestureAndMotionForJ (boolean value) {

        // The resolver is fetched once and reused for every write in this method.
        ContentResolver myCR = context.getContentResolver();

        // true maps to 1 and false to 0, the int form used for each switch below.
        int intValue = (value) ? 1 : 0;
        
        
        // When set, writes the air motion engine, glance view and air gesture keys. Several of
        // them are followed by a com.sec.gesture broadcast carrying isEnable.
        if (ConfigSettings.instance(context).useTurnOnAllGestures()) {
            // turn gesture on
            Settings.System.putInt(myCR,
                    AIR_MOTION_ENGINE,
                    intValue);
            Settings.System.putInt(myCR,
                    AIR_MOTION_GLANCE_VIEW,
                    intValue);
            Intent glanceViewChangedIntent = new Intent("com.android.settings.GlanceViewChanged");
            glanceViewChangedIntent.putExtra("GlanceViewState", intValue);
            Settings.System.putInt(myCR,
                    GLANCE_VIEW_BATTERY_CHARGING_INFO,
                    intValue);
            Settings.System.putInt(myCR,
                    GLANCE_VIEW_NOTIFICATION,
                    intValue);
            Settings.System.putInt(myCR,
                    GLANCE_VIEW_MISSED_CALL,
                    intValue);
            Settings.System.putInt(myCR,
                    GLANCE_VIEW_NEW_MESSAGE,
                    intValue);
            Settings.System.putInt(myCR,
                    GLANCE_VIEW_NOW_PLAYING_MUSIC,
                    intValue);
            Settings.System.putInt(myCR,
                    AIR_MOTION_ITEM_MOVE,
                    intValue);

            // Broadcast motions state
            Intent airMotionSettingsChangedIntent1 = new Intent(
                    "com.sec.gesture.AIR_MOTION_SETTINGS_CHANGED");
            // Each air gesture broadcast is sent after the putInt for its key.
            airMotionSettingsChangedIntent1.putExtra("isEnable", value);
            context.sendBroadcast(airMotionSettingsChangedIntent1);

            // The literal is the same key as AIR_MOTION_SCROLL.
            Settings.System.putInt(myCR,
                    "air_motion_scroll",
                    intValue);

            Intent airScrollSettingsChangedIntent = new Intent(
                    "com.sec.gesture.AIR_SCROLL_SETTINGS_CHANGED");
            airScrollSettingsChangedIntent.putExtra("isEnable", value);
            context.sendBroadcast(airScrollSettingsChangedIntent);

            // AIR_MOTION_TURN is written before the browse broadcast that follows.
            Settings.System.putInt(myCR,
                    AIR_MOTION_TURN,
                    intValue);

            Intent airBrowseSettingsChangedIntent = new Intent(
                    "com.sec.gesture.AIR_BROWSE_SETTINGS_CHANGED");
            airBrowseSettingsChangedIntent.putExtra("isEnable", value);
            context.sendBroadcast(airBrowseSettingsChangedIntent);

            Settings.System.putInt(myCR,
                    AIR_MOTION_ITEM_MOVE,
                    intValue);

            Intent airMoveSettingsChangedIntent = new Intent(
                    "com.sec.gesture.AIR_MOVE_SETTINGS_CHANGED");
            airMoveSettingsChangedIntent.putExtra("isEnable", value);
            context.sendBroadcast(airMoveSettingsChangedIntent);

            Settings.System.putInt(myCR,
                    AIR_MOTION_CLIP,
                    intValue);

            Intent airPinSettingsChangedIntent = new Intent(
                    "com.sec.gesture.AIR_PIN_SETTINGS_CHANGED");
            airPinSettingsChangedIntent.putExtra("isEnable", value);
            context.sendBroadcast(airPinSettingsChangedIntent);

            Settings.System.putInt(myCR,
                    AIR_MOTION_CALL_ACCEPT,
                    intValue);
            
            Intent airCallAccpetSettingChangedIntent = new Intent(
                    "com.sec.gesture.AIR_CALL_ACCEPT_SETTINGS_CHANGED");
            airCallAccpetSettingChangedIntent.putExtra("isEnable", value);
            context.sendBroadcast(airCallAccpetSettingChangedIntent);
        }

        //change the settings motion

        if (ConfigSettings.instance(context).useTurnOnMotionActivation()) {
            // turn motion on
            Settings.System.putInt(myCR,
                    MASTER_MOTION,
                    intValue);
            
            Settings.System.putInt(myCR,
                    MOTION_ENGINE,
                    1);

            // The broadcast goes out after master_motion and motion_engine, but before the
            // individual motion and surface keys below are written.
            broadcastMotionChanged(value);

            // //Turn gesture settings

            Settings.System.putInt(myCR,
                    MOTION_ZOOMING,
                    intValue);

            Settings.System.putInt(myCR,
                    MOTION_TILT_TO_SCROLL_LIST,
                    intValue);

            Settings.System.putInt(myCR,
                    MOTION_PANNING,
                    intValue);

            Settings.System.putInt(myCR,
                    MOTION_PAN_TO_BROWSE_IMAGE,
                    intValue);

            Settings.System.putInt(myCR,
                    MOTION_SHAKE,
                    intValue);

            Settings.System.putInt(myCR,
                    MOTION_DOUBLE_TAP,
                    intValue);

            Settings.System.putInt(myCR,
                    MOTION_PICK_UP,
                    intValue);

            Settings.System.putInt(myCR,
                    MOTION_PICK_UP_TO_CALL_OUT,
                    intValue);

            Settings.System.putInt(myCR,
                    MOTION_OVERTURN,
                    intValue);

            // The surface motion engine key is switched with value only in this path; the legacy
            // path does not write it.
            Settings.System.putInt(myCR,
                    SURFACE_MOTION_ENGINE,
                    intValue);

            Settings.System.putInt(myCR,
                    SURFACE_PALM_SWIPE,
                    intValue);

            Settings.System.putInt(myCR,
                    SURFACE_PALM_TOUCH,
                    intValue);

            Settings.System.putInt(myCR,
                    SURFACE_TAP_AND_TWIST,
                    intValue);
            // Sound and haptic feedback is set to 0 for both true and false, here and again in the
            // finger air view block.
            Settings.System.putInt(myCR,
                    FINGER_AIR_VIEW_SOUND_AND_HAPTIC_FEEDBACK,
                    0);
        }

        // turn finger air view on

        Settings.System.putInt(myCR,
                FINGER_AIR_VIEW,
                intValue);

        // These writes sit outside both config checks, so they run on every call to this method.
        Settings.System.putInt(myCR,
                FINGER_AIR_VIEW_INFORMATION_PREVIEW,
                intValue);

        Settings.System.putInt(myCR,
                FINGER_AIR_VIEW_PROGRESS_BAR_PREVIEW,
                intValue);

        Settings.System.putInt(myCR,
                FINGER_AIR_VIEW_SPEED_DIAL_TIP,
                intValue);

        Settings.System.putInt(myCR,
                FINGER_AIR_VIEW_MAGNIFIER,
                intValue);

        Settings.System.putInt(myCR,
                FINGER_AIR_VIEW_SOUND_AND_HAPTIC_FEEDBACK,
                0);
    }

    /**
     * Everything sits under useTurnOnMotionActivation, so with that flag off the method returns
     * without touching settings. It writes the motion, surface gesture and air motion keys with
     * value. It does not write master_motion, the air or surface engine keys, or the finger air
     * view keys.
     */
    private void enableGestureAndMotionLegacy (boolean value) {

        if (ConfigSettings.instance(context).useTurnOnMotionActivation()) {

            ContentResolver myCR = context.getContentResolver();

            int intValue = (value) ? 1 : 0;

            // //Turn gesture settings

            Settings.System.putInt(myCR,
                    MOTION_ZOOMING,
                    intValue);

            Settings.System.putInt(myCR,
                    MOTION_TILT_TO_SCROLL_LIST,
                    intValue);

            Settings.System.putInt(myCR,
                    MOTION_PANNING,
                    intValue);

            Settings.System.putInt(myCR,
                    MOTION_PAN_TO_BROWSE_IMAGE,
                    intValue);

            Settings.System.putInt(myCR,
                    MOTION_SHAKE,
                    intValue);

            Settings.System.putInt(myCR,
                    MOTION_DOUBLE_TAP,
                    intValue);

            Settings.System.putInt(myCR,
                    MOTION_PICK_UP,
                    intValue);

            Settings.System.putInt(myCR,
                    MOTION_PICK_UP_TO_CALL_OUT,
                    intValue);

            Settings.System.putInt(myCR,
                    MOTION_OVERTURN,
                    intValue);

            Settings.System.putInt(myCR,
                    SURFACE_PALM_SWIPE,
                    intValue);

            Settings.System.putInt(myCR,
                    SURFACE_PALM_TOUCH,
                    intValue);

            Settings.System.putInt(myCR,
                    SURFACE_TAP_AND_TWIST,
                    intValue);

            // The air motion keys here get no per-gesture broadcasts; only the single motion
            // broadcast at the end is sent.
            Settings.System.putInt(myCR,
                    AIR_MOTION_GLANCE_VIEW,
                    intValue);
            Settings.System.putInt(myCR,
                    AIR_MOTION_WEB_NAVIGATE,
                    intValue);
            Settings.System.putInt(myCR,
                    AIR_MOTION_NOTE_SWAP,
                    intValue);
            Settings.System.putInt(myCR,
                    AIR_MOTION_SCROLL,
                    intValue);
            Settings.System.putInt(myCR,
                    AIR_MOTION_ITEM_MOVE,
                    intValue);
            Settings.System.putInt(myCR,
                    AIR_MOTION_CLIP,
                    intValue);
            Settings.System.putInt(myCR,
                    AIR_MOTION_CALL_ACCEPT,
                    intValue);

            // motion_engine is written last, after every individual key, and the motion broadcast
            // follows it.
            Settings.System.putInt(myCR,
                    MOTION_ENGINE,
                    value ? 1 : 0);

            broadcastMotionChanged(value);

        }

    }

    /**
     * Picks the path by platform level: SDK_INT 16 (Jelly Bean) or lower takes the legacy path,
     * and 17 or higher takes the ForJ path. For example, on API 19 enableMotion(false) runs
     * enableGestureAndMotionForJ(false), which writes 0 to every key it reaches.
     */
    public void enableMotion (boolean value) {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            enableGestureAndMotionLegacy(value);
        } else {
            enableGestureAndMotionForJ(value);
        }
    }
}
