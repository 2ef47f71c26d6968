/*
 * Wraps one Firebase Realtime Database location for an Activity, writing values under it and
 * reading them back through a FirebaseDatabaseListener. setTreeNode must run first, because it
 * sets the database, the auth instance and the node reference that push, update, getKey, execute
 * and the live read listener all use. The push, update and execute methods report a missing node
 * reference through onError, or through a log line when no listener is set. Reads decode each
 * child into the runtime class of the sample held in t, or into a raw Map when no sample is set or
 * decoding throws. The lifecycle methods add and remove the auth listener and detach the child
 * listener.
 */
package com.pelbera.firebasechat;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.PelbeRa.GTV.logger.Log;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

/**
 * T is the record type; because of erasure its class is known only through the sample instance
 * stored in t.
 */
public class FirebaseDatabaseConnector<T> {

    public static final int DEFAULT_MSG_LENGTH_LIMIT = 1000;

    public static final String ANONYMOUS = "anonymous";

    private static final String TAG = FirebaseDatabaseConnector.class.getSimpleName();

    FirebaseDatabase mFirebaseDatabase;

    private FirebaseAuth mFirebaseAuth;

    private Activity context;

    private FirebaseDatabaseListener firebaseDatabaseListener;
    private FirebaseAuth.AuthStateListener mAuthStateListener = null;
    private ChildEventListener mChildEventListener;
    private DatabaseReference mMessagesUsersReference;

    /**
     * Decoding sample: when non-null, children are read with t.getClass(); when null, only
     * Map-shaped children are delivered.
     */
    private T t;

    private static final int RC_SIGN_IN = 1;

    /**
     * Node that every read and write goes through; it stays null until a setTreeNode overload
     * runs.
     */
    DatabaseReference mMessagesDatabaseReference;

    public FirebaseDatabaseConnector() {
    }

    public void set(T t) {
        this.t = t;
    }

    /**
     * Points the connector at the top-level child treeNode, so a value pushed later lands at
     * treeNode/<generated key>.
     */
    public void setTreeNode(String treeNode, Activity context) {
        this.context = context;

        // Initialize Firebase components
        mFirebaseDatabase = FirebaseDatabase.getInstance("https://example-db.firebaseio.example/");


        mFirebaseAuth = FirebaseAuth.getInstance();

        mMessagesDatabaseReference = mFirebaseDatabase.getReference().child(treeNode);
    }

    /**
     * Same as the two-argument form but one level deeper, for example treeNode "chats" and
     * createdById "u1" give the node chats/u1.
     */
    public void setTreeNode(String treeNode, String createdById, Activity context) {
        this.context = context;

        // Initialize Firebase components
        mFirebaseDatabase = FirebaseDatabase.getInstance("https://example-db.firebaseio.example/");


        mFirebaseAuth = FirebaseAuth.getInstance();

        mMessagesDatabaseReference = mFirebaseDatabase.getReference().child(treeNode).child(createdById);

    }


