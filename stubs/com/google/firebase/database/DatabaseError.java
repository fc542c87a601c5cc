/*
 * Stand-in for the Firebase Realtime Database error (see FirebaseDatabase): the tree could not be read.
 */
package com.google.firebase.database;

/**
 * Only toString gives the message; Firebase's DatabaseError also has getMessage and getCode.
 */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
