package com.samsung.sta.mi.storage;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads the schema resource (R.xml.retail_db):
 * <pre>
 * &lt;database&gt;
 *   &lt;table name="t" foreignKey="col" referTable="other" referKey="key"&gt;
 *     &lt;column name="c" type="TEXT" primaryKey="true" autoIncrement="false"/&gt;
 *   &lt;/table&gt;
 * &lt;/database&gt;
 * </pre>
 * and hands each table, with its columns in order, to the callback when its end tag is read.
 */
public class RMXmlParser
{
	private final XmlPullParser mParser;
	private final TableCallback mCallback;

	public RMXmlParser(XmlPullParser parser, TableCallback callback)
	{
		mParser = parser;
		mCallback = callback;
	}

	public void parseXML() throws XmlPullParserException, IOException
	{
		Table table = null;
		// Starts from the parser's current event, so START_DOCUMENT is passed over, and runs until
		// END_DOCUMENT.
		for (int event = mParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = mParser.next())
		{
			if (event == XmlPullParser.START_TAG && "table".equals(mParser.getName()))
			{
				// getAttributeValue gives null for an absent attribute, so a table without a
				// foreign key keeps all three foreign fields null.
				table = new Table(mParser.getAttributeValue(null, "name"));
				table.mForeignKeyName = mParser.getAttributeValue(null, "foreignKey");
				table.mForeignReferTable = mParser.getAttributeValue(null, "referTable");
				table.mForeignReferKey = mParser.getAttributeValue(null, "referKey");
			}
			else if (event == XmlPullParser.START_TAG && "column".equals(mParser.getName()) && table != null)
			{
				// parseBoolean is false for a missing attribute or any text but "true" (any case),
				// so both flags default to false.
				table.mColumns.add(new Column(mParser.getAttributeValue(null, "name"), mParser.getAttributeValue(null, "type"),
						Boolean.parseBoolean(mParser.getAttributeValue(null, "primaryKey")),
						Boolean.parseBoolean(mParser.getAttributeValue(null, "autoIncrement"))));
			}
			else if (event == XmlPullParser.END_TAG && "table".equals(mParser.getName()) && table != null)
			{
				// The table goes out only at its end tag, so its column list is complete.
				mCallback.onTableFound(table);
				// Cleared so that columns after this end tag are ignored until the next table
				// opens.
				table = null;
			}
		}
	}
}
