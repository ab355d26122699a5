// A small stand-in for the push instance-id SDK, written for this project, not the real thing.
package com.google.firebase.iid;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Hands out a token made locally; it is the same on every call and every run.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = "local-" + UUID.nameUUIDFromBytes("instance-id".getBytes(StandardCharsets.UTF_8));

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
