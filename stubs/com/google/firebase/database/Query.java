/*
 * Stand-in for the Firebase Realtime Database SDK (not served): a query of the in-memory
 * replacement (ordering by key or by one child, equalTo, limitToLast) and its listeners.
 */
package com.google.firebase.database;

import java.util.List;

public class Query {

    final Repo repo;
    final List<String> path;
    final String orderByChild;
    final boolean hasEqualTo;
    final String equalTo;
    final int limitToLast;

    Query(Repo repo, List<String> path, String orderByChild, boolean hasEqualTo, String equalTo, int limitToLast) {
        this.repo = repo;
        this.path = path;
        this.orderByChild = orderByChild;
        this.hasEqualTo = hasEqualTo;
        this.equalTo = equalTo;
        this.limitToLast = limitToLast;
    }

    boolean isDefault() {
        return orderByChild == null && !hasEqualTo && limitToLast == 0;
    }

    /**
     * A second call replaces the ordering here; the SDK throws on more than one orderBy call.
     */
    public Query orderByChild(String path) {
        return new Query(repo, this.path, path, hasEqualTo, equalTo, limitToLast);
    }

    public Query equalTo(String value) {
        return new Query(repo, path, orderByChild, true, value, limitToLast);
    }

    /**
     * Zero or less means no limit here; the SDK throws an IllegalArgumentException.
     */
    public Query limitToLast(int limit) {
        return new Query(repo, path, orderByChild, hasEqualTo, equalTo, limit);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.addValueListener(this, listener, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.addValueListener(this, listener, false);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.addChildListener(this, listener);
        return listener;
    }

    /** Removes the listener from every query at this location. */
    public void removeEventListener(ValueEventListener listener) {
        repo.removeListener(path, listener);
    }

    /** Removes the listener from every query at this location. */
    public void removeEventListener(ChildEventListener listener) {
        repo.removeListener(path, listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(repo, path);
    }
}
