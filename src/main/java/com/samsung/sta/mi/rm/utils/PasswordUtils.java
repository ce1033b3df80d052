/*
 * Checks entered passwords against stored digests and keeps a per-channel password for later use.
 * Channel data comes from PayloadInfo, keyed by region and then channel, while the chosen region,
 * channel and encrypted "channel_pwd_cookie" live in RMSettings. validatePassword accepts a
 * channel password only if RmUtil can derive a key from the channel's encMainKey with it, and
 * savePassword then stores the channel and the encrypted password. getPassword and
 * getDecryptionKey reverse that, decrypting the cookie with a key built from the channel's
 * keyHash. Every validator returns 0 on success or a string resource ID naming the failure.
 */
package com.samsung.sta.mi.rm.utils;

import android.content.Context;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.tool.ChannelInfo;
import com.samsung.sta.mi.rm.tool.PayloadInfo;
import com.samsung.sta.mi.rm.tool.RegionInfo;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.AnalyticsUtils;
import com.dornelia.retailmode.tool.DigestSha1;
import com.dornelia.retailmode.tool.RmUtil;

import java.security.Key;
import java.util.regex.Pattern;

public class PasswordUtils {

    private static final String LOG_TAG = "PasswordUtils";

    /**
     * Returns null when either code is null or the payload has no entry for the region; otherwise
     * it returns the region's lookup for the channel.
     */
    private static ChannelInfo getChannelInfo(String storedRegion, String channelCode) {
        if (storedRegion == null || channelCode == null) {
            Log.d(LOG_TAG,
                            "Unable to read carrier information or carrier cookie!");
            return null;
        }

        RegionInfo regionInfo = PayloadInfo.getInstance().get(storedRegion);
        if (regionInfo != null)
            return regionInfo.get(channelCode);
        else
            Log.d(LOG_TAG, "Unable to read regionInfo from RmPayload");
        return null;
    }

    /**
     * Needs the stored cookie, region and channel; if any is null it returns null. It also returns
     * null when the channel is not found or RmUtil throws. A null password from a failed cookie
     * decryption is still passed to RmUtil.
     */
    public static String getDecryptionKey(Context context) {

        String pwdCookie = null;

        String channelCode = null;

        // Read carrierCookie
        RMSettings localRmSettings = RMSettings.getInstance(context);
        pwdCookie = localRmSettings.getSetting("channel_pwd_cookie");

        String storedRegion = RMSettings.getRegionCode(context);
        channelCode = RMSettings.getChannelCode(context);

        if (storedRegion == null || channelCode == null
                || pwdCookie == null) {
            Log.d(LOG_TAG,
                            "Unable to read carrier information or carrier cookie!");
            return null;
        }

        String decryptionKey = null;
        ChannelInfo channelInfo = getChannelInfo(storedRegion, channelCode);

        if (channelInfo != null) {
            // Get Decrypted password from Cookie
            String decPwdCookie = getPassword(pwdCookie, channelInfo);
            try {
                // Derive the decryption key from the encrypted main key
                decryptionKey = RmUtil.getDecryptionKey(channelInfo.encMainKey, decPwdCookie);
            } catch (Exception ex) {
                decryptionKey = null;
                Log.e(LOG_TAG, "Error while getting store/carrier cookie", ex);
            }
        } else {
            Log.d(LOG_TAG, "Unable to read channelInfo from RmPayload");
        }

        return decryptionKey;
    }

    /**
     * Same preconditions as getDecryptionKey, but returns the decrypted cookie itself, which is
     * the channel password that validatePassword saved.
     */
    public static String getPassword(Context context) {
        String pwdCookie = null;
        String channelCode = null;

        // Read carrierCookie
        RMSettings localRmSettings = RMSettings.getInstance(context);
        pwdCookie = localRmSettings.getSetting("channel_pwd_cookie");

        String storedRegion = RMSettings.getRegionCode(context);
        channelCode = RMSettings.getChannelCode(context);

        if (storedRegion == null || channelCode == null
                || pwdCookie == null) {
            Log.d(LOG_TAG,
                            "Unable to read carrier information or carrier cookie!");
            return null;
        }

        ChannelInfo channelInfo = getChannelInfo(storedRegion, channelCode);
        if (channelInfo != null) {
            return getPassword(pwdCookie, channelInfo);
        }
        Log.d(LOG_TAG, "Unable to read channelInfo from RmPayload");

        return null;
    }
    /**
     * Inverse of the encryption in savePassword: the same keyHash gives the same key through
     * SecurityUtils.getGenerationKey, and both sides must use the same transformation. Any
     * decryption failure is logged and returns null.
     */
    private static String getPassword(String pwdCookie, ChannelInfo channelInfo) {
        Key pwdKey = SecurityUtils.getGenerationKey(channelInfo.keyHash);
        try {
            return SecurityUtils.decrypt("DES/ECB/PKCS5Padding", pwdCookie, pwdKey);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Error while getting store/carrier cookie", ex);
            return null;
        }
    }
    /**
     * Writes only when the region or channel differs from the stored ones, so re-entering the
     * password for the current channel leaves the cookie as it is. region and channelCode must be
     * non-null because equals is called on them. It also stores the accounts string from
     * AnalyticsUtils under "googleAccount". If encryption throws, the new channel stays saved
     * without a matching cookie.
     */
    private static void savePassword(Context context, String region, String channelCode, String password, String keyHash) {

        String storedRegion = RMSettings.getRegionCode(context);
        String storedChannel = RMSettings.getChannelCode(context);

        if (!region.equals(storedRegion) || !channelCode.equals(storedChannel)) {
            RMSettings localRmSettings = RMSettings.getInstance(context);
            localRmSettings.setChannel(region, channelCode);
            String googleAccounts = AnalyticsUtils.getGoogleAccounts(context);
            localRmSettings.setSetting("googleAccount", googleAccounts);

            Key pwdKey = SecurityUtils.getGenerationKey(keyHash);
            try {
                localRmSettings.setSetting("channel_pwd_cookie" , SecurityUtils.encrypt("DES/ECB/PKCS5Padding", password, pwdKey));
            } catch (Exception e) {
                Log.e(LOG_TAG, "Unable to store carrier cookie. Update can't happen automatically!", e);
            }
        }
    }

