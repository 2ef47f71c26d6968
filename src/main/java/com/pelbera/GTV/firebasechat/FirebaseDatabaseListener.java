/*
 * Callbacks through which FirebaseDatabaseConnector reports query matches, misses, added and
 * changed children, and errors.
 */
package com.PelbeRa.GTV.firebasechat;

import java.util.Map;

public interface FirebaseDatabaseListener {
    void noRecordFound(Object object);
    void onChildAdded(Object object, String key);
    void onDataChanged(String key,Map<String, Object> objectMap,long childrenCount);
    void onError(String errorMessage);
    void recordFound(String key,Object object,long childrenCount);
}
