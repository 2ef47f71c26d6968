/*
 * Keeps per-message delivery rows in the MessageDelivery table, keyed by the message ID, through
 * the handle BaseDAO opens in the constructor. As in MessageDataDAO, the insert and delete methods
 * close the handle when done, so a later call on the same instance needs OpenConnection first.
 */
package com.PelbeRa.GTV.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.PelbeRa.GTV.collections.ExCollection;
import com.PelbeRa.GTV.data.MessageData;
import com.PelbeRa.GTV.logger.Log;

public class MessageStatusDAO extends BaseDAO
{
    public MessageStatusDAO(Context context)
    {
        super(context);
        OpenConnection(context);
    }

    /**
     * Reads only the first two columns into messageID (the key insertMessageDelivery stored) and
     * hasRead. Returns null when MessageDelivery is empty.
     */
    public ExCollection<MessageData> getMessageDeliveries()
    {
        ExCollection<MessageData> list = null;
        try
        {
            Cursor c = getDbSqlLiteDataObject().query("MessageDelivery", null, null, null, null, null, null);
            MessageData entry = null;
            if (c != null)
            {
                if (c.moveToFirst())
                {
                    list = new ExCollection<MessageData>();
                    while (!c.isAfterLast())
                    {
                        entry = new MessageData();
                        entry.setMessageID(c.getInt(0));
                        entry.setHasRead(c.getInt(1));
                        list.add(entry);
                        c.moveToNext();
                    }
                }
                c.close();
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }
        return list;
    }

    public int insertMessageDelivery(MessageData messageData)
    {
        int returnValue = 0;
        try
        {
            ContentValues currentValue = new ContentValues();
            // The message ID becomes the row key and hasRead is written to IsDelivered;
            // getMessageDeliveries reads them back by position into the same two fields.
            currentValue.put("ID", messageData.getMessageID());
            currentValue.put("IsDelivered", messageData.getHasRead());
            // insert returns the new row ID, or -1 when it fails on its own; -999 below marks a
            // thrown SQLiteException instead.
            returnValue = (int)getDbSqlLiteDataObject().insert("MessageDelivery", null, currentValue);
            CloseConnection();
        }
        catch (SQLiteException ex)
        {
            CloseConnection();
            Log.e("MessageDelivery - insert", ex.getMessage());
            returnValue = -999;
        }
        return returnValue;
    }

    public int deleteMessageDelivery(MessageData objEntry)
    {
        int returnValue = 0;
        try
        {
            // Matches on getMessageID, the same value insertMessageDelivery stored as ID, e.g.
            // message 7 gives ID=7.
            String where = "ID=" + objEntry.getMessageID();
            returnValue += getDbSqlLiteDataObject().delete("MessageDelivery", where, null);
            CloseConnection();
        }
        catch (Exception ex)
        {
            // A failure leaves returnValue at 0, the same result as when no row matched.
            CloseConnection();
            Log.e("MessageDelivery - MessageDelivery", ex.getMessage());
        }
        Log.e("MessageDelivery ", "MessageDelivery affected:" + returnValue);
        return returnValue;
    }
}
