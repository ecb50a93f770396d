// Stand-in for Firebase's FirebaseInstanceId: nothing registers with Firebase Cloud Messaging here,
// so there is no token yet (null, as the real one answers before registration).
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return null;
    }
}
