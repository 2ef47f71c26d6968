/*
 * Callbacks through which the connector reports query matches, live child additions and changes,
 * and errors.
 */
package com.pelbera.firebasechat;

import java.util.Map;

public interface FirebaseDatabaseListener {
    void recordFound(String id,Object record,long size);
    void noRecordFound(Object record);
    void onDataChanged(String id,Map<String,Object> record,long size);
    void onChildAdded(Object record,String id);
    void onError(String error);
}