    /**
     * When a user is already signed in, the read listener is attached at once; otherwise an
     * anonymous sign-in is tried first and the listener is attached only if it succeeds.
     */
    private void setAuthListener() {
        mAuthStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() != null) {
                    onSignedInInitialize();

                } else {
                    mFirebaseAuth.signInAnonymously()
                            .addOnCompleteListener(context, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        // Sign in success
                                        onSignedInInitialize();
                                        Log.d(TAG, "signInAnonymously:success");
                                        mFirebaseAuth.getCurrentUser();
                                    } else {
                                        // If sign in fails, display a message to the user.
                                        Toast.makeText(context, "Authentication failed.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        };
    }

    public void onResume() {
        // Adds the auth listener only when one has been built; otherwise resuming does nothing.
        if (mAuthStateListener != null)
            mFirebaseAuth.addAuthStateListener(mAuthStateListener);
    }

    public void onPause() {
        if (mFirebaseAuth != null)
            mFirebaseAuth.removeAuthStateListener(mAuthStateListener);
    }

    private void onSignedInInitialize() {
        attachDatabaseReadListener();
    }

    /**
     * push() generates a new unique, time-ordered key, so each call adds a sibling rather than
     * overwriting one.
     */
    public void push(Object objectValue) {
        if (mMessagesDatabaseReference != null)
            mMessagesDatabaseReference.push().setValue(objectValue);
        else {
            if (firebaseDatabaseListener != null)
                firebaseDatabaseListener.onError("FirebaseDatabase is not initialized!");
            else
                Log.e(TAG, "FirebaseDatabase Listener is not initialized!");
        }

    }

    /**
     * Needs setTreeNode to have run, since it reads mFirebaseDatabase; it writes onlineStatus at
     * child/userID, for example child "users" and userID "u1" give users/u1.
     */
    public void setStatus(String userID, Object onlineStatus, String child) {
        mMessagesUsersReference = mFirebaseDatabase.getReference().child(child);
        // Both callbacks are empty, so this listener only keeps the child node observed; each call
        // registers another one.
        ValueEventListener eventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onCancelled(DatabaseError e) {

            }
        };
        mMessagesUsersReference.addValueEventListener(eventListener);
        if (mMessagesUsersReference != null)
            mMessagesUsersReference.child(userID).setValue(onlineStatus);
        else {
            if (firebaseDatabaseListener != null)
                firebaseDatabaseListener.onError("FirebaseDatabase is not initialized!");
            else
                Log.e(TAG, "FirebaseDatabase Listener is not initialized!");
        }

    }

    /**
     * One-shot query for children whose field named key equals statusValue. record also
     * becomes the decoding sample, so the last caller's class wins.
     */
    public void execute(final T record, String key, final String statusValue) {
        if (mMessagesDatabaseReference != null) {
            this.t = record;

            Query query = mMessagesDatabaseReference.orderByChild(key).equalTo(statusValue);
            ValueEventListener valueEventListener = new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // A query with no match yields a snapshot whose value is null, so
                    // noRecordFound fires once here rather than inside the loop.
                    if (dataSnapshot.getValue() != null) {
                        // Each matching child triggers its own callback, and size is the total
                        // match count: three matches give three recordFound calls, each with size
                        // 3.
                        for (DataSnapshot data : dataSnapshot.getChildren()) {

                            Log.v("children", data.getChildren().toString());


                            // Map-shaped children go out raw. Any other value is decoded into T's
                            // class, and then the caller's record is passed on; the
                            // decoded value only decides between found and not found.
                            if (data.getValue() instanceof Map) {
                                Map<String, Object> value = (Map<String, Object>) data.getValue();
                                String id = data.getKey();
                                if (value != null) {
                                    if (firebaseDatabaseListener != null) {
                                        firebaseDatabaseListener.recordFound(id, value, dataSnapshot.getChildrenCount());
                                    }
                                } else {
                                    if (firebaseDatabaseListener != null) {
                                        firebaseDatabaseListener.noRecordFound(record);
                                    }
                                }
                            } else {
                                T value = (T) data.getValue(t.getClass());
                                String id = data.getKey();
                                if (value != null) {
                                    if (firebaseDatabaseListener != null)
                                        firebaseDatabaseListener.recordFound(id, record, dataSnapshot.getChildrenCount());

                                } else {
                                    if (firebaseDatabaseListener != null)
                                        firebaseDatabaseListener.noRecordFound(record);
                                }
                            }
                        }
                    } else {
                        if (firebaseDatabaseListener != null)
                            firebaseDatabaseListener.noRecordFound(record);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (firebaseDatabaseListener != null)
                        firebaseDatabaseListener.onError(databaseError.getMessage());
                }
            };
            // The single-value listener fires once and is then removed, so the query does not keep
            // watching later changes.
            query.addListenerForSingleValueEvent(valueEventListener);
        } else {
            if (firebaseDatabaseListener != null)
                firebaseDatabaseListener.onError("FirebaseDatabase is not initialized!");
            else
                Log.e(TAG, "FirebaseDatabase Listener is not initialized!");
        }
    }

    public void onStop() {
        if (mAuthStateListener != null)
            mFirebaseAuth.removeAuthStateListener(mAuthStateListener);
    }

    /**
     * Detaches only the child listener; the auth listener is removed in onPause and onStop.
     */
    public void onDestroy() {
        onSignedOutCleanUp();
    }

    private void onSignedOutCleanUp() {
        detachDatabaseReadListener();
    }

    public void detachDatabaseReadListener() {
        if (mChildEventListener != null) {
            if (mMessagesDatabaseReference != null)
                mMessagesDatabaseReference.removeEventListener(mChildEventListener);
        }
    }

