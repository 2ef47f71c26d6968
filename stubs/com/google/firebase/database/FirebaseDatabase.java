/*
 * Stand-in for the Firebase Realtime Database SDK (not served): an in-memory replacement for
 * local runs and tests. Each database URL is its own in-memory tree; listeners are called on the
 * Android main thread.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final String DEFAULT_URL = "default";
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    final Repo repo = new Repo();

    /** For tests: value reads are cancelled (as when the rules deny them) until reset(). */
    public static volatile boolean denyReads;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return getInstance(DEFAULT_URL);
    }

    /**
     * Any string is accepted and no FirebaseApp is needed here; the SDK throws for a malformed
     * database URL.
     */
    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase database = INSTANCES.get(url);
        if (database == null) {
            database = new FirebaseDatabase();
            INSTANCES.put(url, database);
        }
        return database;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, Repo.path(""));
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(repo, Repo.path(path));
    }

    /** For tests: empties every database and drops all listeners and undelivered events. */
    public static synchronized void reset() {
        denyReads = false;
        for (FirebaseDatabase database : INSTANCES.values()) {
            database.repo.clear();
        }
    }
}
