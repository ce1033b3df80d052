/*
 * Prints messages only while the static DEBUG flag is true. e writes to standard error and the
 * rest to standard output; the two-argument forms join their strings with no separator.
 */
package com.dornelia.retailmode.tool;

public class Log
{
	public static boolean DEBUG = false;

	public static void e(String msg1, String msg2)
	{
		if (DEBUG)
		{
			System.err.println(msg1 + msg2);
		}
	}

	public static void i(String msg1, String msg2)
	{
		if (DEBUG)
		{
			System.out.println(msg1 + msg2);
		}
	}

	public static void println()
	{
		if (DEBUG)
		{
			System.out.println();
		}
	}

	public static void println(String msg)
	{
		if (DEBUG)
		{
			System.out.println(msg);
		}
	}
}
