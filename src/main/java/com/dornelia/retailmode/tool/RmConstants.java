/*
 * Shared file names, algorithm names and numbers for the classes that implement this interface,
 * including the digest name for DigestSha1 and the PBKDF2 settings that RmUtil uses to derive
 * keys.
 */
package com.dornelia.retailmode.tool;

public interface RmConstants
{
	public static final int RM_BUFFER_LEN = (1024 * 10);

	public static final String RMENYRYPTEDFILE = "RetailMedia.zip";
	public static final String RMDEFAULTOUTFILE = "RetailMedia.zip";
	public static final String RMPAYLOADJAR = "RmPayload.jar";
	public static final String RMNATIVECRYPTOSOFILE = "libnative-crypto.so";
	public static final String RMPAYLOADFILE = "payload.txt";

	public static final String RMDIGESTALGORITHM = "SHA-1";
	public static final String RMKEYGENALGORITHM = "PBKDF2WithHmacSHA1";
	public static final String RMALGORITHM = "AES/CBC/PKCS5Padding";
	public static final String RMIVSTR = "1234567887654321";
	public static final String RMSALT = "SALT_PLACEHOLDER"; // salt
	/**
	 * Iteration count passed to PBEKeySpec by RmUtil; changing it changes every derived key, so
	 * data encrypted before the change stops decrypting.
	 */
	public static final int RMCOUNTER = 10;

	public static final int RM_OPERATION_JAVA = 0;
	public static final int RM_OPERATION_NATIVE = 1;

}
