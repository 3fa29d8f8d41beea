// Stand-in for Firebase Auth's FirebaseAuth, without a server. The signed-in user is kept across
// launches in the application's SharedPreferences "firebase_auth_stand_in" (context from
// FirebaseApp). signInWithCredential accepts the Google credentials whose ID token has the
// stand-in form "stand-in:" + email (+ "\n" + display name) (see GoogleSignIn) and gives that
// account a uid derived from its e-mail; any other token fails as an invalid credential.
// signInAnonymously makes an anonymous user (or answers the current anonymous one).
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String TOKEN_PREFIX = "stand-in:";

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        FirebaseApp.getInstance();
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("firebase_auth_stand_in", Context.MODE_PRIVATE);
    }

    public FirebaseUser getCurrentUser() {
        SharedPreferences prefs = prefs();
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            return null;
        }
        return new FirebaseUser(uid, prefs.getString("email", null), prefs.getString("displayName", null),
                prefs.getBoolean("anonymous", false));
    }

    public void signOut() {
        prefs().edit().clear().commit();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String token = credential.getIdToken();
        if (!GoogleAuthProvider.PROVIDER_ID.equals(credential.getProvider())
                || token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
            return Tasks.forException(new IllegalArgumentException(
                    "The supplied auth credential is malformed or has expired."));
        }
        String account = token.substring(TOKEN_PREFIX.length());
        int newline = account.indexOf('\n');
        String email = newline < 0 ? account : account.substring(0, newline);
        String displayName = newline < 0 ? null : account.substring(newline + 1);
        String uid = UUID.nameUUIDFromBytes((GoogleAuthProvider.PROVIDER_ID + ":" + email)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        return Tasks.forResult(new AuthResult(store(new FirebaseUser(uid, email, displayName, false))));
    }

    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user = getCurrentUser();
        if (user == null || !user.isAnonymous()) {
            user = store(new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), null, null, true));
        }
        return Tasks.forResult(new AuthResult(user));
    }

    private FirebaseUser store(FirebaseUser user) {
        prefs().edit().clear()
                .putString("uid", user.getUid())
                .putString("email", user.getEmail())
                .putString("displayName", user.getDisplayName())
                .putBoolean("anonymous", user.isAnonymous())
                .commit();
        return user;
    }
}
