/*
 * Stand-in for the Firebase Realtime Database SDK (not served): a location in the in-memory
 * replacement; writes are applied at once and listeners hear of them on the main thread.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(Repo repo, List<String> path) {
        super(repo, path, null, false, null, 0);
    }

    /**
     * Segments go unchecked here; the SDK throws a DatabaseException for '.', '#', '$', '[' or
     * ']'.
     */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(Repo.path(pathString));
        return new DatabaseReference(repo, childPath);
    }

    /** A child under a new key made here; keys made later sort after it. Nothing is written. */
    public DatabaseReference push() {
        return child(PushKeys.next());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        writes.put(path, value);
        repo.write(writes);
    }

    public void removeValue() {
        setValue(null);
    }

    /** Each key is a path relative to this location; all are written together. */
    public void updateChildren(Map<String, Object> update, final CompletionListener listener) {
        // Nested paths are applied in map order here; the SDK rejects an update where one path
        // lies inside another.
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            List<String> childPath = new ArrayList<>(path);
            childPath.addAll(Repo.path(entry.getKey()));
            writes.put(childPath, entry.getValue());
        }
        repo.write(writes);
        if (listener != null) {
            repo.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
        }
    }

    public void updateChildren(Map<String, Object> update) {
        updateChildren(update, null);
    }
}
