/*
 * Derives AES keys from a password with PBKDF2 (HMAC-SHA1, fixed salt, RMCOUNTER iterations, 128
 * bits) and uses them to encrypt text to Base64 and back. encrypt and decrypt both go through
 * generateKey, so the same password string always yields the same key. decryptAndVerify succeeds
 * only when a ciphertext decrypts to its own key string. getDecryptionKey decrypts a wrapped key
 * with a password and returns null on any failure.
 */
package com.dornelia.retailmode.tool;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class RmUtil implements RmConstants
{
	/**
	 * Runs the same derivation as generateKey but returns the 16 key bytes converted to a String
	 * with the platform default charset.
	 */
	public static String getKey(String inKey) throws Exception
	{
		SecretKeyFactory factory = null;
		SecretKey tmp = null;
		SecretKey secret = null;

		factory = SecretKeyFactory.getInstance(RMKEYGENALGORITHM);

		KeySpec spec = new PBEKeySpec(inKey.toCharArray(), RMSALT.getBytes(),
				RMCOUNTER, 128);
		tmp = factory.generateSecret(spec);
		secret = new SecretKeySpec(tmp.getEncoded(), "AES");

		return new String(secret.getEncoded());
	}

	public static String getIv()
	{
		return RMIVSTR;
	}

	public static String decrypt(String message, String deckey)
			throws InvalidKeyException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException,
			NoSuchAlgorithmException, Exception
	{
		Cipher ecipher;

		// Plain "AES" picks the provider's default mode and padding and takes no IV; it must match
		// the transformation in encrypt, or decryption fails.
		ecipher = Cipher.getInstance("AES");
		ecipher.init(Cipher.DECRYPT_MODE, generateKey(deckey));

		// Expects text produced by encrypt; with a wrong key the final padding check typically
		// fails and BadPaddingException is thrown.
		byte[] utf8 = ecipher.doFinal(Base64.decode(message, 0));

		return new String(utf8);
	}

	public static String encrypt(String message, String inKey)
			throws InvalidKeyException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException,
			NoSuchAlgorithmException, Exception
	{

		Log.println("encrypt: Input: " + message);
		Cipher ecipher;

		ecipher = Cipher.getInstance("AES");
		ecipher.init(Cipher.ENCRYPT_MODE, generateKey(inKey));

		// Text becomes bytes in the platform default charset, and decrypt turns them back with the
		// same default, so both sides need the same default.
		byte[] utf8 = ecipher.doFinal(message.getBytes());

		// Encode bytes to base64 to get a string
		return Base64.encodeToString(utf8, 0);
	}

	public static SecretKey generateKey(String inKey) throws Exception
	{
		SecretKeyFactory factory = null;
		SecretKey tmp = null;
		SecretKey secret = null;

		factory = SecretKeyFactory.getInstance(RMKEYGENALGORITHM);

		// 128 is the key length in bits, giving a 16-byte AES-128 key; because the salt is fixed,
		// equal passwords give equal keys.
		KeySpec spec = new PBEKeySpec(inKey.toCharArray(), RMSALT.getBytes(),
				RMCOUNTER, 128);
		tmp = factory.generateSecret(spec);
		secret = new SecretKeySpec(tmp.getEncoded(), "AES");

		return secret;
	}

	public static boolean decryptAndVerify(String inContent, String inMainKey)
			throws Exception
	{
		boolean ret = false;
		if ((inContent == null) || (inMainKey == null))
		{
			return (false);
		}

		String outContent = null;

		outContent = decrypt(inContent, inMainKey);
		// Passes only if the content is the key string encrypted under itself, so decrypting
		// proves the caller holds the right key.
		if (!outContent.equals(inMainKey))
		{
			ret = false;
			Log.println(" decryptAndVerify returns fail");
		} else
		{
			ret = true;
			Log.println(" decryptAndVerify returns success");
		}
		return (ret);
	}

	public static String getDecryptionKey(String inKey, String inPassWord)
	{
		String mainkey = null;
		if ((inKey == null) || (inPassWord == null))
		{
			return (null);
		}

		try
		{
			// Every exception is printed and swallowed, leaving mainkey null, so callers must
			// treat null as failure.
			mainkey = decrypt(inKey, inPassWord);
		} catch (InvalidKeyException e)
		{
			e.printStackTrace();
		} catch (BadPaddingException e)
		{
			e.printStackTrace();
		} catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
		} catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return (mainkey);
	}
}
