package com.samsung.sta.mi.reporting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.samsung.sta.mi.storage.RMDatabaseHelper;
import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.mi.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ReportingProvider extends ContentProvider
{
    static final String TAG = "ReportingProvider";
    /**
     * Both CONTENT_URI and the matcher patterns are built from this value, so requests only match
     * when their authority equals this class's package name.
     */
    public static final String AUTHORITY = ReportingProvider.class.getPackage().getName();
    
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/files");
	
	public static final String KEY_ID = BaseColumns._ID;
	public static final String KEY_DATA = "_data";
	public static final String KEY_MIMETYPE = "_mimetype";
	public static final String KEY_STARTTIME = "_starttime";
	public static final String KEY_ENDTIME = "_endtime";
	public static final int DATA_COLUMN = 1;
	public static final int MIMETYPE_COLUMN = 2;
	
    private static final String LOG_TAG = "ReportingProvider";

    private static final String DATABASE_TABLE = "sessions";
    
    /**
     * Codes returned by uriMatcher: files gives ALLROWS, files/# with a numeric id gives
     * SINGLE_ROW, and anything else gives NO_MATCH (-1).
     */
    public static final int ALLROWS = 1;
    public static final int SINGLE_ROW = 2;
    
    private static final UriMatcher uriMatcher;
    private static HashMap<String, String> sessions_list_projection_map;
    static
    {
    	uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "files", ALLROWS);
        uriMatcher.addURI(AUTHORITY, "files/#", SINGLE_ROW);
        
        sessions_list_projection_map = new HashMap<String, String>();
        sessions_list_projection_map.put(KEY_ID, KEY_ID);
        sessions_list_projection_map.put(KEY_DATA, KEY_DATA);
        sessions_list_projection_map.put(KEY_MIMETYPE, KEY_MIMETYPE);
        sessions_list_projection_map.put(KEY_STARTTIME, KEY_STARTTIME);
        sessions_list_projection_map.put(KEY_ENDTIME, KEY_ENDTIME);
    }
    
    /**
     * Opened once in onCreate and used by query and insert. Delete and update fetch a writable
     * database from mDbH on each call.
     */
    private SQLiteDatabase retailmodeDB;
    private RMDatabaseHelper mDbH;
    
    
    
    
    
    
    /**
     * Creates an empty file named after the row id in the files directory and returns its absolute
     * path. It returns null when the name is taken by a directory or an unwritable file, when
     * creation fails, or on IOException. An existing writable file is deleted first, so a reused
     * id starts with an empty file.
     */
    private String createFile(String columnId)
    {
    	File parent = this.getContext().getFilesDir();
    	
    	File newFile = new File(parent, columnId);
    	if (newFile.exists())
    	{
    		if (newFile.isDirectory() || !newFile.canWrite())
    		{
    			return null;
    		}
    		newFile.delete();
    	}
    	try
    	{
	    	boolean created = newFile.createNewFile();
	    	if (!created || !newFile.canWrite())
	    	{
	    		return null;
	    	}
    	}
    	catch (IOException e)
    	{
    		Log.e(LOG_TAG, "IOException: (" + newFile.getAbsolutePath() + ") "+e.getMessage());
    		return null;
    	}
    	return newFile.getAbsolutePath();
    }
    
    /**
     * Deletes only a regular, writable file; missing paths, directories and unwritable files are
     * left alone without any report.
     */
    public static void deleteFileHelper(String filepath)
    {
    	File newFile = new File(filepath);
    	if (newFile.exists())
    	{
    		if (newFile.isDirectory() || !newFile.canWrite())
    		{
    			return;
    		}
    		newFile.delete();
    	}
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the check.
     * Appending the separator means neither the files directory itself nor a sibling such as
     * filesX counts as inside. Any IOException answers false.
     */
    private boolean isInFilesDir(String filepath)
    {
    	try
    	{
    		String basePath = getContext().getFilesDir().getCanonicalPath();
    		return new File(filepath).getCanonicalPath().startsWith(basePath + File.separator);
    	}
    	catch (IOException e)
    	{
    		return false;
    	}
    }

    /**
     * Takes the same where clause as the row delete, so the files removed belong to exactly the
     * rows about to go. Paths outside the files directory are skipped, but the caller still
     * deletes their rows.
     */
    private void deleteFiles(String where, String[] whereArgs)
    {
    	Log.v(TAG, "deleteFiles: where="+where);
    	ArrayList<String> sessionFilepaths = getSessionFilepaths(where, whereArgs);
    	Iterator<String> i = sessionFilepaths.iterator();
    	while (i.hasNext())
    	{
    		String sessionFilepath = i.next();
    		Log.v(TAG, "sessionFilepath="+sessionFilepath);
    		if (isInFilesDir(sessionFilepath))
    			deleteFileHelper(sessionFilepath);
    	}
    }

    /**
     * Queries through the ALLROWS URI, so the where clause applies to the whole table. Rows with a
     * null _data are skipped, and a null cursor yields an empty list.
     */
    private ArrayList<String> getSessionFilepaths(String where, String[] whereArgs)
    {
    	Log.v(TAG, "getSessionFilepaths: where="+where);
    	ArrayList<String> sessionFilepaths = new ArrayList<String>();
    	
    	String[] mProjection = { KEY_DATA };
    	Cursor mCursor = query(CONTENT_URI, mProjection, where, whereArgs, null);
    	if (mCursor != null)
    	{
    		while (mCursor.moveToNext())
    		{
    			if (mCursor.getColumnCount()>0 && mCursor.getString(0)!=null)
    				sessionFilepaths.add(mCursor.getString(0));
    		}
    		mCursor.close();
    	}
    	else
    	{
    		Log.e(TAG, "getSessionFilepaths: could not reload all saved session filepaths");
    	}
    	return sessionFilepaths;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        Log.v(LOG_TAG, "delete");
        int count = 0;
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase db = mDbH.getWritableDatabase();
        switch (uriType)
        {
            case ALLROWS:
            	Log.v(LOG_TAG, "ALLROWS");
            	
            	// Files go before rows because their paths are read from the rows being deleted.
            	deleteFiles(selection, selectionArgs);

            	count = db.delete(DATABASE_TABLE, selection, selectionArgs);
                break;
                
            case SINGLE_ROW:
                // For files/42 the path segments are files and 42, so rowID is "42" and both the
                // file lookup and the row delete use _id=42.
                String rowID = uri.getPathSegments().get(1);

            	deleteFiles(KEY_ID + "=" + rowID, null);

                count = db.delete(DATABASE_TABLE, KEY_ID + "=" + rowID, null);
                break;
                
            default:
                Log.e(LOG_TAG, "Unknown URL " + uri);
        }
        //notify registered observers content has changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri)
    {
        Log.d(LOG_TAG, "getType");
        // Returns the stored _mimetype of the selected row. With the ALLROWS URI this is the
        // newest row's type, because query orders by id descending. No cursor or no row gives
        // null.
        Cursor c = query(uri, new String[]{KEY_MIMETYPE}, null, null, null);
        if (c == null)
        {
            return null;
        }
        if (!c.moveToFirst())
        {
            c.close();
            return null;
        }
        String s = c.getString(c.getColumnIndexOrThrow(KEY_MIMETYPE));
        c.close();
        return s;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues)
    {
        Log.d(LOG_TAG, "insert");
        ContentValues values;
        if (initialValues != null)
        {
            // Copies the caller's values, so the defaults and reformatted times below leave the
            // caller's object unchanged.
            values = new ContentValues(initialValues);
        }
        else
        {
            values = new ContentValues();
        }
        if (!values.containsKey(KEY_MIMETYPE))
        {
        	// Rows default to the mimetype string plain/text when none is given.
        	values.put(KEY_MIMETYPE, "plain/text");
        }

        if (initialValues != null && initialValues.containsKey(KEY_STARTTIME))
        {
        	// Start and end times are stored in the form returned by
        	// DeviceUtils.getDBFormattedTime, not as passed in.
        	values.put(KEY_STARTTIME, DeviceUtils.getDBFormattedTime(initialValues.getAsString(KEY_STARTTIME)));
        }

        if (initialValues != null && initialValues.containsKey(KEY_ENDTIME))
        {
        	values.put(KEY_ENDTIME, DeviceUtils.getDBFormattedTime(initialValues.getAsString(KEY_ENDTIME)));
        }
        
        // "notnull" is passed as the null-column hack, so an otherwise empty values set still
        // inserts a row. SQLite insert returns -1 on error, and any id of 0 or below is treated as
        // failure here.
        long rowID = retailmodeDB.insert(DATABASE_TABLE, "notnull", values);
        if (rowID <= 0)
        {
            Log.e(LOG_TAG, "failed to get row ID");
        }
        else
        {
        	Uri returnUri = null;
        	returnUri = Uri.withAppendedPath(CONTENT_URI, ""+rowID);
        	
        	String filepath = null;
        	// A data file is created only when the caller gave no _data path. The path is then
        	// written back with update on the row URI, so observers get a change notice from
        	// update as well as from insert.
        	if (initialValues == null || !initialValues.containsKey(KEY_DATA))
        	{
        		filepath = createFile(""+rowID);
        		if (filepath!=null)
        		{
        			Log.d(LOG_TAG, "created data file " + filepath);
        			values.put(KEY_DATA, filepath);
        		}
        	}
        	if (filepath!=null)
        	{
        		update(returnUri, values, null, null);
        	}
        	
            //notify registered observers content has changed.
            getContext().getContentResolver().notifyChange(returnUri, null);
            return returnUri;
        }
        return null;
    }

    @Override
    public boolean onCreate()
    {
        Log.d(LOG_TAG, "onCreate : " + AUTHORITY);
        // Opens the writable database once; returning false when it is null tells the platform the
        // provider failed to start.
        mDbH = RMDatabaseHelper.getInstance(this.getContext());
        retailmodeDB = mDbH.getWritableDatabase();
        return (retailmodeDB == null) ? false : true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
    	Log.v(LOG_TAG, "uri : " + uri);
    	Log.v(LOG_TAG, "mode : " + mode);
        // the data directory that holds createFile's getFilesDir()
        File base = getContext().getFilesDir().getParentFile();
        // Resolves the URI path against the parent of the files directory: /files/7 becomes
        // .../files/7, which is where createFile put row 7's file.
        URI fileuri = new File(base, uri.getPath()).toURI();
        Log.i(LOG_TAG, "file uri ; " + fileuri.getPath());
        File f = new File(fileuri.getPath());
        // Refuses any path that canonicalizes outside the files directory, for example through ..
        // segments, by returning null.
        if (!isInFilesDir(f.getPath()))
        {
            Log.e(LOG_TAG, "File outside of application directory: " + uri);
            return null;
        }
        // Maps modes as follows: r or any unlisted mode opens read-only; w creates and writes; rw
        // reads and writes, creating the file if absent; rwt also truncates. A missing file opened
        // read-only is logged and returns null.
        int imode = ParcelFileDescriptor.MODE_READ_ONLY;
        if ("w".equals(mode))
        {
            imode = ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY;
        }
        else if ("rw".equals(mode))
        {
            imode = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE;
        }
        else if ("rwt".equals(mode))
        {
            imode = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_TRUNCATE;
        }
        ParcelFileDescriptor pfd = null;
        try
        {
            pfd = ParcelFileDescriptor.open(f, imode);
        }
        catch (FileNotFoundException e)
        {
            Log.e(LOG_TAG, "Error finding: " + fileuri + "\n" + e.toString());
        }
        return pfd;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder)
    {
        SQLiteQueryBuilder sqb = null;
        Log.d(LOG_TAG, "query : " + uri.toString());
        int uriType = uriMatcher.match(uri);
        sqb = new SQLiteQueryBuilder();
        switch (uriType)
        {
            case ALLROWS:
                sqb.setTables(DATABASE_TABLE);
                break;
            case SINGLE_ROW:
                sqb.setTables(DATABASE_TABLE);
                // SINGLE_ROW adds _id=<id> to the WHERE clause, and SQLiteQueryBuilder joins it
                // with any caller selection by AND.
                sqb.appendWhere(KEY_ID+"="+uri.getPathSegments().get(1));
                break;                
            default:
                Log.e(LOG_TAG, "Unknown URL " + uri);
        }
        try
        {
            // Ordering is fixed to descending _id, whatever sortOrder holds.
            Cursor cursor = sqb.query(retailmodeDB, projection, selection, selectionArgs, null, null, KEY_ID + " DESC");
            // Registers the cursor for change notices on the queried URI, so the notifyChange
            // calls in insert, update and delete reach its observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }
        catch (IllegalStateException e)
        {
            Log.e(LOG_TAG, "IllegalStateException: " + e.getMessage());
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs)
    {
        Log.d(LOG_TAG, "update : " + uri.toString());
        int count = 0;
        String rowID = "";
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase db = mDbH.getWritableDatabase();
        switch (uriType)
        {
            case ALLROWS:
                count = db.update(DATABASE_TABLE, values, where, whereArgs);
                break;

            case SINGLE_ROW:
                rowID = uri.getPathSegments().get(1);
                // The caller's where is wrapped in parentheses and ANDed with the id test: files/3
                // with where "_mimetype=?" becomes _id=3 AND (_mimetype=?).
                count = db.update(DATABASE_TABLE, values, KEY_ID + "=" + rowID
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;        	
                
            default:
                Log.e(LOG_TAG, "Unknown URL " + uri);
        }
        //notify registered observers content has changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
