/*
 * Serializable description of a region and channel, with nested sub-channels and their zones, plus
 * key hashes and store-entry requirements. writeToFile serializes a whole list to the payload file
 * name, relative to the working directory. readRmPayload deserializes a list from a classpath
 * resource of that same name, so a written file must end up on the classpath to be read back.
 * toString(caption) lists public fields by reflection for logging.
 */
package com.dornelia.retailmode.tool;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class RmPayload implements Serializable
{
	/**
	 * Stored in every serialized object; changing it makes earlier payload files fail to
	 * deserialize, and readRmPayload then returns null.
	 */
	private static final long serialVersionUID = 2L;

	private static final String LOG_TAG = "RmPayload";

	public static class Zones implements Serializable
	{
		private static final long serialVersionUID = 2L;

		public String codename;
		public String name;
	}

	public static class SubChannel implements Serializable
	{
		private static final long serialVersionUID = 2L;

		public String	codename;
		public String	name;
		public String	storeIdPrefix;
		public Zones[]	zones;
	}

	public String			regionCode;
	public String			channelCode;
	public String			regionName;
	public String			channelName;
	public SubChannel[]		subChannels;

	public String			encMainKey;
	public String			qaKeyHash;
	public String			devKeyHash;
	public String			masterKeyHash;
	public String			keyHash;
	public boolean			storeIdRequired;
	public boolean			storeAddressRequired;
	public String			storeIdPrefix;

	private static String getFileName()
	{
		// RMPAYLOADFILE is a constant inherited from RmConstants through RmUtil, so the null check
		// on the file name never triggers.
		return RmUtil.RMPAYLOADFILE;
	}

	public static boolean writeToFile(List<RmPayload> payloads)
	{
		boolean ret = false;
		if (payloads == null || getFileName() == null)
			return (false);

		Log.println("writeToFile is called...");

		try
		{
			FileOutputStream fout = new FileOutputStream(getFileName());

			ObjectOutputStream oos = new ObjectOutputStream(fout);

			// The list is written as one object, which is why readRmPayload reads it back with a
			// single readObject and a cast to List.
			oos.writeObject(payloads);
			
			oos.close();
			
			Log.println("writeToFile is done");
			
			ret = true;
		} catch (IOException ioe)
		{
			ioe.printStackTrace();
			return (false);
		}
		
		return (ret);
	}

	public static List<RmPayload> readRmPayload()
	{
		Log.println("readRmPayload is called...");

		List<RmPayload> payloads = null;

		try
		{
			ClassLoader classLoader = RmPayload.class.getClassLoader();

			InputStream inputStream = classLoader
					.getResourceAsStream(getFileName());

			ObjectInputStream ois = new ObjectInputStream(inputStream);

			// The cast is unchecked; the element types are not verified until the elements are
			// used.
			payloads = (List<RmPayload>) ois.readObject();

			ois.close();

			// An empty list is reported the same way as a read failure, by returning null.
			if (payloads == null || payloads.isEmpty())
			{
				Log.println("readRmPayload failed...");
				return (null);
			}
		} catch (IOException ioe)
		{
			ioe.printStackTrace();
			return (null);
		} catch (ClassNotFoundException cnfe)
		{
			cnfe.printStackTrace();
			return (null);
		}

		return (payloads);
	}

	public void print()
	{
		Log.println(toString());
	}

	protected String toString(String caption)
	{
		final String LINE = System.getProperty("line.separator");
		StringBuilder result = new StringBuilder();
		result.append(caption + " Object {");
		result.append(LINE);
		// getFields returns public fields only, including inherited ones, in no guaranteed order;
		// arrays such as subChannels print as type and identity hash, not as contents.
		for (Field field : this.getClass().getFields())
		{
			result.append("  ");
			try
			{
				result.append(field.getName());
				result.append(": ");
				// reports the field's name and its field's value as a String:
				result.append(field.get(this));
			} catch (IllegalAccessException ex)
			{
				// On an access error the line keeps just the field name and colon.
				Log.e(LOG_TAG, ex.getMessage());
			}
			result.append(LINE);
		}
		result.append("}");
		return result.toString();
	}
}
