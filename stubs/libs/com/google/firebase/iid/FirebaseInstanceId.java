// Stand-in for Firebase iid (pre-20 API) FirebaseInstanceId: no push service is reached; the token is a
// random id made once per install (per process here) and kept in memory.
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

    /**
     * Never null here, whereas Firebase may return null before registering.
     */
    public String getToken() {
        return token;
    }
}
