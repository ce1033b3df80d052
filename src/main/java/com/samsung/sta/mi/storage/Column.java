package com.samsung.sta.mi.storage;

/**
 * One column of a table read from the schema resource (R.xml.retail_db).
 */
public class Column
{
	public final String mName;
	public final String mType;
	public final boolean mPrimaryKey;
	public final boolean mAutoIncrement;

	public Column(String name, String type, boolean primaryKey, boolean autoIncrement)
	{
		mName = name;
		mType = type;
		mPrimaryKey = primaryKey;
		mAutoIncrement = autoIncrement;
	}

	/**
	 * "name TYPE", as used in CREATE TABLE and ALTER TABLE ADD COLUMN. An autoincrement column is
	 * its own primary key, which SQLite only accepts in the column declaration.
	 */
	public String getSQLDeclaration()
	{
		// A null type gives just the name. With type INTEGER and autoincrement, "_id" becomes "_id
		// INTEGER PRIMARY KEY AUTOINCREMENT". SQLite accepts AUTOINCREMENT only on an INTEGER
		// PRIMARY KEY.
		String declaration = mType != null ? mName + " " + mType : mName;
		return mAutoIncrement ? declaration + " PRIMARY KEY AUTOINCREMENT" : declaration;
	}
}
