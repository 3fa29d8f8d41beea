// Stand-in for Firebase Auth's GoogleAuthProvider: turns a Google sign-in's ID token into an
// AuthCredential. The Google sign-in stand-in makes ID tokens of the form "stand-in:" + email
// (+ "\n" + display name); FirebaseAuth reads the account from them.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken, accessToken);
    }
}
