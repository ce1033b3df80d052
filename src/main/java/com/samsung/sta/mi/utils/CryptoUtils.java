/*
 * AES in CBC mode with PKCS5 padding, for byte arrays and for streams, keyed by the first 16 bytes
 * of a SHA-256 digest of a salt string's UTF-8 bytes. Encryption writes a random IV the size of
 * one cipher block ahead of the ciphertext; decryption reads that block back as the IV. Both sides
 * must therefore use the same salt and this layout. Helpers also split a 16-bit value into bytes
 * and reverse byte order for 16 and 32-bit values.
 */
package com.samsung.sta.mi.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String AES_ALGORITHM = "AES";
    

    /**
     * Gives the upper byte, so 0x1234 gives 0x12; the mask drops the copies of the sign bit that
     * the shift brings in for negative values.
     */
    public static byte HI_UINT16(short a) { 
        return (byte)(((a) >> 8) & 0xFF); 
    }
    /**
     * Gives the lower byte, so 0x1234 gives 0x34.
     */
    public static  byte LO_UINT16(short a) {
        return (byte)(((a) & 0xFF)); 
    }

    /**
     * SHA-256 yields 32 bytes, and only the first 16 are kept, so the key is AES-128. The same
     * salt always yields the same key.
     */
    public static SecretKeySpec StreamCrypt(String salt) throws NoSuchAlgorithmException, UnsupportedEncodingException, NoSuchPaddingException 
    {
        // Make a KEY
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(salt.getBytes("UTF-8"));
        byte[] aesKey = new byte[16];
        System.arraycopy(digest.digest(), 0, aesKey, 0, aesKey.length);
            SecretKeySpec skc = new SecretKeySpec(aesKey, AES_ALGORITHM);
        return skc;
    }

    // change my endianess
    public static int changeEndianess(int value)
    {
        int b1 = (value >> 0) & 0xff;
        int b2 = (value >> 8) & 0xff;
        int b3 = (value >> 16) & 0xff;
        int b4 = (value >> 24) & 0xff;
        return b1 << 24 | b2 << 16 | b3 << 8 | b4 << 0;
    }

    // change my endianess
    public static short changeEndianess(short value)
    {
        int b1 = (value >> 0) & 0xff;
        int b2 = (value >> 8) & 0xff;
        return (short) (b1 << 8 | b2<< 0);
    }

    /**
     * Expects the layout encrypt produces, the IV block followed by ciphertext, and reads the
     * decrypted stream to the end into one array.
     */
    public static byte[] decrypt(byte[] bytes, String salt) throws Exception {
        SecretKeySpec key = StreamCrypt(salt);
        byte[] outputbytes = FileUtils.getBytesFromInputStream(decryptStream(new ByteArrayInputStream(bytes),key));
        return outputbytes;
    }

    /**
     * Takes one cipher block, 16 bytes for AES, from the front of the stream as the IV and returns
     * a CipherInputStream over the rest. Returns null when the stream is already at its end or the
     * cipher cannot be created.
     */
    public static InputStream decryptStream(InputStream in, SecretKeySpec key) throws IOException, InvalidKeyException, InvalidAlgorithmParameterException{
        try {
        final Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        final IvParameterSpec iv ;
        {
            byte[] realIV = new byte[cipher.getBlockSize()];
            {
                int blockSize = realIV.length;
                try {
                    int readsize = in.read(realIV);
                    if (readsize == -1) {
                        System.out.println("decryptStream() readsize is -1, return null");
                        return null;
                    }
                }
                catch(IndexOutOfBoundsException e) {
                    System.out.println("decryptStream(): " + e);
                    return null;
                }
            }
            iv = new IvParameterSpec(realIV);
        }

        // The cipher is set up only after the IV is read, so the returned stream starts at the
        // first ciphertext byte.
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return new CipherInputStream(in, cipher);
    
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Close is needed before reading the buffer, because CipherOutputStream writes the final
     * padded block only on close. A 20-byte input gives 16 IV bytes plus 32 ciphertext bytes, 48
     * in all.
     */
    public static byte[] encrypt(byte[] bytes, String salt) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        SecretKeySpec key = StreamCrypt(salt);
        OutputStream out = encryptStream(outputStream,key);
        out.write(bytes);
        out.close();
        return  outputStream.toByteArray();
    }

    /**
     * The random IV goes to the output before any ciphertext, so the same input and salt encrypt
     * differently each time. The caller must close the returned stream to flush the last block.
     */
    public static OutputStream encryptStream(OutputStream out, SecretKeySpec key) throws IOException,InvalidKeyException, InvalidAlgorithmParameterException{
        try{
        final Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        final IvParameterSpec iv;
        {
            byte[] ivRandomBytes = new byte[cipher.getBlockSize()];
            new SecureRandom().nextBytes(ivRandomBytes);
            iv = new IvParameterSpec(ivRandomBytes);
            out.write(ivRandomBytes);
        }

        cipher.init(Cipher.ENCRYPT_MODE, key,iv);
        return new CipherOutputStream(out, cipher);
        
    } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
    } catch (NoSuchPaddingException e) {
        e.printStackTrace();
    }
        return null;
    }

}
