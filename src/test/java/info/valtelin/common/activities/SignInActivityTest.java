/*
 * Robolectric tests for the sign-in screen that the splash screen opens, covering the
 * SignInHandler and ConsentHandler fragments it hosts. They check that the accept button stays
 * disabled after the opt-out box alone and enables once the accept box is also ticked. Both Google
 * sign-in and the anonymous skip must lead to the GDPR screen and store the agreed terms and
 * privacy versions. The footer and description links must load their pages in a closable
 * WebInfoFragment. An already signed-in user facing a newer terms version must agree through
 * ConsentHandler and go straight home.
 */
package info.valtelin.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import example.server.ServerStandIn;
import info.valtelin.common.R;
import info.valtelin.common.model.NavigationDataBean;
import info.valtelin.common.tutorial.ConsentHandler;
import info.valtelin.common.tutorial.SignInHandler;
import info.valtelin.common.tutorial.WebInfoFragment;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.activities.HomeTabActivity;
import info.valtelin.trip.mapping.activities.SplashWebInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /**
     * In the last test this address is answered with min_value 2 and max_value 1. After agreeing,
     * the stored terms version is 2 while the privacy version stays 1.
     */
    private static final String AGREE_DATA = "https://content.example/app/mapping/data/v1/agreeData.json";

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ServerStandIn.install();
        prefs = PreferenceManager.getDefaultSharedPreferences(TestSupport.app());
    }

    @After
    public void tearDown() {
        // clearAnswers runs after every test, so an answer such as the one for AGREE_DATA is not
        // left in place for the next test.
        ServerStandIn.clearAnswers();
    }

    /** Sign-in as the splash opens it for a user past the tutorial who has not agreed yet. */
    private SignInActivity signIn() {
        // The flag is written with commit before the splash is built, so the splash reads it
        // synchronously. The assertion below stops every test early if the splash routes anywhere
        // other than SignInActivity within 5000 ms.
        prefs.edit().putBoolean("PREF_IS_FIRST_EXECUTION", false).commit();
        Intent intent = TestSupport.nextStarted(Robolectric.buildActivity(SplashWebInfoActivity.class).setup().get(), 5000);
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    private static View handlerView(SignInActivity activity, Class<? extends Fragment> handler) {
        // Each handler fragment is tagged with its simple class name. assertNotNull fails the test
        // when that handler is not shown, before getView is reached.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(handler.getSimpleName());
        assertNotNull(fragment);
        return fragment.getView();
    }

    @Test
    public void googleSignInWritesTheAgreedVersionsAndGoesToConsent() {
        SignInActivity activity = signIn();
        View view = handlerView(activity, SignInHandler.class);
        View button = view.findViewById(R.id.accept_button);
        assertFalse(button.isEnabled());
        ((CheckBox) view.findViewById(R.id.opt_out_check_box)).performClick();
        assertFalse(button.isEnabled());
        ((CheckBox) view.findViewById(R.id.accept_check_box)).performClick();
        assertTrue(button.isEnabled());

        button.performClick();
        // The accept button starts the Google sign-in chooser for a result, so the intent is read
        // from getNextStartedActivityForResult. Clearing afterwards keeps it from being returned
        // by nextStarted below.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, chooser.getAction());
        shadowOf(activity).clearNextStartedActivities();
        // Backing out of the chooser leaves the user on this screen.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(TestSupport.nextStarted(activity, 200));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(activity.isFinishing());

        // An OK result carrying an email extra completes sign-in. The next screen is GDPR with
        // HomeTabActivity as secondary target, the Firebase user has that email, and both agreed
        // versions are stored as 1.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("email", "user@example.com"));

        Intent next = TestSupport.nextStarted(activity, 500);
        assertEquals(GDPRActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HomeTabActivity.class,
                ((NavigationDataBean) next.getSerializableExtra("BUNDLE_GDPR_DATA_BEAN")).getSecondaryTarget());
        assertTrue(activity.isFinishing());
        assertEquals("user@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertFalse(prefs.getBoolean("PREF_IS_FIRST_EXECUTION", true));
        assertEquals(1, prefs.getInt("PREF_TERMS_OF_SERVICE_KEY", 0));
        assertEquals(1, prefs.getInt("PREF_PRIVACY_POLICY_KEY", 0));
    }

    @Test
    public void skipSignsInAnonymouslySoTheNextLaunchDoesNotAskAgain() {
        SignInActivity activity = signIn();
        View view = handlerView(activity, SignInHandler.class);
        ((CheckBox) view.findViewById(R.id.opt_out_check_box)).performClick();
        ((CheckBox) view.findViewById(R.id.accept_check_box)).performClick();

        // Clicking the title signs in anonymously and goes to GDPR. Relaunching the splash then
        // also goes to GDPR instead of sign-in, which shows the anonymous sign-in counts as
        // completed.
        view.findViewById(R.id.title).performClick();

        assertEquals(GDPRActivity.class.getName(), TestSupport.nextStarted(activity, 500).getComponent().getClassName());
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        Intent relaunch = TestSupport.nextStarted(Robolectric.buildActivity(SplashWebInfoActivity.class).setup().get(), 5000);
        assertEquals(GDPRActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPagesAndReturnAndTheLogoCloses() {
        SignInActivity activity = signIn();
        // Both page addresses embed the default locale's language code, so the expected URLs are
        // built from it rather than fixed.
        String language = java.util.Locale.getDefault().getLanguage();

        handlerView(activity, SignInHandler.class).findViewById(R.id.footer_text).performClick();
        TestSupport.idle(100);
        View page = handlerView(activity, WebInfoFragment.class);
        assertEquals("https://content.example/app/mapping/" + language + "/termsofconditions.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The page's image closes it. idle lets the fragment transaction finish before the tag
        // lookup is expected to return null.
        page.findViewById(R.id.image).performClick();
        TestSupport.idle(100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(WebInfoFragment.class.getSimpleName()));

        handlerView(activity, SignInHandler.class).findViewById(R.id.description).performClick();
        TestSupport.idle(100);
        assertEquals("https://content.example/privacypolicy/mapping/privacypolicy." + language + ".html",
                shadowOf((WebView) handlerView(activity, WebInfoFragment.class).findViewById(R.id.web_view)).getLastLoadedUrl());
        // Back also removes the privacy page, so the logo click below reaches SignInHandler again,
        // and that click must finish the activity.
        activity.onBackPressed();
        TestSupport.idle(100);

        handlerView(activity, SignInHandler.class).findViewById(R.id.logo_image).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSignedInUserAgreesToNewerTermsThroughConsentHandler() {
        TestSupport.onboarded("user@example.com");
        // With min_value 2, the screen shows ConsentHandler instead of SignInHandler for this
        // signed-in user.
        ServerStandIn.answer(AGREE_DATA, 200, "{\"label\": \"\", \"min_value\": 2, \"max_value\": 1}");
        SignInActivity activity = signIn();
        View view = handlerView(activity, ConsentHandler.class);
        // In this handler the opt-out box is visible and the accept box hidden, so ticking the
        // opt-out box is the step taken before the button is pressed.
        assertEquals(View.VISIBLE, view.findViewById(R.id.opt_out_check_box).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.accept_check_box).getVisibility());
        View button = view.findViewById(R.id.accept_button);
        assertFalse(button.isEnabled());

        ((CheckBox) view.findViewById(R.id.opt_out_check_box)).performClick();
        button.performClick();

        // The user goes straight home with no GDPR step and keeps the same Firebase account.
        Intent next = TestSupport.nextStarted(activity, 500);
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, prefs.getInt("PREF_TERMS_OF_SERVICE_KEY", 0));
        assertEquals(1, prefs.getInt("PREF_PRIVACY_POLICY_KEY", 0));
        assertEquals("user@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }
}
