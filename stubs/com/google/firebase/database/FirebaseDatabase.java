// Stand-in for Firebase Realtime Database: the game only switches on persistence, which is accepted.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase sInstance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return sInstance;
    }

    public void setPersistenceEnabled(boolean isEnabled) {
    }
}
