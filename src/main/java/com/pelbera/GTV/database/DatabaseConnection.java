/*
 * Opens the app's SQLite file through GTVDBHelper, preferring a writable handle and falling back
 * to a read-only one when the writable open throws; close shuts whichever handle open returned, so
 * it needs open to have run first.
 */
package com.PelbeRa.GTV.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class DatabaseConnection
{
    private SQLiteDatabase db = null;
    private Context context = null;
    private GTVDBHelper dbhelper = null;
    public final static String DATABASE_NAME = "NYFDatabase.sqlite";
    /**
     * Passed to the helper; raising it makes SQLiteOpenHelper run GTVDBHelper.onUpgrade on the
     * next open.
     */
    public final static int    DATABASE_VERSION = 1;

    public DatabaseConnection(Context context)
    {
        super();
        this.context = context;
    }

    public void close()
    {
        db.close();
    }

    public SQLiteDatabase open() throws SQLiteException
    {
        dbhelper = new GTVDBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        try
        {
            db = dbhelper.getWritableDatabase();

        }
        catch (SQLiteException ex)
        {
            Log.e("Open database", ex.getMessage());
            db = dbhelper.getReadableDatabase();
        }
        return db;
    }
}
