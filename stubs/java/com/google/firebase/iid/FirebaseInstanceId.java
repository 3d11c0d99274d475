/*
 * Stand-in for Firebase's FirebaseInstanceId (firebase-iid). The library is served, but it needs
 * the app's Firebase project and Google's push servers, which can't be reached here. There is no
 * Context to keep a token in, so the token is a random UUID made once per process: stable while the
 * app runs, new after a restart.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** This process's device token. */
    public String getToken() {
        return token;
    }
}
