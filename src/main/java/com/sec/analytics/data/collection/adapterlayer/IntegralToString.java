package com.sec.analytics.data.collection.adapterlayer;

/**
 * Integer to text conversions the platform no longer offers.
 */
public class IntegralToString {

	/**
	 * Lower-case hex digits of the unsigned value, left-padded with zeros to minWidth digits,
	 * with "0x" in front when withPrefix is set: (255, true, 4) gives "0x00ff".
	 */
	public static String intToHexString(int value, boolean withPrefix, int minWidth) {
		// Integer.toHexString treats the value as unsigned, so -1 gives "ffffffff". A result
		// longer than minWidth is never cut.
		StringBuilder digits = new StringBuilder(Integer.toHexString(value));
		while (digits.length() < minWidth) {
			digits.insert(0, '0');
		}
		return withPrefix ? "0x" + digits : digits.toString();
	}
}