    /**
     * Null or empty input is rejected before any digest check. The expected digest is a fixed
     * string here, while the dev and QA checks take theirs from PayloadInfo.
     */
    public static int validateAdvancedDemoPassword(String text) {
        if ((text == null) || text.isEmpty()) {
            Log.e(LOG_TAG, "Entered password is null");
            return R.string.check_password;
        }

        if (!verifyDigest(text, "q0M7xKVS2DjtNaG5H580I35nGis=\n")) {
            return R.string.check_password;
        }

        return 0;
    }

    /**
     * Same shape as validateAdvancedDemoPassword, checked against the payload's devKeyHash.
     */
    public static int validateDevPassword(String text) {
        if ((text == null) || text.isEmpty()) {
            Log.e(LOG_TAG, "Entered password is null");
            return R.string.check_password;
        }

        if (!verifyDigest(text, PayloadInfo.getInstance().devKeyHash)) {
            return R.string.check_password;
        }

        return 0;
    }

    public static int validateEmail(String text) {
        if ((text == null) || text.isEmpty()) {
            Log.e(LOG_TAG, "Entered invalid email");
            return R.string.check_email;
        } else {
            Pattern pattern = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
            boolean  valueEntered = pattern.matcher(text).matches();
            if(!valueEntered){
                return R.string.check_email;
            }
        }

        return 0;
    }

    /**
     * Fixed expected digest, like the advanced demo check.
     */
    public static int validateHQPassword(String text) {
        if ((text == null) || text.isEmpty()) {
            Log.e(LOG_TAG, "Entered password is null");
            return R.string.check_password;
        }

        if (!verifyDigest(text, "uwji1xKFtkCaW5+yb+Zdb8ml2cU=\n")) {
            return R.string.check_password;
        }

        return 0;
    }

    /**
     * A null selected region or channel falls back to the stored one. When a channel is already
     * stored and the password matches masterKeyHash, it returns 0 without checking the selection
     * or saving anything. Otherwise the selection must exist in the payload and the password must
     * match its keyHash. RmUtil must also derive a non-null key from encMainKey. Only then does
     * savePassword run, and it writes only if the channel changed.
     */
    public static int validatePassword(Context context, String selRegionCode, String selChannelCode,
                                            String pwdText) {
        if (pwdText == null || pwdText.isEmpty()) {
            Log.e(LOG_TAG, "Entered password is null");
            return R.string.check_password;
        }
        String storedRegion = RMSettings.getRegionCode(context);
        String storedChannel = RMSettings.getChannelCode(context);
        boolean channelAlreadySet = false;

        PayloadInfo rmPayload = PayloadInfo.getInstance();
        ChannelInfo selChannelInfo = null;
        RegionInfo regionInfo = null;

        if (storedRegion != null && storedChannel != null)
            channelAlreadySet = true;

        if (selRegionCode == null)
            selRegionCode = storedRegion;

        if (selChannelCode == null)
            selChannelCode = storedChannel;

        if (selRegionCode != null && selChannelCode != null) {
            regionInfo = rmPayload.get(selRegionCode);
            if (regionInfo != null)
                selChannelInfo = regionInfo.get(selChannelCode);
        }

        // Short-circuit order: the master digest is tried only when a channel is already stored,
        // so before any channel is set the master password gets no special pass.
        if (!channelAlreadySet || !verifyDigest(pwdText, rmPayload.masterKeyHash)) {

            if (regionInfo == null || selChannelInfo == null) {
                Log.e(LOG_TAG, "Region/Channel not found");
                return R.string.check_region_channel;
            }

            if (verifyDigest(pwdText, selChannelInfo.keyHash)) {

                // Unlike in getDecryptionKey, an exception thrown by RmUtil here is not caught and
                // reaches the caller.
                String decPwd = RmUtil.getDecryptionKey(selChannelInfo.encMainKey,  pwdText);
                if (decPwd != null) {
                    savePassword(context, regionInfo.regionCode, selChannelInfo.channelCode, pwdText,
                            selChannelInfo.keyHash);
                } else {
                    Log.e(LOG_TAG, "Unable to identify decryption key!");
                    return R.string.decryption_not_found;
                }
            }
            else {
                Log.e(LOG_TAG, "Password did not match");
                return R.string.check_channel_password;
            }

        }
        return 0;
    }

    /**
     * QA variant, checked against the payload's qaKeyHash.
     */
    public static int validateQAPassword(String text) {
        if ((text == null) || text.isEmpty()) {
            Log.e(LOG_TAG, "Entered password is null");
            return R.string.check_password;
        }

        if (!verifyDigest(text, PayloadInfo.getInstance().qaKeyHash)) {
            return R.string.check_password;
        }

        return 0;
    }

    /**
     * Any exception from the digest check is logged and counts as a mismatch, so every validator
     * returns its failure code instead of throwing.
     */
    private static boolean verifyDigest(String password, String hashKey) {
        boolean bResult = false;

        try {
            bResult = DigestSha1.verifyDigest(password, hashKey);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + e);
        }

        return bResult;
    }

}
