/*
 * Robolectric tests that drive the GDPR consent screen through two entry routes and check where it
 * leads and what it stores. In the first, the splash screen opens it for an onboarded user whose
 * stored consent key was removed. Pressing confirm must open the home tab, finish the screen, and
 * record PERSONALIZED both in default shared preferences and in ConsentInformation. In the second,
 * it opens from the home tab's menu dialog, and the cancel action records NON_PERSONALIZED and
 * closes without starting anything.
 */
package info.valtelin.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import example.server.ServerStandIn;
import info.valtelin.common.R;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.activities.HomeTabActivity;
import info.valtelin.trip.mapping.activities.SplashWebInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class GDPRActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ServerStandIn.install();
        prefs = PreferenceManager.getDefaultSharedPreferences(TestSupport.app());
    }

    /**
     * Returns the view of the fragment placed in R.id.container. The list, confirm button and
     * cancel action are all looked up inside it, so every lookup depends on that fragment being
     * attached.
     */
    private static View list(GDPRActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    @Test
    public void confirmRecordsConsentAndGoesHome() {
        TestSupport.onboarded("user@example.com");
        // With the consent key removed, the intent the splash screen starts within 5000 ms is
        // reused to build GDPRActivity, so the screen gets whatever extras the splash set.
        prefs.edit().remove("PREF_GDPR_KEY").commit();
        Intent intent = TestSupport.nextStarted(Robolectric.buildActivity(SplashWebInfoActivity.class).setup().get(), 5000);
        GDPRActivity activity = Robolectric.buildActivity(GDPRActivity.class, intent).setup().get();

        RecyclerView recycler = list(activity).findViewById(R.id.recycler);
        // The list holds three entries. Clicking the first row must fire an ACTION_VIEW intent for
        // that entry's privacy page rather than staying in the app.
        assertEquals(3, recycler.getAdapter().getItemCount());
        TextView row = recycler.getChildAt(0).findViewById(R.id.textview);
        assertEquals("Example Ad Network", row.getText().toString());
        row.performClick();
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://ads.example/privacy.html", tab.getDataString());

        list(activity).findViewById(R.id.button).performClick();

        assertEquals(HomeTabActivity.class.getName(), TestSupport.nextStarted(activity, 500).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("PERSONALIZED", prefs.getString("PREF_GDPR_KEY", null));
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
    }

    @Test
    public void fromTheAboutDialogCancelRecordsConsentAndOnlyCloses() {
        TestSupport.onboarded("user@example.com");
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        HomeTabActivity.MenuDialogFragment.newInstance(HomeTabActivity.MenuDialogFragment.DialogType.MENU)
                .show(home.getSupportFragmentManager(), "about");
        TestSupport.idle(100);
        Dialog about = ((HomeTabActivity.MenuDialogFragment) home.getSupportFragmentManager().findFragmentByTag("about")).getDialog();
        // Clearing earlier launches makes getNextStartedActivity return the intent fired by the
        // dialog's GDPR button, not one started while home was built.
        shadowOf(home).clearNextStartedActivities();
        about.findViewById(info.valtelin.trip.mapping.R.id.gdpr_button).performClick();
        GDPRActivity activity = Robolectric.buildActivity(GDPRActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        list(activity).findViewById(R.id.action_button).performClick();

        // A null result after waiting 300 ms shows that cancel launched no further screen.
        assertNull(TestSupport.nextStarted(activity, 300));
        assertTrue(activity.isFinishing());
        assertEquals("NON_PERSONALIZED", prefs.getString("PREF_GDPR_KEY", null));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
    }
}
