/*
 * Reads, inserts and deletes rows of the MessageData table through the handle that BaseDAO opens
 * in the constructor. insertMessageData and deleteMessageData close that handle when they finish,
 * so another call on the same instance afterwards needs OpenConnection first. getMessageHistory
 * leaves the handle open.
 */
package com.PelbeRa.GTV.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.PelbeRa.GTV.collections.ExCollection;
import com.PelbeRa.GTV.data.CreatedDate;
import com.PelbeRa.GTV.data.MessageData;
import com.PelbeRa.GTV.logger.Log;

public class MessageDataDAO extends BaseDAO
{
    public MessageDataDAO(Context context)
    {
        super(context);
        OpenConnection(context);
    }

    public ExCollection<MessageData> getMessageHistory()
    {
        // Stays null unless the cursor has at least one row, so an empty table returns null rather
        // than an empty collection.
        ExCollection<MessageData> list = null;
        try
        {
            // Null columns select every column; the reads below go by position 0 to 6, so they
            // depend on the column order in MessageData's create query.
            Cursor c = getDbSqlLiteDataObject().query("MessageData", null, null, null, null, null, null);
            MessageData entry = null;
            if (c != null)
            {
                if (c.moveToFirst())
                {
                    list = new ExCollection<MessageData>();
                    while (!c.isAfterLast())
                    {
                        entry = new MessageData();
                        entry.setID(c.getInt(0));
                        entry.setMessageText(c.getString(1));
                        entry.setIsSent(c.getInt(2));
                        entry.setSenderID(c.getInt(3));
                        entry.setReceiverID(c.getInt(4));
                        entry.setCreatedDate(new CreatedDate());
                        entry.getCreateDateTime().setDate(c.getString(5));
                        entry.setGuid(c.getString(6));
                        list.add(entry);
                        c.moveToNext();
                    }
                }
                c.close();
            }
        }
        catch (Exception ex)
        {
            // Rethrows unchanged, so any query or conversion error reaches the caller.
            throw ex;
        }
        return list;
    }

    public int insertMessageData(MessageData messageData)
    {
        int returnValue = 0;
        try
        {
            ContentValues currentValue = new ContentValues();
            currentValue.put("ID", messageData.getID());
            currentValue.put("MessageText", messageData.getMessageText());
            currentValue.put("SenderID", messageData.getSenderID());
            currentValue.put("ReceiverID", messageData.getReceiverID());
            currentValue.put("CreateDateTime", messageData.getCreateDateTime().getDate());
            currentValue.put("IsSent", messageData.getIsSent());
            currentValue.put("GUID", messageData.getGuid());
            // SQLiteDatabase.insert returns the new row ID, or -1 when it fails on its own; the
            // cast to int keeps the low 32 bits.
            returnValue = (int)getDbSqlLiteDataObject().insert("MessageData", null, currentValue);
            CloseConnection();
        }
        catch (SQLiteException ex)
        {
            CloseConnection();
            Log.e("MessageDataDAO - insert", ex.getMessage());
            // Marks an SQLiteException thrown out of the block, as distinct from insert's own -1.
            returnValue = -999;
        }
        return returnValue;
    }

    public int deleteMessageData(MessageData objEntry)
    {
        int returnValue = 0;
        try
        {
            // Builds the clause from the numeric ID, e.g. ID 42 gives ID=42, which removes every
            // row with that ID.
            String where = "ID=" + objEntry.getID();
            returnValue += getDbSqlLiteDataObject().delete("MessageData", where, null);
            CloseConnection();
        }
        catch (Exception ex)
        {
            CloseConnection();
            // returnValue stays 0 here, so a failure reads the same as no matching row.
            Log.e("MessageDataDAO - deleteMessageData", ex.getMessage());
        }
        Log.e("deleteMessageData ", "deleteMessageData affected:" + returnValue);
        return returnValue;
    }
}
