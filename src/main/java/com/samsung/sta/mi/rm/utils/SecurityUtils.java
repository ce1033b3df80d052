/*
 * Hashing and cipher helpers. SHA-256 digests are returned as single-line Base64, and encrypt and
 * decrypt wrap a caller-chosen transformation in Base64 text. getGenerationKey builds DES keys
 * from text or bytes for those two methods. Text from encrypt can be read back by decrypt with the
 * same transformation and key. The hash helpers swallow a missing-algorithm error and return an
 * empty string, while the cipher helpers log failures and rethrow them.
 */
package com.samsung.sta.mi.rm.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class SecurityUtils {

    private static final String LOG_TAG = "Security";

    /**
     * Hashes the device ID, Build.SERIAL and the androidID text joined in that order. The "" +
     * prefix turns a null device ID into the text "null" rather than failing. Null is returned
     * only when TelephonyManager is unavailable.
     */
    public static String SHA256deviceID(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String tmDevice = "" + tm.getDeviceId();
            String androidID = "android_id";
            String serialNum = "" + Build.SERIAL;

            // concatenation of String
            String txtSrc = tmDevice + serialNum + androidID;

            String hashDeviceId = "";
            try {
                MessageDigest msgDigest = MessageDigest.getInstance("SHA-256");
                // getBytes() uses the platform default charset, so the hash of non-ASCII input
                // depends on that charset.
                msgDigest.update(txtSrc.getBytes());
                byte[] byteData = msgDigest.digest();
                hashDeviceId = Base64.encodeToString(byteData, Base64.DEFAULT);

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            // strip line breaks added by Base64
            hashDeviceId = hashDeviceId.replaceAll("\\r\\n|\\r|\\n", "");
            return hashDeviceId;
        } else {
            Log.w(LOG_TAG, "[DeviceCollector][SHA256deviceID] : TelephonyManager is null");
            return null;
        }
    }

    /**
     * Base64-decodes src, decrypts it and builds the text with the platform default charset. Bad
     * Base64, a null key or a padding failure is logged and rethrown.
     */
    public static String decrypt(String algorithm, String src, Key key) throws Exception {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decrypted = Base64.decode(src, Base64.DEFAULT);
            byte[] utf8 = cipher.doFinal(decrypted);
            String output = new String(utf8);

            return output;
        } catch (Exception e) {
            Log.w(LOG_TAG, "decrypt Failed!!");
            throw e;
        }
    }

    /**
     * Example: a SHA-256 digest is 32 bytes, which Base64 turns into 44 characters plus a trailing
     * newline under DEFAULT. The replaceAll below drops that newline. A null txtSrc throws
     * NullPointerException, which is not caught.
     */
    public static String encodeString(String txtSrc) {
        String hashDeviceId = "";
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("SHA-256");
            msgDigest.update(txtSrc.getBytes());
            byte[] byteData = msgDigest.digest();
            hashDeviceId = Base64.encodeToString(byteData, Base64.DEFAULT);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // strip line breaks added by Base64
        hashDeviceId = hashDeviceId.replaceAll("\\r\\n|\\r|\\n", "");
        return hashDeviceId;
    }

    /**
     * Encrypts the UTF-8 bytes and returns Base64 with DEFAULT flags, so line breaks are kept,
     * unlike the hash helpers; decrypt's DEFAULT decode accepts them. Failures are logged and
     * rethrown.
     */
    public static String encrypt(String transformation, String string, Key key) throws Exception {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = string.getBytes("UTF-8");
            encrypted = cipher.doFinal(encrypted);
            String string2 = Base64.encodeToString(encrypted, Base64.DEFAULT);
            return string2;
        } catch (Exception e) {
            Log.w(LOG_TAG, "decrypt Failed!!");
            throw e;
        }

    }


    /**
     * The key text is turned into bytes with the platform default charset.
     */
    public static Key getGenerationKey(String key) {
        return getGenerationKey(key.getBytes());
    }

    /**
     * DESKeySpec uses the first 8 bytes. Fewer than 8 gives InvalidKeyException, which is caught,
     * and null is returned; encrypt or decrypt then fails in cipher.init. A null array throws
     * NullPointerException, which is not caught.
     */
    public static Key getGenerationKey(byte[] key) {
        Key secretKey = null;
        try {
            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            secretKey = keyFactory.generateSecret(desKeySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return secretKey;
    }
}
