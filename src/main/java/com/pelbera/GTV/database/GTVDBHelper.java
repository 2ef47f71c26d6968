/*
 * Creates the message tables the first time SQLiteOpenHelper finds no database file, using the SQL
 * that MessageData supplies.
 */
package com.PelbeRa.GTV.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.PelbeRa.GTV.data.MessageData;

public class GTVDBHelper extends SQLiteOpenHelper
{
    public GTVDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)

    {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {	
    	Log.e("GTVDBHelper onCreate", "Creating all the tables");
        // Both statements share one try, so if the first throws, the second table is not created
        // and the error is only logged.
        try
        {
            db.execSQL(MessageData.getCreateQuery());
            db.execSQL(MessageData.getCreateQueryMessageDelivery());
        }
        catch (SQLiteException se)
        {
            Log.e("Create table exception", se.getMessage());
        }
    }

    /**
     * Empty, so a version change leaves existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int _oldVersion, int _newVersion)
    {
    }
}
