package com.dornelia.retailmode.tool;

/**
 * Base64 with the output of android.util.Base64 for the DEFAULT flags (0), the only ones the
 * callers pass: lines of 76 characters, each ended by a newline, the last one too. Decoding skips
 * the line breaks.
 */
public class Base64
{
	public static final int DEFAULT = 0;

	private static final int LINE_LENGTH = 76;

	public static String encodeToString(byte[] input, int flags)
	{
		String encoded = java.util.Base64.getEncoder().encodeToString(input);
		// Room for one newline per started line: 100 characters make two lines, 102 characters in
		// all.
		StringBuilder result = new StringBuilder(encoded.length() + encoded.length() / LINE_LENGTH + 1);
		// Empty input gives an empty string with no newline.
		for (int start = 0; start < encoded.length(); start += LINE_LENGTH)
		{
			result.append(encoded, start, Math.min(start + LINE_LENGTH, encoded.length())).append('\n');
		}
		return result.toString();
	}

	public static byte[] decode(String str, int flags)
	{
		// Only whitespace is dropped, so the line breaks from encodeToString decode.
		return java.util.Base64.getDecoder().decode(str.replaceAll("\\s", ""));
	}
}
