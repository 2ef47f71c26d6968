/*
 * Holds one shared SQLite handle for a DAO subclass, together with the DatabaseConnection that
 * produced it. OpenConnection opens a handle through a new DatabaseConnection only when there is
 * none yet or the current one is closed. CloseConnection closes the handle through that same
 * connection.
 */
package com.PelbeRa.GTV.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.PelbeRa.GTV.logger.Log;

public class BaseDAO
{
    /**
     * Kept so that CloseConnection closes the handle through the connection that opened it.
     */
    private DatabaseConnection dc;
    private SQLiteDatabase dbSqlLiteDataObject = null;
    private Context context= null;

    public BaseDAO(Context context)
    {
        this.context = context;
    }

    public SQLiteDatabase getDbSqlLiteDataObject()
    {
        return dbSqlLiteDataObject;
    }

    public SQLiteDatabase OpenConnection(Context context)
    {
        if(dbSqlLiteDataObject != null)
        {
            if(!dbSqlLiteDataObject.isOpen())
            {
                dc = new DatabaseConnection(context);
                dbSqlLiteDataObject = dc.open();
            }
        }
        else
        {
            dc = new DatabaseConnection(context);
            dbSqlLiteDataObject = dc.open();
        }
         
        return dbSqlLiteDataObject;
    }

    public void CloseConnection()
    {
        if (dbSqlLiteDataObject.isOpen())
        {
            String msg = "CloseConnection";
            Log.e("Method", msg);
            dc.close();
        }
    }

    public Context getContext()
    {
        return context;
    }
}
