// Stand-in for Firebase Auth's AuthCredential: the proof a provider gave (here the Google ID
// token, see GoogleAuthProvider) that FirebaseAuth.signInWithCredential takes.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    private final String idToken;

    AuthCredential(String provider, String idToken, String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
    }

    public String getProvider() {
        return provider;
    }

    String getIdToken() {
        return idToken;
    }
}
