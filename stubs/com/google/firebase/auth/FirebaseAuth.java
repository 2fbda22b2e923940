// Stand-in for Firebase Authentication (a sign-in service, not rebuilt here): it starts signed out,
// and signing in gives the user a new uid, with no password and no network.
package com.google.firebase.auth;

import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public FirebaseUser signInAnonymously() {
        currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
