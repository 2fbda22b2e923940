// Stand-in for Firebase Realtime Database (a server that can't be had here): a failed read. The
// in-memory tree has no access rules, so nothing here cancels a listener.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
