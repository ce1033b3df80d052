package com.samsung.sta.mi.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * One table read from the schema resource (R.xml.retail_db), its columns in declaration order.
 */
public class Table
{
	public final String mTableName;
	public final ArrayList<Column> mColumns = new ArrayList<Column>();
	public String mForeignKeyName;
	public String mForeignReferTable;
	public String mForeignReferKey;

	public Table(String tableName)
	{
		mTableName = tableName;
	}

	/**
	 * The column declarations, comma separated.
	 */
	public String buildTableColumns()
	{
		StringBuilder builder = new StringBuilder();
		for (Column column : mColumns)
		{
			// The separator goes only between entries; a table without columns gives "".
			if (builder.length() > 0)
				builder.append(", ");
			builder.append(column.getSQLDeclaration());
		}
		return builder.toString();
	}

	/**
	 * The names of the primary-key columns, comma separated, or null when there are none.
	 */
	public String buildPrimaryKeys()
	{
		StringBuilder builder = null;
		for (Column column : mColumns)
		{
			// Auto-increment keys are left out: columns a (key), b, c (key) give "a, c".
			if (!column.mPrimaryKey || column.mAutoIncrement)
				continue;
			if (builder == null)
				builder = new StringBuilder(column.mName);
			else
				builder.append(", ").append(column.mName);
		}
		// Null rather than "" when no column qualifies.
		return builder != null ? builder.toString() : null;
	}

	/**
	 * The columns whose names are not among the given existing names (compared ignoring case).
	 */
	public ArrayList<Column> getMissingColumns(List<String> existingColumns)
	{
		ArrayList<Column> missing = new ArrayList<Column>();
		for (Column column : mColumns)
		{
			boolean found = false;
			for (String name : existingColumns)
			{
				// Compared ignoring case because SQLite column names are case-insensitive. Missing
				// columns keep declaration order.
				if (name.equalsIgnoreCase(column.mName))
				{
					found = true;
					break;
				}
			}
			if (!found)
				missing.add(column);
		}
		return missing;
	}
}
