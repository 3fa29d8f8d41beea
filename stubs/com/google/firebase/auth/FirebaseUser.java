// Stand-in for Firebase Auth's FirebaseUser: the signed-in user (FirebaseAuth.getCurrentUser).
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;
    private final boolean anonymous;

    FirebaseUser(String uid, String email, String displayName, boolean anonymous) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    /** The e-mail address, or null for an anonymous user. */
    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isAnonymous() {
        return anonymous;
    }
}