    /**
     * A result for RC_SIGN_IN always shows "Signed In" whatever resultCode is; the cancel message
     * appears only for other request codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Toast.makeText(context, "Signed In", Toast.LENGTH_SHORT).show();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(context, "Signed In canceled", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The null check makes repeat calls no-ops, so at most one child listener is built and
     * registered.
     */
    public void attachDatabaseReadListener() {
        if (mChildEventListener == null) {
            mChildEventListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    // A failure while decoding into t's class lands in the catch block, which
                    // retries the child as a raw Map.
                    try {
                        if (t != null) {
                            T value = (T) dataSnapshot.getValue(t.getClass());
                            if (firebaseDatabaseListener != null)
                                firebaseDatabaseListener.onChildAdded(value, dataSnapshot.getKey());
                        } else {
                            // With no sample set, a child whose value is not a Map, such as a
                            // plain string, is not delivered.
                            if (dataSnapshot.getValue() instanceof Map) {
                                Map<String, Object> value = (Map<String, Object>) dataSnapshot.getValue();
                                if (firebaseDatabaseListener != null)
                                    firebaseDatabaseListener.onChildAdded(value, dataSnapshot.getKey());
                            }
                        }
                    } catch (Exception e) {
                        if (dataSnapshot.getValue() instanceof Map) {
                            Map<String, Object> value = (Map<String, Object>) dataSnapshot.getValue();
                            if (firebaseDatabaseListener != null)
                                firebaseDatabaseListener.onChildAdded(value, dataSnapshot.getKey());
                        }
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    try {
                        // The cast assumes every changed child is a Map; a non-map value makes the
                        // cast throw and moves control to the catch block.
                        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                            Map<String, Object> value = (Map<String, Object>) dataSnapshot.getValue();
                            String id = dataSnapshot.getKey();
                            if (value != null) {
                                if (firebaseDatabaseListener != null) {
                                    // size here is the changed child's own child count, meaning
                                    // its number of fields, not a count of records.
                                    firebaseDatabaseListener.onDataChanged(id, value, dataSnapshot.getChildrenCount());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // In this fallback a Map value is delivered through onChildAdded, not
                        // onDataChanged.
                        if (dataSnapshot.getValue() instanceof Map) {
                            Map<String, Object> value = (Map<String, Object>) dataSnapshot.getValue();
                            if (firebaseDatabaseListener != null)
                                firebaseDatabaseListener.onChildAdded(value, dataSnapshot.getKey());
                        }
                    }
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            if (mMessagesDatabaseReference != null) {
                // Orders by the fb_timestamp field and keeps the last 26 children, so the listener
                // first gets the 26 newest entries and then each later addition.
                Query query = mMessagesDatabaseReference.orderByChild("fb_timestamp").limitToLast(26);
                query.addChildEventListener(mChildEventListener);
            }
        }

    }

    public void setFirebaseDatabaseListener(FirebaseDatabaseListener firebaseDatabaseListener) {
        this.firebaseDatabaseListener = firebaseDatabaseListener;
    }

    /**
     * Writes under an explicit key, so setValue replaces whatever was stored at that key, unlike
     * push(Object).
     */
    public void push(String child, Object objectValue) {
        if (mMessagesDatabaseReference != null)
            mMessagesDatabaseReference.child(child).setValue(objectValue);
        else {
            if (firebaseDatabaseListener != null)
                firebaseDatabaseListener.onError("FirebaseDatabase is not initialized!");
            else
                Log.e(TAG, "FirebaseDatabase Listener is not initialized!");
        }

    }

    /**
     * push() only makes a reference with a fresh unique key and writes nothing; this method has no
     * null check, so setTreeNode must have run first.
     */
    public String getKey() {
        return mMessagesDatabaseReference.push().getKey();
    }

    public void update(Map<String, Object> map) {
        if (mMessagesDatabaseReference != null) {
            // updateChildren writes every map entry relative to this node in one operation;
            // entries not named in the map are left as they are.
            mMessagesDatabaseReference.updateChildren(map, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                }
            });
        } else {
            if (firebaseDatabaseListener != null)
                firebaseDatabaseListener.onError("FirebaseDatabase is not initialized!");
            else
                Log.e(TAG, "FirebaseDatabase Listener is not initialized!");
        }
    }
}
