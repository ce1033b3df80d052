/*
 * Computes a SHA-1 digest of a string and checks it against an expected value. SHA1 hashes the
 * string's ISO-8859-1 bytes and Base64-encodes the 20-byte result. verifyDigest recomputes that
 * digest for the input and returns true only when it equals the given string exactly. It returns
 * false when either argument is null.
 */
package com.dornelia.retailmode.tool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestSha1 implements RmConstants
{
	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException
	{
		MessageDigest md;
		md = MessageDigest.getInstance(RMDIGESTALGORITHM);
		byte[] sha1hash;
		md.update(text.getBytes("iso-8859-1"), 0, text.length());
		sha1hash = md.digest();

		return Base64.encodeToString(sha1hash, 0);
	}

	public static boolean verifyDigest(String inPayLoad, String outPayLoad) throws Exception
	{
		boolean ret = false;

		if ((inPayLoad == null) || (outPayLoad == null))
		{
			return (false);
		}

		String DigestString = SHA1(inPayLoad);

		Log.println("Digest:" + "  inDigest: " + outPayLoad + " outDigest: "
				+ DigestString);
		if (!DigestString.equals(outPayLoad))
		{
			Log.println(" Digests are not equal");
			ret = false;
		} else
		{
			Log.println(" Digests are equal");
			ret = true;
		}
		return (ret);
	}
}
