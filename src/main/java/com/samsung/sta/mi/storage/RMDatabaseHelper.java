/*
 * A single shared SQLiteOpenHelper that builds the schema from an XML resource and offers helper
 * reads and writes. On create or upgrade, RMXmlParser walks the resource and hands each Table to a
 * callback. The callback creates a table that is absent, or adds the declared columns an existing
 * table lacks. The remaining methods build parameterised WHERE clauses from ContentValues, arrays
 * or maps and run queries, deletes and update-then-insert writes. Several cursor-returning selects
 * close an empty cursor and return null, so callers get either rows to close or null.
 */
package com.samsung.sta.mi.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.StrictMode;

import com.samsung.sta.mi.retailagent.storage.library.R;
import com.samsung.sta.mi.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance per process, held in mInstance. Obtain it through getInstance rather than a
 * constructor.
 */
public class RMDatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which reruns the
	 * XML-driven schema pass. A lower number reaches onDowngrade, which only logs.
	 */
	public static final int DATABASE_VERSION = 11;
	public static final String DATABASE_NAME = "retailmode.db";

	/**
	 * Holds the application context passed in by getInstance; doTablesCreationOrUpdate uses it to
	 * load the schema XML resource.
	 */
	private Context mContext = null;

	/**
	 * Read and written only inside the synchronized static methods getInstance and reset, so
	 * concurrent first calls cannot build two helpers.
	 */
	private static RMDatabaseHelper mInstance = null;

	private static final String TAG = "RMDatabaseHelper";

	// Prevent instantiation
	private RMDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	/**
	 * Builds the helper on first call only; later calls return the same object and ignore their
	 * argument. Storing getApplicationContext() keeps the singleton from holding on to a
	 * short-lived context such as an Activity.
	 */
	public static synchronized RMDatabaseHelper getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new RMDatabaseHelper(context.getApplicationContext());
		}

		return mInstance;
	}

	/**
	 * Closes the helper's open database and clears the singleton, so the next getInstance builds
	 * and opens a fresh helper.
	 */
	public static synchronized void reset(Context context)
	{
		if (mInstance != null)
		{
			mInstance.close();
			mInstance = null;
		}
	}

	void doCreationOrUpdatePostCommands(SQLiteDatabase db)
	{
		return;
	}

	/**
	 * Assembles the statement in stages. With name t, columns text C and primary keys k, the
	 * result is "CREATE TABLE t (C, PRIMARY KEY (k));". The primary key part is added only when
	 * buildPrimaryKeys is non-null. The foreign key part, with ON DELETE and ON UPDATE CASCADE, is
	 * added only when the refer table, refer key and key name are all set. The cascades take
	 * effect because onConfigure turns foreign key enforcement on.
	 */
	static private void createTable(SQLiteDatabase db, Table table)
	{
		String sSqlCommand = String.format("CREATE TABLE %s (%s", table.mTableName, table.buildTableColumns());
		String primartKeys = table.buildPrimaryKeys();
		if (primartKeys != null)
		{
			sSqlCommand = String.format("%s, PRIMARY KEY (%s)", sSqlCommand, primartKeys);
		}
		if( table.mForeignReferTable != null  && table.mForeignReferKey != null && table.mForeignKeyName!= null)
			sSqlCommand = String.format("%s, FOREIGN KEY (%s) REFERENCES %s(%s) ON DELETE CASCADE ON UPDATE CASCADE", sSqlCommand, table.mForeignKeyName, table.mForeignReferTable, table.mForeignReferKey);
		sSqlCommand += ");";

		db.execSQL(sSqlCommand);
		Log.s(TAG, String.format("onTableFound Created Table %s with Columns %d", table.mTableName, table.mColumns.size()));
		return;
	}

	static private void preTableCreate(SQLiteDatabase db, Table table)
	{
		return;
	}

	static private void postTableCreate(SQLiteDatabase db, Table table)
	{
		if (table.mTableName.compareToIgnoreCase("settings") == 0)
		{
			return;
		}
		return;
	}

	/**
	 * Null, empty or all-blank names give false without touching the database. Otherwise it probes
	 * with a SELECT whose condition matches no row, so no data is read. Any exception, such as the
	 * table being absent, is taken to mean the table does not exist.
	 */
	static private boolean isTableExists(SQLiteDatabase db, String TableName)
	{
		boolean rv = false;

		if (db == null || TableName == null)
		{
			return rv;
		}

		TableName = TableName.trim();

		if (TableName.length() > 0)
		{
			try
			{
				db.execSQL("SELECT 1 FROM " + TableName + " WHERE 1=0");
				rv = true;
			} catch (Exception e)
			{
			}
		}
		return rv;
	}

	static private boolean preTableUpdate(SQLiteDatabase db, Table table)
	{
		boolean skipTable = false;

		table.mTableName.compareToIgnoreCase("settings");

		return skipTable;
	}

	/**
	 * The column names come from the cursor's metadata, which is available even when the table has
	 * no rows. LIMIT 1 keeps the probe small. The Table compares those names with its declared
	 * columns and returns the ones that are absent. The result is null only when rawQuery gives no
	 * cursor.
	 */
	static private ArrayList<Column> getMissingColumns(SQLiteDatabase db, String sTableName, Table table)
	{
		ArrayList<Column> outArray = null;
		Cursor c = db.rawQuery("SELECT * FROM " + sTableName + " LIMIT 1", null);
		if (c != null)
		{
			outArray = table.getMissingColumns(Arrays.asList(c.getColumnNames()));
			c.close();
		}
		return outArray;
	}

	// Returns the column names and their declared types for the given table
	static private ContentValues getTableColumns(SQLiteDatabase db, String sTableName)
	{
		Cursor cursor = null;
		ContentValues columns = null;
		try
		{
			cursor = db.rawQuery("PRAGMA table_info(" + sTableName + ")", null);
			// A missing table gives zero rows rather than an error, so both cases end here with
			// null.
			if (cursor == null || cursor.getCount() == 0)
			{
				Log.d(TAG, "Failed to get list of columns for table: " + sTableName);
				return null;
			}
			columns = new ContentValues();
			while (cursor.moveToNext() && cursor.getCount() > 0)
			{
				columns.put(cursor.getString(1), cursor.getString(2));
			}
		} catch (Exception ex)
		{
			Log.d(TAG, sTableName + "does not exists");
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return columns;
	}

	/**
	 * sCondition is appended verbatim after WHERE. For example, ("t", "a=1") runs "SELECT COUNT(*)
	 * from t WHERE a=1", and a null condition counts every row. Any failure is logged and returns
	 * 0, so an error cannot be told apart from an empty table.
	 */
	public static int getCount(SQLiteDatabase db, String sTableName, String sCondition)
	{
		Cursor cursor = null;
		int iCount = 0;

		try
		{
			String sQuery = "SELECT COUNT(*) from " + sTableName;
			cursor = db.rawQuery(sCondition != null ? sQuery + " WHERE " + sCondition : sQuery, null);
			if (cursor != null)
			{
				cursor.moveToNext();
				iCount = cursor.getInt(0);
			}
			Log.d(TAG, "getCount(" + sTableName + ") with Condition " + sCondition + " = " + iCount);
		} catch (Exception ex)
		{
			Log.w(TAG, "getCount() failed");
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return iCount;
	}

	/**
	 * The schema pass shared by onCreate and onUpgrade. For each table in the XML it either
	 * creates the table or appends its missing columns. It never drops or retypes existing
	 * columns, so it can run against a database of any earlier version. Errors within one table
	 * are caught inside the callback, so they do not stop the parse. Errors in loading or parsing
	 * the resource are logged, and the method returns normally.
	 */
	public void doTablesCreationOrUpdate(SQLiteDatabase db)
	{

		Log.s(TAG, "doTableCreationOrUpdate Starting + " + System.currentTimeMillis());

		try
		{
			XmlResourceParser parser = mContext.getResources().getXml(R.xml.retail_db);

			// A final copy so the anonymous callback below can capture the database passed to this
			// method.
			final SQLiteDatabase database = db;
			TableCallback myTableCallback = new TableCallback()
			{

				@Override
				public void onTableFound(Table table)
				{

					String TableName = table.mTableName;
					try
					{

						if(RMDatabaseHelper.isTableExists(database, TableName))
						{
							// A false return from preTableUpdate lets the table go on to the
							// missing-column check.
							if(!RMDatabaseHelper.preTableUpdate(database, table))
							{
								ArrayList<Column> alterColums = RMDatabaseHelper.getMissingColumns(database, TableName, table);
								for (Column col : alterColums)
								{
									// SQLite's ALTER TABLE can only add one column per statement,
									// so each missing column gets its own statement.
									// getSQLDeclaration supplies the name and type text.
									database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s;", TableName, col.getSQLDeclaration()));
								}
								Log.s(TAG, String.format("onTableFound Altered Table %s with Columns %d", TableName, alterColums.size()));
							}
						}
						else
						{
							RMDatabaseHelper.preTableCreate(database, table);
							RMDatabaseHelper.createTable(database, table);
							RMDatabaseHelper.postTableCreate(database, table);
						}

					} catch (Exception ex)
					{
						Log.w(TAG, "Table " + TableName + " creation/update EX:", ex);
					}
				}
			};

			// parseXML invokes onTableFound once per table in document order. Tables named later
			// by a FOREIGN KEY must therefore appear earlier in the XML to exist first.
			new RMXmlParser(parser, myTableCallback).parseXML();
			parser.close();

			// Runs once after every table has been handled, not per table.
			doCreationOrUpdatePostCommands(database);

		} catch (Exception e)
		{
			Log.w(TAG, "doTableCreationOrUpdate EX:", e);
		}

		Log.s(TAG, "doTableCreationOrUpdate Done + " + System.currentTimeMillis());
		return;
	}

	/**
	 * A plain insert with no update attempt. SQLiteDatabase.insert returns -1 on failure, such as
	 * a constraint conflict, so that case yields false.
	 */
	public boolean putValuesNoUpdate(String sTableName, ContentValues cvValues)
	{
		SQLiteDatabase myReadableDatabase = getWritableDatabase();
		return myReadableDatabase.insert(sTableName, null, cvValues) != -1;
	}

	/**
	 * Returns the new row id, or -1 on failure. Ids above Integer.MAX_VALUE do not fit the int
	 * cast.
	 */
	public int insertValuesNoUpdate(String sTableName, ContentValues cvValues)
	{
		SQLiteDatabase myReadableDatabase = getWritableDatabase();
		return (int) myReadableDatabase.insert(sTableName, null, cvValues);
	}


	/**
	 * Passes straight through to SQLiteDatabase.delete. A null where clause removes every row.
	 */
	public int delete(String sTableName, String sWhereFormart, String[]whereArgs)
	{
		return getWritableDatabase().delete(sTableName, sWhereFormart, whereArgs);
	}

	/**
	 * Returns -1 on failure, unlike the static getCount, which returns 0. Each key in cvValues
	 * becomes a "key=?" term, and its value is bound as a string. For example, {type:"A", id:5}
	 * gives "type=? AND id=?" with args ["A","5"]. Terms and args are built in the same loop, so
	 * they stay aligned whatever order ContentValues iterates in.
	 */
	public int getCount(String sTableName, ContentValues cvValues)
	{
		Cursor cursor = null;
		int iCount = -1;

		try
		{
			SQLiteDatabase myReadableDatabase = getWritableDatabase();

			if (cvValues == null || cvValues.size() <= 0)
			{
				cursor = myReadableDatabase.rawQuery("SELECT COUNT(*) from " + sTableName, null);
			}
			else
			{
				StringBuilder fop = null;
				String[] SQLArgs = null;

				if (cvValues.size() > 0)
				{
					SQLArgs = new String[cvValues.size()];
					Iterator it = cvValues.valueSet().iterator();
					int i = 0;
					while (it.hasNext())
					{
						Map.Entry p = (Map.Entry) it.next();
						if (fop != null)
						{
							fop.append(" AND " + (String) p.getKey() + "=?");
						}
						else
						{
							fop = new StringBuilder();
							fop.append((String) p.getKey() + "=?");
						}
						SQLArgs[i++] = cvValues.getAsString((String) p.getKey());
					}
					cursor = myReadableDatabase.query(sTableName, new String[] {"COUNT(*)"}, fop.toString(), SQLArgs, null, null, null);
				}
			}

			if (cursor != null)
			{
				cursor.moveToNext();
				iCount = cursor.getInt(0);

				Log.d(TAG, "getCount(" + sTableName + ") - " + iCount);
			}
		} catch (Exception ex)
		{
			Log.w(TAG, "getCount() failed");
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return iCount;
	}

	//created function to get list of Content Values by giving condition for  where(Column name ) ;
	ArrayList<ContentValues> getDataByFields(String sTableName, String[] sColumns,String[] statements,String[] sValues) {
		ArrayList<ContentValues> data = null;
		Cursor c = null;

		String _statement= null;
		SQLiteDatabase readableDatabase  = getReadableDatabase(); ;
		data = new ArrayList<ContentValues>();

		try {
			if(statements != null && sValues != null) {
				StringBuffer uniqueClause = new StringBuffer();
				int size = statements.length;
				for (int i = 0; i < size; ++i) {
					String columnName = statements[i];
					uniqueClause.append(columnName + "= ? " + "AND ");
				}
				String expression = uniqueClause.substring(0, uniqueClause.lastIndexOf(" AND "));
				_statement = expression;
			}
			else {
				// With no placeholders in the clause, any leftover bind values would make the
				// query fail, so the values are dropped and every row is returned.
				sValues = null;
			}
			c = readableDatabase.query(sTableName, sColumns, _statement, sValues, null, null, null);
			int count = 0;
			if( c!= null) {
				while (c.moveToNext()) {

					// Each row gets a new ContentValues at position count, which the inner loop
					// then fills.
					data.add(new ContentValues());
					for (int i = 0; i < c.getColumnCount(); i++) {
						ContentValues cvValue = data.get(count);
						cvValue.put(c.getColumnName(i), c.getString(i));
					}
					++count;
				}
			}
		}catch(Exception ex)
		{
				Log.w(TAG, "could not execute getDataByFields");
		}
		finally
		{

			if (c != null)
				c.close();
		}
		return data;
	}

	/**
	 * Uses the same clause building as getDataByFields. If statements or sValues is null, sValues
	 * is dropped and every row is deleted. Returns true only when at least one row was removed;
	 * failures are logged and give false.
	 */
	public boolean deleteDataByFields(String sTableName, String[] statements, String[] sValues) {

		boolean rv = false;
		String _statement= null;
		try {
			if(statements != null && sValues != null) {
				StringBuffer uniqueClause = new StringBuffer();
				int size = statements.length;
				for (int i = 0; i < size; ++i) {
					String columnName = statements[i];
					uniqueClause.append(columnName + "= ? " + "AND ");
				}
				String expression = uniqueClause.substring(0, uniqueClause.lastIndexOf(" AND "));
				_statement = expression;
			}
			else {
				sValues = null;
			}
			SQLiteDatabase myReadableDatabase = getWritableDatabase();
			int count = myReadableDatabase.delete(sTableName, _statement, sValues);
			if (count > 0)
				rv = true;

		}catch(Exception exp)
		{
			Log.w(TAG, "could not execute deleteDataByFields");
		}
		return rv;
	}


	//function to insert into data database if finds already exist than update
	//for fields were condition from (cvFieldNameValueToEquateWith)
	boolean putDataByFields(String sTableName, String[] statements, String[] cvFieldNameValueToEquateWith, ContentValues cvUpdateValues) {

		boolean rv = false;
		try {
			SQLiteDatabase db = getWritableDatabase();
			int count = 0;
			if (statements != null && cvFieldNameValueToEquateWith != null) {
				StringBuffer uniqueClause = new StringBuffer();
				int size = statements.length;
				for (int i = 0; i < size; ++i) {
					String columnName = statements[i];
					uniqueClause.append(columnName + "= ? " + "AND ");
				}
				String expression = uniqueClause.substring(0, uniqueClause.lastIndexOf(" AND "));
				count = db.update(sTableName, cvUpdateValues,
						expression, cvFieldNameValueToEquateWith);
				if (count > 0)
					return true;

			}
			count = (int) db.insert(sTableName, null, cvUpdateValues);
			if (count != -1)
				return true;
		} catch (Exception exception) {
			Log.e(TAG, "could not execute putDataByFields"+exception);
		}
		return rv;
	}

	/**
	 * Returns a single-entry ContentValues with sResultColumnName from the first matching row,
	 * read as a string. It returns null when no row matches, or when cvWhereValues is null or
	 * empty, because an empty map leaves fop null and no query runs.
	 */
	ContentValues getValue(String sTableName, String sResultColumnName, ContentValues cvWhereValues)
	{
		ContentValues returned = null;
		Cursor cursor = null;

		SQLiteDatabase myReadableDatabase = getReadableDatabase();

		if (cvWhereValues != null)
		{
			String[] columns = new String[1];
			columns[0] = sResultColumnName;
			StringBuilder fop = null;
			String[] SQLArgs = new String[cvWhereValues.size()];
			Iterator it = cvWhereValues.valueSet().iterator();
			int i = 0;
			while (it.hasNext())
			{
				Map.Entry p = (Map.Entry) it.next();
				if (fop != null)
				{
					fop.append(" AND " + (String) p.getKey() + "=?");
				}
				else
				{
					fop = new StringBuilder();
					fop.append((String) p.getKey() + "=?");
				}
				SQLArgs[i++] = cvWhereValues.getAsString((String) p.getKey());
			}
			if (fop != null)
			{
				cursor = myReadableDatabase.query(sTableName, columns, fop.toString(), SQLArgs, null, null, null);
				if (cursor != null)
				{
					// moveToFirst comes before reading column 0; getCount guards the case where no
					// row matched.
					cursor.moveToFirst();
					if (cursor.getCount() > 0)
					{
						returned = new ContentValues();
						returned.put(cursor.getColumnName(0), cursor.getString(0));
					}
					cursor.close();
				}
			}
		}
		return returned;
	}

	/**
	 * Returns every row of the table, with the chosen columns as strings. A null sColumnNames
	 * selects all columns. The list may be empty but is never null.
	 */
	List<ContentValues> getValuesList(String sTableName, String[] sColumnNames)
	{
		SQLiteDatabase myReadableDatabase = getReadableDatabase();

		List<ContentValues> returned = new ArrayList<ContentValues>();
		Cursor cursor = myReadableDatabase.query(sTableName, sColumnNames, null, null, null, null, null);
		if (cursor != null)
		{
			cursor.moveToFirst();
			if (cursor.getCount() > 0)
			{
				do
				{
					ContentValues cvNew = new ContentValues();
					for (int i = 0; i < cursor.getColumnCount(); i++)
					{
						cvNew.put(cursor.getColumnName(i), cursor.getString(i));
					}
					if (cvNew.size() > 0)
					{
						returned.add(cvNew);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return returned;
	}

	/**
	 * Delegates filtering to select(String, String[], ContentValues), which already sits on the
	 * first row. A null or empty cvWhereValues makes that return null, which gives an empty list
	 * here.
	 */
	List<ContentValues> getValuesList(String sTableName, String[] sColumnNames, ContentValues cvWhereValues)
	{
		List<ContentValues> returned = new ArrayList<ContentValues>();
		Cursor cursor = select(sTableName, sColumnNames, cvWhereValues);
		if (cursor != null)
		{
			cursor.moveToFirst();
			if (cursor.getCount() > 0)
			{
				do
				{
					ContentValues cvNew = new ContentValues();
					for (int i = 0; i < cursor.getColumnCount(); i++)
					{
						cvNew.put(cursor.getColumnName(i), cursor.getString(i));
					}
					if (cvNew.size() > 0)
					{
						returned.add(cvNew);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return returned;
	}

	/**
	 * Each key becomes "key>=?", an inclusive lower bound. For example, {time:"100"} keeps rows
	 * with time at least 100. Values are bound as text; for a column with numeric affinity, SQLite
	 * converts the bound text to a number before comparing. A null or empty cvWhereValues gives an
	 * empty list.
	 */
	List<ContentValues> getValuesListBiggerThan(String sTableName, String[] sColumnNames, ContentValues cvWhereValues)
	{
		SQLiteDatabase myReadableDatabase = getReadableDatabase();
		List<ContentValues> returned = new ArrayList<ContentValues>();

		if (cvWhereValues != null)
		{
			String[] SQLArgs = null;
			if (cvWhereValues.size() > 0)
			{
				SQLArgs = new String[cvWhereValues.size()];
			}

			StringBuilder fop = null;
			Iterator it = cvWhereValues.valueSet().iterator();
			int i = 0;
			while (it.hasNext())
			{
				Map.Entry p = (Map.Entry) it.next();
				if (fop != null)
				{
					fop.append(" AND " + (String) p.getKey() + ">=?");
				}
				else
				{
					fop = new StringBuilder();
					fop.append((String) p.getKey() + ">=?");
				}
				SQLArgs[i++] = cvWhereValues.getAsString((String) p.getKey());
			}

			if (fop != null)
			{
				Cursor cursor = myReadableDatabase.query(sTableName, sColumnNames, fop.toString(), SQLArgs, null, null, null);

				if (cursor != null)
				{
					cursor.moveToFirst();
					if (cursor.getCount() > 0)
					{
						do
						{
							ContentValues cvNew = new ContentValues();
							for (int iii = 0; iii < cursor.getColumnCount(); iii++)
							{
								cvNew.put(cursor.getColumnName(iii), cursor.getString(iii));
							}
							if (cvNew.size() > 0)
							{
								returned.add(cvNew);
							}
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}
		}

		return returned;
	}


	/**
	 * Each key becomes "key<=?", so rows at or below every bound are deleted, and true means at
	 * least one row went. A null cvValues deletes the whole table and returns true even when the
	 * table was already empty. An empty cvValues deletes nothing and returns false.
	 */
	boolean removeByFilterSmallerThan(String sTableName, ContentValues cvValues)
	{
		boolean retorno = false;

		SQLiteDatabase myReadableDatabase = getWritableDatabase();
		try
		{
			if (cvValues != null)
			{
				// Build Statement
				String[] SQLArgs = null;
				if (cvValues.size() > 0)
				{
					SQLArgs = new String[cvValues.size()];
				}

				StringBuilder fop = null;
				Iterator it = cvValues.valueSet().iterator();
				int i = 0;
				while (it.hasNext())
				{
					Map.Entry p = (Map.Entry) it.next();
					if (fop != null)
					{
						fop.append(" AND " + (String) p.getKey() + "<=?");
					}
					else
					{
						fop = new StringBuilder();
						fop.append((String) p.getKey() + "<=?");
					}
					SQLArgs[i++] = cvValues.getAsString((String) p.getKey());
				}
				if (fop != null)
				{
					retorno = myReadableDatabase.delete(sTableName, fop.toString(), SQLArgs) > 0;
				}
			}
			else
			{
				// "1" is passed instead of null so SQLiteDatabase.delete reports the number of
				// rows removed for a whole-table delete.
				retorno = myReadableDatabase.delete(sTableName, "1", null) >= 0;
			}

		} catch (Exception ex)
		{
			retorno = false;
			Log.e(TAG, "Failled on removeByFilter(String sTableName, ContentValues cvValues)");
		}
		return retorno;
	}


	/**
	 * With a null predicate, the four-argument putValues skips the update and always inserts.
	 */
	public boolean putValues(String sTableName, ContentValues cvValues)
	{
		return putValues(sTableName, cvValues, null, null);
	}

	/**
	 * Same behaviour as putValuesNoUpdate: a single insert that is true unless insert returns -1.
	 */
	boolean insertData(String sTableName, ContentValues cvValues)
	{
		SQLiteDatabase myReadableDatabase = getWritableDatabase();
		return myReadableDatabase.insert(sTableName, null, cvValues) != -1;
	}

	/**
	 * Turns cvWhereValues into a predicate and forwards it to the string-predicate putValues. Null
	 * values become "IS NULL" terms with no bind argument. For example, {name:"x", grp:null} gives
	 * "name=? AND grp IS NULL" with args ["x"]. Returns false without touching the database only
	 * when both maps are null. An empty where map leaves the predicate null, so the call becomes a
	 * plain insert.
	 */
	public boolean putValues(String sTableName, ContentValues cvUpdateValues, ContentValues cvWhereValues)
	{
		try
		{
			if (cvUpdateValues != null || cvWhereValues != null)
			{
				// Create Where Clauses
				StringBuilder whereClause = null;
				String[] SQLArgs = null;
				if (cvWhereValues != null && cvWhereValues.size() > 0)
				{
					SQLArgs = new String[cvWhereValues.size()];
					Iterator it = cvWhereValues.valueSet().iterator();
					int i = 0;
					while (it.hasNext())
					{
						Map.Entry p = (Map.Entry) it.next();
						// SQLite binds no null, so a null value is matched with IS NULL.
						String value = cvWhereValues.getAsString((String) p.getKey());
						String test = value == null ? " IS NULL" : "=?";
						if (whereClause != null)
						{
							whereClause.append(" AND " + (String) p.getKey() + test);
						}
						else
						{
							whereClause = new StringBuilder();
							whereClause.append((String) p.getKey() + test);
						}
						if (value != null)
							SQLArgs[i++] = value;
					}
					// Trims the args array to the number of non-null values actually bound, so it
					// matches the count of "?" placeholders.
					SQLArgs = Arrays.copyOf(SQLArgs, i);
				}
				return putValues(sTableName, cvUpdateValues, (whereClause == null ? null : whereClause.toString()), SQLArgs);
			}
		} catch (Exception ex)
		{
			Log.e(TAG, "Failed on putValues(String sTableName, ContentValues cvUpdateValues, ContentValues cvWhereValues)");
		}
		return false;
	}


	/**
	 * Updates the rows matching sWherePredicate. Only when no row changed, or the predicate is
	 * null, does it insert cvUpdateValues. Columns named only in the predicate are not set on an
	 * inserted row. Exceptions are logged and give false.
	 */
	public boolean putValues(String sTableName, ContentValues cvUpdateValues, String sWherePredicate, String[]SQLArgs)
	{
		try
		{
			SQLiteDatabase myReadableDatabase = getWritableDatabase();

			if (sWherePredicate != null && myReadableDatabase.update(sTableName, cvUpdateValues, sWherePredicate, SQLArgs) > 0)
			{
				return true;
			}

			return myReadableDatabase.insert(sTableName, null, cvUpdateValues) != -1;
		} catch (Exception ex)
		{
			Log.e(TAG, "Failled on putValues(String sTableName, ContentValues cvValues)");
		}
		return false;
	}

	/**
	 * Insert or update into the Settings table for the specified name and value. If name does not exist, the row will be
	 * inserted; otherwise the value for that row will be updated.
	 */
	boolean insertOrUpdateSettingsTable(String name, String value)
	{
		SQLiteDatabase myReadableDatabase = getWritableDatabase();
		ContentValues cvTemp = new ContentValues();
		String[] whereArgs = { name };
		cvTemp.put("value", value);

		// If no rows were updated, insert a new row.
		if (myReadableDatabase.update("settings", cvTemp, "name=?", whereArgs) <= 0)
		{
			// name is added only on the insert path. The update path already matched the row by
			// name and changes only value.
			cvTemp.put("name", name);
			return (myReadableDatabase.insert("settings", null, cvTemp) != -1);
		}
		else
		{
			return true;
		}
	}
	/**
	 * Return the entries from the Settings table with the given name, or all entries if the name is null.
	 *
	 * @return a Cursor over the matching name-value pairs, or null if there are none
	 */
	Cursor selectSettingsTable(String sName)
	{
		// Saves the caller's thread policy, then adds permission for disk reads. A query made on a
		// StrictMode-guarded thread then does not raise a violation. The finally block restores
		// the saved policy on every path.
		StrictMode.ThreadPolicy oldThreadPolicy = StrictMode.getThreadPolicy();
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(oldThreadPolicy).permitDiskReads().build());
		try
		{
			SQLiteDatabase myReadableDatabase = getReadableDatabase();
			String[] sColumnNames = { "name", "value" };
			String sWhereClause = null;
			String[] whereArgs = null;

			if (sName != null)
			{
				sWhereClause = "name=?";
				whereArgs = new String[1];
				whereArgs[0] = sName;
			}
			Cursor cursor = myReadableDatabase.query("settings", sColumnNames, sWhereClause, whereArgs, null, null, null, null);
			if (cursor != null)
			{
				// An empty result is closed here, so the caller receives either a cursor with
				// rows, which it must close, or null.
				if (cursor.isClosed() || cursor.getCount() <= 0)
				{
					cursor.close();
				}
				else
				{
					return cursor;
				}
			}
		} catch (Exception e)
		{
			Log.e(TAG, "Failed on selectSettingsTable");
		} finally
		{
			StrictMode.setThreadPolicy(oldThreadPolicy);
		}
		return null;
	}

	/**
	 * Deletes the settings row whose name equals key. Returns true only if such a row existed.
	 */
	boolean clearSettingsTable(String key)
	{
		SQLiteDatabase myWritableDatabase = getWritableDatabase();
		int deletedRowCount = myWritableDatabase.delete("settings", "name=?", new String[] { key });
		return (deletedRowCount > 0);
	}

	/**
	 * Passes a null where clause, removing every settings row.
	 */
	boolean clearSettingsTable()
	{
		SQLiteDatabase myWritableDatabase = getWritableDatabase();
		int deletedRowCount = myWritableDatabase.delete("settings", null, null);
		return (deletedRowCount > 0);
	}

	/**
	 * The full command text is logged at info level. Any exception is logged and swallowed, so
	 * callers cannot tell whether the statement ran.
	 */
	public void executeSQL(String sCommand)
	{
		Log.i(TAG, "executeSQL: " + sCommand);
		try
		{
			getWritableDatabase().execSQL(sCommand);
		} catch (Exception ex)
		{
			Log.e(TAG, "Exception : " + ex);
		}
	}

	/**
	 * Reads one column from every row, with disk reads and writes permitted under StrictMode for
	 * the duration of the call. Returns a non-empty cursor for the caller to close, or null when
	 * the table is empty or the query fails.
	 */
	Cursor select(String sTableName, String sColumn)
	{

		StrictMode.ThreadPolicy oldThreadPolicy = StrictMode.getThreadPolicy();
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(oldThreadPolicy).permitDiskReads().permitDiskWrites().build());

		Cursor retorno = null;
		try
		{
			SQLiteDatabase myReadableDatabase = getReadableDatabase();

			retorno = myReadableDatabase.query(sTableName, new String[]{sColumn}, null, null, null, null, null, null);
			if (retorno != null)
			{
				if (!retorno.isClosed() && retorno.getCount() > 0)
				{
					return retorno;
				}
				else
				{
					retorno.close();
				}
			}
		} catch (Exception ex)
		{
			Log.e(TAG, "Failed on Cursor select(String sTableName, String sColumn)");
			if (retorno != null && !retorno.isClosed())
			{
				retorno.close();
			}
		} finally
		{
			StrictMode.setThreadPolicy(oldThreadPolicy);
		}
		return null;
	}

	public boolean remove(String sTableName)
	{
		SQLiteDatabase myWritableDatabase = getWritableDatabase();
		return myWritableDatabase.delete(sTableName, null, null) > 0;
	}

	/**
	 * Filters on one column equal to value, or reads every row when sColumnName is empty. A null
	 * sColumnName fails on length() and returns null. A null value cannot be bound as a string, so
	 * the query throws, and the catch also returns null.
	 */
	Cursor select(String sTableName, String sColumnName, String value, String sColumnGet)
	{
		Cursor retorno = null;
		try
		{
			SQLiteDatabase myReadableDatabase = getReadableDatabase();
			String[] columns = {sColumnGet};
			String fop = sColumnName + "=? ";
			String[] SQLArgs = {value};
			if (sColumnName.length() != 0)
			{
				retorno = myReadableDatabase.query(sTableName, columns, fop, SQLArgs, null, null, null, null);
			}
			else
			{
				retorno = myReadableDatabase.query(sTableName, columns, null, null, null, null, null, null);
			}
			if (retorno != null)
			{
				if (!retorno.isClosed() && retorno.getCount() > 0)
				{
					return retorno;
				}
				else
				{
					retorno.close();
				}
			}
		} catch (Exception ex)
		{
			Log.e(TAG, "Cursor select(String tableName, String column, String value, String columnResult)");
		}
		return null;
	}

	/**
	 * Like the single-column-result variant, but returns several columns, and a null or empty
	 * sColumnName means no filter. Empty results are closed and returned as null.
	 */
	public Cursor select(String sTableName, String sColumnName, String value, String[] sColumnGet)
	{
		Cursor retorno = null;
		try
		{
			SQLiteDatabase myReadableDatabase = getReadableDatabase();
			String fop = sColumnName + "=? ";
			String[] SQLArgs = {value};
			if (sColumnName == null || sColumnName.length() == 0)
			{
				retorno = myReadableDatabase.query(sTableName, sColumnGet, null, null, null, null, null, null);
			}
			else
			{
				retorno = myReadableDatabase.query(sTableName, sColumnGet, fop, SQLArgs, null, null, null, null);
			}
			if (retorno != null)
			{
				if (!retorno.isClosed() && retorno.getCount() > 0)
				{
					return retorno;
				}
				else
				{
					retorno.close();
				}
			}
		} catch (Exception ex)
		{
			Log.e(TAG, "Cursor select(String tableName, String column, String value, String columnResult)" + ex);
		}
		return null;
	}

	// Same as select(String sTableName, String sColumnName, String value, String sColumnGet) but matches an array of columns
	// returns null if no rows match
	public Cursor select(String sTableName, String sColumnName[], String[] value, String sColumnGet[])
	{
		Cursor retorno = null;
		try
		{
			SQLiteDatabase myReadableDatabase = getReadableDatabase();
			StringBuilder fop = null;
			// Prepare where formatted string
			for (int i = 0; i < sColumnName.length; i++)
			{
				if (fop != null)
				{
					fop.append(" AND " + sColumnName[i] + "=?");
				}
				else
				{
					fop = new StringBuilder();
					fop.append(sColumnName[i] + "=?");
				}
			}
			retorno = myReadableDatabase.query(sTableName, sColumnGet, fop.toString(), value, null, null, null, null);

			if (retorno == null)
			{
				return null;
			}
			if (retorno.isClosed() || retorno.getCount() <= 0)
			{
				retorno.close();
				return null;
			}

			return retorno;
		} catch (Exception ex)
		{
			Log.e(TAG, "Cursor select(String tableName, String column, String value, String columnResult)" + ex);
		}
		return null;
	}

	/**
	 * The null-value handling matches putValues with a where map: null values become "IS NULL" and
	 * the args array is trimmed. Unlike the other selects, the cursor is returned even when no row
	 * matches, positioned by moveToFirst. Null comes back only when cvWhereValues is null or
	 * empty, and the caller closes the cursor.
	 */
	public Cursor select(String sTableName, String[] sColumns, ContentValues cvWhereValues)
	{
		SQLiteDatabase myReadableDatabase = getReadableDatabase();

		if (cvWhereValues != null)
		{
			String[] SQLArgs = null;
			if (cvWhereValues.size() > 0)
			{
				SQLArgs = new String[cvWhereValues.size()];
			}

			StringBuilder fop = null;
			Iterator it = cvWhereValues.valueSet().iterator();
			int i = 0;
			while (it.hasNext())
			{
				Map.Entry p = (Map.Entry) it.next();
				// SQLite binds no null, so a null value is matched with IS NULL.
				String value = cvWhereValues.getAsString((String) p.getKey());
				String test = value == null ? " IS NULL" : "=?";
				if (fop != null)
				{
					fop.append(" AND " + (String) p.getKey() + test);
				}
				else
				{
					fop = new StringBuilder();
					fop.append((String) p.getKey() + test);
				}
				if (value != null)
					SQLArgs[i++] = value;
			}

			if (fop != null)
			{
				SQLArgs = Arrays.copyOf(SQLArgs, i);
				Cursor cursor = myReadableDatabase.query(sTableName, sColumns, fop.toString(), SQLArgs, null, null, null);

				if (cursor != null)
				{
					cursor.moveToFirst();
					return cursor;
				}
			}
		}

		return null;
	}

	// delete the values by the using where clause
	int removeByFields(String sTableName, HashMap<String, String> whereClause)
	{
		SQLiteDatabase myWritableDatabase = getWritableDatabase();
		Iterator<String> it = whereClause.keySet().iterator();
		int i = 0;
		StringBuffer sbStatement = new StringBuffer();
		String[] SQLArgs = new String[whereClause.size()];
		while (it.hasNext())
		{
			String columnName = it.next();
			sbStatement.append(columnName);
			sbStatement.append(" =? ");
			SQLArgs[i++] = whereClause.get(columnName);
			if (it.hasNext())
			{
				sbStatement.append(" AND ");
			}

		}
		String statement = sbStatement.append(";").toString();
		int count = myWritableDatabase.delete(sTableName, statement, SQLArgs);
		return count;
	}

	/**
	 * Each map key is used verbatim as a whole predicate, with no "=?" added, so a key must carry
	 * its own comparison and placeholder. For example, {"id=?":"5"} gives "id=?" bound to "5". The
	 * ";" terminator is appended only when no orderBy is given. The cursor is returned as is,
	 * possibly empty, for the caller to close.
	 */
	Cursor select(String sTableName, String sColumnName[], HashMap<String, String> whereClause, String orderBy)
	{
		Cursor retorno = null;
		SQLiteDatabase myReadableDatabase = getReadableDatabase();
		StringBuffer sbStatement = null;
		Iterator<String> it = whereClause.keySet().iterator();
		int i = 0;
		sbStatement = new StringBuffer();
		String[] SQLArgs = new String[whereClause.size()];

		while (it.hasNext())
		{
			String columnName = it.next();
			sbStatement.append(columnName);
			SQLArgs[i++] = whereClause.get(columnName);
			if (it.hasNext())
			{
				sbStatement.append(" AND ");
			}
		}
		if (orderBy == null || orderBy.length() == 0)
		{

			String statement = sbStatement.append(";").toString();
			retorno = myReadableDatabase.query(sTableName, sColumnName, statement, SQLArgs, null, null, null, null);
		}
		else
		{
			String statement = sbStatement.toString();
			retorno = myReadableDatabase.query(sTableName, sColumnName, statement, SQLArgs, null, null, orderBy, null);
		}
		return retorno;
	}

	// this function provides a list of all single parameters , where a single table has multiple rows present and you want those rows selected get them all
	//this is provided to be flexible enough for all subsequent queries which needs list of different ContentValues
	public List<ContentValues> getValuesList(String sTableName,String selection, String[] whereClause,String[]sColumnNames)
	{
		SQLiteDatabase myReadableDatabase = getReadableDatabase();

		List<ContentValues> returned = new ArrayList<ContentValues>();
		Cursor cursor = myReadableDatabase.query(sTableName,sColumnNames,selection, whereClause, null, null, null);

		if (cursor != null)
		{
			cursor.moveToFirst();
			if (cursor.getCount() > 0)
			{
				do
				{
					ContentValues cvNew = new ContentValues();
					for (int i = 0; i < cursor.getColumnCount(); i++)
					{
						cvNew.put(cursor.getColumnName(i), cursor.getString(i));
					}
					if (cvNew.size() > 0)
					{
						returned.add(cvNew);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return returned;
	}

	/**
	 * Runs arbitrary SQL with disk reads and writes permitted under StrictMode for the call.
	 * Returns a non-empty cursor, which the caller must close, or null. Null covers both an empty
	 * result and an exception, since the exception is not logged.
	 */
	public Cursor rawQuery(String sql, String[] sWhereClause)
	{
		StrictMode.ThreadPolicy oldThreadPolicy = StrictMode.getThreadPolicy();
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(oldThreadPolicy).permitDiskReads().permitDiskWrites().build());

		Cursor retorno = null;

		try
		{
			SQLiteDatabase myReadableDatabase = getReadableDatabase();
			retorno = myReadableDatabase.rawQuery(sql, sWhereClause);
			if (retorno != null)
			{
				if (!retorno.isClosed() && retorno.getCount() > 0)
				{
					return retorno;
				}
				else
				{
					retorno.close();
				}
			}
		} catch (Exception ex)
		{
			if (retorno != null && !retorno.isClosed())
			{
				retorno.close();
			}
		} finally
		{
			StrictMode.setThreadPolicy(oldThreadPolicy);
		}
		return null;
	}

	// update all rows matching the given where clause
	int update(String sTableName, ContentValues cvValues, HashMap<?, ?> statements)
	{
		SQLiteDatabase database = getWritableDatabase();
		StringBuffer uniqueClause = new StringBuffer();
		String[] SQLArgs = new String[statements.size()];
		Iterator<?> it = statements.keySet().iterator();
		int i = 0;
		while (it.hasNext())
		{
			String columnName = (String) it.next();
			uniqueClause.append(columnName);
			SQLArgs[i++] = (String) statements.get(columnName);
			if (it.hasNext())
			{
				uniqueClause.append(" AND ");
			}
		}
		String expression = uniqueClause.append(";").toString();
		int count = database.update(sTableName, cvValues, expression, SQLArgs);
		return count;
	}

	/**
	 * Overrides SQLiteOpenHelper's default downgrade handling, which throws. A lower version is
	 * only logged, and the existing schema is left as it is.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w(TAG, "Downgrading not supported");
	}


	/**
	 * The version numbers are not consulted. The XML pass adds whatever tables and columns are
	 * missing, whatever the old version was.
	 */
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		doTablesCreationOrUpdate(db);
    }

	/**
	 * Runs each time a connection is opened, before onCreate or onUpgrade. Enabling foreign keys
	 * here is what makes the CASCADE clauses from createTable enforced. If enabling fails, the
	 * error is logged and the database still opens.
	 */
	@Override
	public void onConfigure(SQLiteDatabase db)
	{
		super.onConfigure(db);
		try
		{
			db.setForeignKeyConstraintsEnabled(true);
		} catch (Exception e)
		{
			Log.w(TAG,  "Foreign Key Config failed", e);
		}
	}
	/**
	 * On a new database no table exists, so the shared XML pass creates every table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		doTablesCreationOrUpdate(db);
	}

}
