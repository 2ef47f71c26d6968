/*
 * Wraps one Firebase Realtime Database location and reports what it reads there through a
 * FirebaseDatabaseListener. setTreeNode must run first: it sets the database, auth and reference
 * that push, update, getKey, execute, setStatus and the child listener all use. The generic T is
 * only a sample object, supplied through set or execute, whose runtime class tells Firebase what
 * to convert snapshots into. Writes go straight to the reference, while reads arrive
 * asynchronously: execute does a one-time filtered query, and attachDatabaseReadListener keeps a
 * live listener on the newest children until detachDatabaseReadListener or onDestroy removes it.
 */
package com.PelbeRa.GTV.firebasechat;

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
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class FirebaseDatabaseConnector<T> {

    public static final int DEFAULT_MSG_LENGTH_LIMIT = 1000;
    public static final String ANONYMOUS = "anonymous";
    DatabaseReference mMessagesDatabaseReference;
    private Activity context;
    /**
     * Request code that onActivityResult checks before showing the signed-in toast.
     */
    private static final int RC_SIGN_IN = 1;
    FirebaseDatabase mFirebaseDatabase;
    private FirebaseAuth mFirebaseAuth;
    private FirebaseAuth.AuthStateListener mAuthStateListener = null;
    /**
     * Receives every result and error; while it is null, results are dropped and only a missing
     * reference gets logged.
     */
    private FirebaseDatabaseListener firebaseDatabaseListener;
    private DatabaseReference mMessagesUsersReference;
    private static final String TAG =FirebaseDatabaseConnector.class.getSimpleName();
    /**
     * Created once by attachDatabaseReadListener; being non-null is what stops that method from
     * attaching a second time.
     */
    private ChildEventListener mChildEventListener;

    private StringBuilder chatKey1,chatKey2;
    /**
     * Sets the sample object whose class attachDatabaseReadListener uses to convert added
     * children; while it is null, only Map values are passed on.
     */
    public void set(T t) {
        this.t = t;

    }

    /**
     * Firebase converts into this object's class, so that class needs what Firebase's mapper
     * requires, such as a no-argument constructor.
     */
    private T t;

    /**
     * Sets the tree node this class reads from and writes to. The context is the activity
     * in which this class is used.
     */

    public void setTreeNode(String treeNode,Activity context){
        this.context = context;
        // Each call replaces the reference. detachDatabaseReadListener removes only from the
        // current reference, and attach will not rebuild an existing listener, so detach before
        // switching nodes.
        mFirebaseDatabase = FirebaseDatabase.getInstance("https://chat-db.example/");
        mFirebaseAuth = FirebaseAuth.getInstance();
        mMessagesDatabaseReference = mFirebaseDatabase.getReference().child(treeNode);
    }

    public void setTreeNode(String treeNode,String childNode,Activity context){
        this.context = context;
        mFirebaseDatabase = FirebaseDatabase.getInstance("https://chat-db.example/");
        mFirebaseAuth = FirebaseAuth.getInstance();
        // Addresses treeNode/childNode, e.g. chats and a1b2 give the path chats/a1b2.
        mMessagesDatabaseReference = mFirebaseDatabase.getReference().child(treeNode).child(childNode);
    }

    /**
     * Builds the auth listener that starts the child listener once a user is signed in, signing in
     * anonymously first when no user is present; onResume registers it only after this has run.
     */
    private void setAuthListener() {
        mAuthStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() != null) {
                    // User is signed in
                    onSignedInInitialize();
                } else {

                    // User is signed out, sign in anonymously
                    mFirebaseAuth.signInAnonymously()
                            .addOnCompleteListener(context, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        onSignedInInitialize();
                                        Log.d(TAG, "signInAnonymously:success");
                                        mFirebaseAuth.getCurrentUser();
                                    } else {
                                        Toast.makeText(context,"Authentication failed.",Toast.LENGTH_SHORT).show();

                                    }
                                }
                            });

                }


            }
        };
    }


    public void onResume() {
            if (mAuthStateListener !=null){
                mFirebaseAuth.addAuthStateListener(mAuthStateListener);
            }

    }

    /**
     * Undoes onResume's registration; onStop does the same, so either lifecycle point stops auth
     * callbacks.
     */
    public void onPause() {
        if(mFirebaseAuth!=null) {
            mFirebaseAuth.removeAuthStateListener(mAuthStateListener);
        }
    }


    private void onSignedInInitialize( ) {
        attachDatabaseReadListener();
    }

    /**
     * Pushes the object under a new generated key.
     */
    public void push(Object obj) {
        // push() creates a new child key that sorts after earlier push keys, then writes obj
        // there.
        if (mMessagesDatabaseReference != null)
            mMessagesDatabaseReference.push().setValue(obj);
        else{
            if(firebaseDatabaseListener!=null){
                firebaseDatabaseListener.onError("FirebaseDatabase is not initialized!");
            }else{
                Log.e(TAG, "FirebaseDatabase Listener is not initialized!");
            }
        }
    }

    public void setStatus(String key,Object obj,String userName) {
        // Writes to userName/key from the database root, not under the tree node, e.g. user u1 and
        // key online give u1/online.
        mMessagesUsersReference = mFirebaseDatabase.getReference().child(userName);
        mMessagesUsersReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        if(mMessagesUsersReference !=null){
            mMessagesUsersReference.child(key).setValue(obj);
        }else{
            if(firebaseDatabaseListener!=null){
                firebaseDatabaseListener.onError("FirebaseDatabase is not initialized!");
            }else{
                Log.e(TAG, "FirebaseDatabase Listener is not initialized!");
            }
        }
    }


    /**
     * Queries the children whose childNode equals childKey.
     * Results are returned to the FirebaseDatabaseListener, if one is set.
     */
    public void execute(final T t,String childNode, String childKey){

        // Keeps t so that non-Map children can be converted to its class inside the callback.
        if(mMessagesDatabaseReference!=null){
            this.t = t;
            //query definition
            mMessagesDatabaseReference.orderByChild(childNode).equalTo(childKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A null value means no child matched; noRecordFound is then called once with t.
                if(dataSnapshot.getValue()!=null){
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Log.v("children",snapshot.getChildren().toString());
                    if(snapshot.getValue() instanceof Map){
                        Map object = (Map) snapshot.getValue();
                        String key=snapshot.getKey();
                        if (object != null ) {
                            if (firebaseDatabaseListener != null)
                                firebaseDatabaseListener.recordFound(key,object,dataSnapshot.getChildrenCount());
                        } else {
                            if (firebaseDatabaseListener != null)
                                firebaseDatabaseListener.noRecordFound(t);
                        }
                    }else {
                        // Children that are not Maps are converted to t's class; a null result
                        // goes to noRecordFound.
                        Object object = snapshot.getValue(FirebaseDatabaseConnector.this.t.getClass());
                        String key=snapshot.getKey();
                        if (object != null ) {
                            if (firebaseDatabaseListener != null)
                                firebaseDatabaseListener.recordFound(key,t,dataSnapshot.getChildrenCount());
                        } else {
                            if (firebaseDatabaseListener != null)
                                firebaseDatabaseListener.noRecordFound(t);
                        }
                    }
                }
                }else {
                    if (firebaseDatabaseListener != null)
                        firebaseDatabaseListener.noRecordFound(t);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A denied or failed query reaches the listener as the error message.
                if (firebaseDatabaseListener != null)
                    firebaseDatabaseListener.onError(databaseError.getMessage());
            }
        });
        }else{
            if(firebaseDatabaseListener!=null){
                firebaseDatabaseListener.onError("FirebaseDatabase is not initialized!");
            }else{
                Log.e(TAG, "FirebaseDatabase Listener is not initialized!");
            }
        }

    }


    public void onStop() {
        if (mAuthStateListener != null) {
            mFirebaseAuth.removeAuthStateListener(mAuthStateListener);
        }
    }

    public void onDestroy() {
        onSignedOutCleanUp();
    }

    private void onSignedOutCleanUp( ) {


        detachDatabaseReadListener();
    }

    public void detachDatabaseReadListener() {
        if (mChildEventListener != null && mMessagesDatabaseReference!=null) {
            mMessagesDatabaseReference.removeEventListener(mChildEventListener);
        }
    }

    /**
     * Any result with requestCode 1 shows Signed In; the cancel toast shows only for other request
     * codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Toast.makeText(context, "Signed In", Toast.LENGTH_SHORT).show();

        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Sign in was canceled by the user
            Toast.makeText(context, "Signed In canceled", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Listens to the last 26 children and reports them to the listener.
     */

    public void attachDatabaseReadListener() {
        // Does nothing if a listener was already built, so repeated sign-in callbacks attach only
        // once.
        if (mChildEventListener == null) {
            mChildEventListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    try{
                        if(t!=null) {
                            // Converts with t's class; if that throws, the catch below passes the
                            // raw Map on instead.
                            T object = dataSnapshot.getValue((Class<T>)t.getClass());
                           String key=dataSnapshot.getKey();
                            if (firebaseDatabaseListener != null)
                                firebaseDatabaseListener.onChildAdded(object,key);
                        }else{
                            // With no sample object, only Map children are reported; other values
                            // are skipped.
                            if (dataSnapshot.getValue() instanceof Map ){
                                Map object = (Map)dataSnapshot.getValue();
                                String key=dataSnapshot.getKey();
                                if (firebaseDatabaseListener != null)
                                    firebaseDatabaseListener.onChildAdded(object,key);
                            }
                        }
                    } catch (Exception e){
                        if (dataSnapshot.getValue() instanceof Map ){
                            Map object = (Map)dataSnapshot.getValue();
                            String key=dataSnapshot.getKey();
                            if (firebaseDatabaseListener != null)
                                firebaseDatabaseListener.onChildAdded(object,key);
                        }
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    try{
                        if(dataSnapshot!=null) {
                            if (dataSnapshot.getValue() == null) {
                                return;
                            }
                            // Changed children are passed as Maps; the count given is the number
                            // of fields in the changed child, e.g. 4 for a message with four
                            // fields.
                            Map object = (Map)dataSnapshot.getValue();
                            String key=dataSnapshot.getKey();
                            if (object != null) {
                                if (firebaseDatabaseListener != null)
                                    firebaseDatabaseListener.onDataChanged(key, object,dataSnapshot.getChildrenCount());

                            }
                        }
                    } catch (Exception e){
                        if (dataSnapshot.getValue() instanceof Map ){
                            Map object = (Map)dataSnapshot.getValue();
                            String key=dataSnapshot.getKey();
                            if (firebaseDatabaseListener != null)
                                firebaseDatabaseListener.onChildAdded(object,key);
                        }
                    }
                }

                // Removals, moves and cancellations are ignored, so the listener never learns that
                // a child was deleted.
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
            // limitToLast(26) first reports the newest 26 existing children through onChildAdded,
            // then each new one. If the reference is null, the listener is built but not attached,
            // and the guard above keeps a later call from attaching it, so setTreeNode must come
            // first.
            if (mMessagesDatabaseReference != null ) {
                mMessagesDatabaseReference.limitToLast(26).addChildEventListener(mChildEventListener);
            }
        }
    }

    public void setFirebaseDatabaseListener(FirebaseDatabaseListener firebaseDatabaseListener) {
        this.firebaseDatabaseListener = firebaseDatabaseListener;
    }


    public void push(String key,Object obj) {
        if (mMessagesDatabaseReference != null )
            mMessagesDatabaseReference.child(key).setValue(obj);
        else{
            if(firebaseDatabaseListener!=null){
                firebaseDatabaseListener.onError("FirebaseDatabase is not initialized!");
            }else{
                Log.e(TAG, "FirebaseDatabase Listener is not initialized!");
            }
        }

    }

    /**
     * push().getKey() makes a new key on the device without writing anything; pass it to push(key,
     * obj) to write under it.
     */
    public String getKey(){
       return  mMessagesDatabaseReference.push().getKey();
    }

    /**
     * updateChildren writes only the listed keys, which may be paths, e.g. m1/status changes that
     * one field and leaves m1's other fields.
     */
    public void update(Map<String, Object> hashMap) {
        if (mMessagesDatabaseReference != null)
            mMessagesDatabaseReference.updateChildren(hashMap, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                }
            });
        else{
            if(firebaseDatabaseListener!=null){
                firebaseDatabaseListener.onError("FirebaseDatabase is not initialized!");
            }else{
                Log.e(TAG, "FirebaseDatabase Listener is not initialized!");
            }
        }
    }

    public void setChatKey1(StringBuilder chatKey1) {
        this.chatKey1 = chatKey1;
    }

    public void setChatKey2(StringBuilder chatKey2) {
        this.chatKey2 = chatKey2;
    }
}
