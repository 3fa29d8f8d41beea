// Stand-in for Google Play services' GoogleSignIn (Google account sign-in).
// The sign-in intent (GoogleSignInClient.getSignInIntent) has the action ACTION_SIGN_IN and no
// component: the host (a test) answers it with a result intent whose string extras are
//   "email"        the account's e-mail address (required; without it the sign-in failed),
//   "displayName"  the account's name (optional),
//   "idToken"      the ID token (optional; by default "stand-in:" + email, followed by "\n" and
//                  the display name when there is one, which the FirebaseAuth stand-in reads back
//                  through GoogleAuthProvider.getCredential),
//   "id"           the account id (optional; by default a UUID derived from the e-mail).
// getSignedInAccountFromIntent fails with ApiException(Status(12501), "sign-in cancelled") when
// the result intent is missing (the user backed out) or has no e-mail.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleSignIn {
    /** Action of the sign-in intent the host answers. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Status code of a sign-in the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        if (TextUtils.isEmpty(email)) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "sign-in cancelled")));
        }
        String displayName = data.getStringExtra("displayName");
        String idToken = data.getStringExtra("idToken");
        if (idToken == null) {
            idToken = "stand-in:" + email + (TextUtils.isEmpty(displayName) ? "" : "\n" + displayName);
        }
        String id = data.getStringExtra("id");
        if (id == null) {
            id = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
        }
        return Tasks.forResult(new GoogleSignInAccount(id, email, displayName, idToken));
    }
}
