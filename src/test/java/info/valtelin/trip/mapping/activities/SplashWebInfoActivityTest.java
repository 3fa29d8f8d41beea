/*
 * Checks where the splash sends the user once the first run is past, given the stored agreement
 * versions, the GDPR choice and the agree-data answer. Each test seeds preferences through stored
 * or TestSupport.onboarded and registers answers with ServerStandIn for the agree-data address. It
 * then builds the splash and reads the next intent it starts. Answers are cleared after every
 * test, so none carry into the next one.
 */
package info.valtelin.trip.mapping.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import example.server.ServerStandIn;
import info.valtelin.common.activities.GDPRActivity;
import info.valtelin.common.activities.SignInActivity;
import info.valtelin.common.model.NavigationDataBean;
import info.valtelin.common.model.SignInDataBean;
import info.valtelin.common.tutorial.WebInfoFragment;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.TestSupport;

/** The splash's routing past the first run (LauncherTest covers that one). */
@RunWith(RobolectricTestRunner.class)
public class SplashWebInfoActivityTest {

    /**
     * Address the splash fetches its agree data from; tests register answers for it to steer where
     * the splash routes.
     */
    private static final String AGREE_DATA = "https://content.example/app/mapping/data/v1/agreeData.json";

    @Before
    public void setUp() {
        // Installed before each test, so answers registered afterward apply to the splash's
        // fetches.
        ServerStandIn.install();
    }

    @After
    public void tearDown() {
        // Drops the answers a test registered, so a later test sees none of them.
        ServerStandIn.clearAnswers();
    }

    /**
     * Writes the stored terms and privacy versions and the GDPR choice, with the first-run flag
     * off so routing takes the later path. commit writes synchronously, so the values are in place
     * before the splash reads them.
     */
    private static void stored(int terms, int privacy, String gdpr) {
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit()
                .putBoolean("PREF_IS_FIRST_EXECUTION", false)
                .putInt("PREF_TERMS_OF_SERVICE_KEY", terms)
                .putInt("PREF_PRIVACY_POLICY_KEY", privacy)
                .putString("PREF_GDPR_KEY", gdpr)
                .commit();
    }

    private static Intent route() {
        // setup takes the splash through create, start and resume. The next intent is then awaited
        // with a limit of 5000, and a null result makes the caller's getComponent fail.
        SplashWebInfoActivity splash = Robolectric.buildActivity(SplashWebInfoActivity.class).setup().get();
        return TestSupport.nextStarted(splash, 5000);
    }

    @Test
    public void newerTermsLeadToSignInWithTheServerVersions() {
        // The stored versions 0 are below the 1 and 1 the bean is expected to carry, so sign-in is
        // shown again with the newer versions.
        stored(0, 0, null);

        Intent next = route();

        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        SignInDataBean bean = (SignInDataBean) next.getSerializableExtra("BUNDLE_SIGN_IN_DATA_BEAN");
        assertEquals(1, bean.getTermsVersion());
        assertEquals(1, bean.getPrivacyVersion());
    }

    @Test
    public void newerTermsWithALabelShowTheExtraPageOnceThenSignIn() {
        stored(1, 1, "PERSONALIZED");
        // An answer with a label makes the splash hold routing behind that page; the terms version
        // 2 expected later matches this answer's min_value.
        ServerStandIn.answer(AGREE_DATA, 200, "{\"label\": \"news.html\", \"min_value\": 2, \"max_value\": 1}");
        SplashWebInfoActivity splash = Robolectric.buildActivity(SplashWebInfoActivity.class).setup().get();

        // No intent within the limit shows that routing waits for the page.
        assertNull(TestSupport.nextStarted(splash, 3000));
        WebInfoFragment page = (WebInfoFragment) splash.getSupportFragmentManager()
                .findFragmentByTag(WebInfoFragment.class.getSimpleName());
        assertNotNull(page);
        WebView webView = page.getView().findViewById(R.id.web_view);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/tutorial/news.html"));

        // The page's script calls back off the UI thread.
        Thread script = new Thread(page::javascriptInterfaceMethod);
        // Running the callback on another thread mirrors the page script, and the idle lets
        // whatever it posts to the main looper run before the next intent is read.
        script.start();
        TestSupport.idle(200);

        Intent next = TestSupport.nextStarted(splash, 1000);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((SignInDataBean) next.getSerializableExtra("BUNDLE_SIGN_IN_DATA_BEAN")).getTermsVersion());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInUserGoesHomeWithConsentAndToConsentWithout() {
        TestSupport.onboarded("user@example.com");
        // A user set up by onboarded goes straight home.
        assertEquals(HomeTabActivity.class.getName(), route().getComponent().getClassName());

        // Keeping versions 1 but clearing the GDPR value sends the user to consent first, with
        // HomeTabActivity set as the target after it.
        stored(1, 1, null);
        Intent next = route();
        assertEquals(GDPRActivity.class.getName(), next.getComponent().getClassName());
        NavigationDataBean bean = (NavigationDataBean) next.getSerializableExtra("BUNDLE_GDPR_DATA_BEAN");
        assertEquals(HomeTabActivity.class, bean.getSecondaryTarget());
    }

    @Test
    public void failedFetchAndBadJsonToastThenRouteOn() {
        TestSupport.onboarded("user@example.com");

        // A 500 answer still routes home but shows the general network error toast.
        ServerStandIn.answer(AGREE_DATA, 500, "oops");
        assertEquals(HomeTabActivity.class.getName(), route().getComponent().getClassName());
        assertEquals(TestSupport.app().getString(R.string.network_other_error), ShadowToast.getTextOfLatestToast());

        // A 200 answer that is not JSON also routes home, this time with the toast for a failed
        // agree-data update.
        ServerStandIn.answer(AGREE_DATA, 200, "{not json");
        assertEquals(HomeTabActivity.class.getName(), route().getComponent().getClassName());
        assertEquals(TestSupport.app().getString(R.string.snac_failed_update_agree_data), ShadowToast.getTextOfLatestToast());
    }
}
