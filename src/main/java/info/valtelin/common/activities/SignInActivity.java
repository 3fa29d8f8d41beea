/*
 * Chooses, in onCreate, which handler fragment fills the content root, then reacts to that
 * fragment's callbacks. The Google path leaves through startActivityForResult, returns in
 * onActivityResult, and trades the account's id token for a Firebase credential. Skipping goes to
 * Firebase anonymously instead. Both Firebase paths end in authCompleteListener, which calls
 * onAgreed on success and onFailed otherwise. Privacy and terms pages are pushed over the handler,
 * and onWebAction pops them.
 */
package info.valtelin.common.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import info.valtelin.common.R;
import info.valtelin.common.model.NavigationDataBean;
import info.valtelin.common.model.SignInDataBean;
import info.valtelin.common.tutorial.ConsentHandler;
import info.valtelin.common.tutorial.SignInHandler;
import info.valtelin.common.tutorial.WebInfoFragment;

import java.util.Locale;

/**
 * Sign-in and terms screen. A user without a Firebase user gets SignInHandler (Google sign-in or
 * an anonymous skip); a signed-in user who meets newer terms gets ConsentHandler. Once agreed, the
 * accepted versions are stored and the GDPR screen or the bean's next class follows.
 */
public class SignInActivity extends PlayServicesActivity
        implements SignInHandler.SignInListener, ConsentHandler.ConsentListener, WebInfoFragment.WebInfoListener {

    /**
     * Request code that onActivityResult matches; results carrying any other code are ignored
     * here.
     */
    private static final int RC_SIGN_IN = 2021;

    /**
     * Read from the starting intent in onCreate. onAgreed, showWebInfo and both handlers read it,
     * so the intent is expected to carry BUNDLE_SIGN_IN_DATA_BEAN.
     */
    private SignInDataBean signInData;

    private FirebaseAuth auth;

    /** true while the signed-in user only agrees again (ConsentHandler) */
    private boolean isConsent;

    /**
     * Shared by the anonymous and Google paths, so both end in the same place.
     */
    private final OnCompleteListener<AuthResult> authCompleteListener = new OnCompleteListener<AuthResult>() {
        @Override
        public void onComplete(Task<AuthResult> task) {
            if (task.isSuccessful()) {
                onAgreed();
            } else {
                onFailed();
            }
        }
    };

    /**
     * Only shows a toast. The activity and its handler stay, so the user can try again.
     */
    private void onFailed() {
        Toast.makeText(this, getString(R.string.snac_failed_initialize_firebaseauth), Toast.LENGTH_LONG).show();
    }

    /**
     * Stores the agreed versions, then opens the GDPR screen when no consent is stored yet, or
     * the next class otherwise.
     */
    private void onAgreed() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Writing false here makes the next onCreate pass false as the first-run flag. The two
        // versions record which terms were agreed to.
        prefs.edit()
                .putBoolean("PREF_IS_FIRST_EXECUTION", false)
                .putInt("PREF_TERMS_OF_SERVICE_KEY", signInData.getTermsVersion())
                .putInt("PREF_PRIVACY_POLICY_KEY", signInData.getPrivacyVersion())
                .apply();

        // GDPRActivity.saveConsent writes this key, so its absence means no ad consent choice has
        // been stored yet.
        if (prefs.getString("PREF_GDPR_KEY", null) == null) {
            // No BUNDLE_REQUEST_SOURCE is added, so GDPRActivity starts this bean's secondary
            // target (the next class) once consent is saved.
            NavigationDataBean extra = new NavigationDataBean();
            extra.setStartResId(signInData.getLogoResId());
            extra.setEndResId(signInData.getBackgroundResId());
            extra.setTintColor(signInData.getTextColor());
            extra.setPrimaryTarget(SignInActivity.class);
            extra.setCaption(signInData.getPrivacyPolicyUrl());
            extra.setSecondaryTarget(signInData.getNextClass());
            Intent intent = new Intent(this, GDPRActivity.class);
            intent.putExtra("BUNDLE_GDPR_DATA_BEAN", extra);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, signInData.getNextClass()));
        }
        // Runs on both branches, so going back does not return to this screen.
        finish();
    }

    /**
     * Shows the page of the given url pattern, with the language filled in, over the handler.
     */
    private void showWebInfo(String urlPattern) {
        // The pattern's first %s receives the language code. For example, "terms_%s" with "en"
        // gives "terms_en".
        String url = String.format(urlPattern, Locale.getDefault().getLanguage());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, WebInfoFragment.newInstance(signInData, url), WebInfoFragment.class.getSimpleName());
        // Added to the back stack so that back, or the pop in onWebAction, returns to the handler
        // underneath.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /*
     * SignInListener / ConsentListener
     */

    @Override
    public void onContinueClick() {
        // In consent mode the user is already signed in, so continuing only stores the new
        // versions and moves on.
        if (isConsent) {
            onAgreed();
            return;
        }
        // Requesting the id token with the web client id gives the account the token that
        // onActivityResult turns into a Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        startActivityForResult(GoogleSignIn.getClient(this, gso).getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    public void onPrivacyClick() {
        showWebInfo(signInData.getPrivacyPolicyUrl());
    }

    @Override
    public void onTermsClick() {
        showWebInfo(signInData.getTermsOfServiceUrl());
    }

    @Override
    public void onCloseClick() {
        // Closing stores nothing, so the same screen appears again next time.
        finish();
    }

    @Override
    public void onSkipClick() {
        // Splash sends a user without a Firebase user back here, so skipping signs in anonymously.
        auth.signInAnonymously().addOnCompleteListener(authCompleteListener);
    }

    /*
     * WebInfoListener
     */

    @Override
    public void onWebAction() {
        // May arrive on the WebView's script thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pops the WebInfoFragment that showWebInfo pushed and shows the handler again.
                getSupportFragmentManager().popBackStack();
            }
        });
    }

    /*
     * Activity
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled sign-in still arrives here. Its task is then unsuccessful and ends in
        // onFailed.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        // The second argument is the access token; only the id token is passed.
                        auth.signInWithCredential(GoogleAuthProvider.getCredential(task.getResult().getIdToken(), null))
                                .addOnCompleteListener(authCompleteListener);
                    } else {
                        onFailed();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        signInData = (SignInDataBean) getIntent().getSerializableExtra("BUNDLE_SIGN_IN_DATA_BEAN");
        auth = FirebaseAuth.getInstance();
        // Decided once per creation, from whether Firebase already holds a user, anonymous or not.
        isConsent = auth.getCurrentUser() != null;
        // Stays true until onAgreed stores false.
        boolean isFirstExec = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PREF_IS_FIRST_EXECUTION", true);

        // After recreation the fragment manager restores the existing handler, so no second one is
        // added.
        if (savedInstanceState == null) {
            Fragment fragment;
            // ConsentHandler gets its bundle built here: the first-run flag goes under
            // ARG_IS_FIRST_EXEC and the bean under BUNDLE_SIGN_IN_DATA_BEAN.
            if (isConsent) {
                fragment = new ConsentHandler();
                Bundle args = new Bundle();
                args.putBoolean("ARG_IS_FIRST_EXEC", isFirstExec);
                args.putSerializable("BUNDLE_SIGN_IN_DATA_BEAN", signInData);
                fragment.setArguments(args);
            } else {
                fragment = SignInHandler.newInstance(isFirstExec, signInData);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replaces the activity's content root directly, since no layout is set. The fragment
            // is tagged with its simple class name.
            transaction.replace(android.R.id.content, fragment, fragment.getClass().getSimpleName());
            transaction.commit();
        }
    }
}
