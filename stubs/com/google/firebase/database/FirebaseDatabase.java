/*
 * Stand-in for the Firebase Realtime Database client (no registry here serves it).
 * Only the members the app calls. The database is a JSON tree read from the file named by the
 * system property "firebase.data" (default stubs/firebase.json).
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /**
     * Needs no initialized FirebaseApp, unlike Firebase.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(System.getProperty("firebase.data", "stubs/firebase.json"));
    }
}
