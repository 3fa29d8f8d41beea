/*
 * Exercises the developer screen. An onboarded user reaches it from the home toolbar's navigation
 * button, and each menu button replaces the container with its screen. Back and the home menu item
 * return to the menu, and the web test page hands tel links to the dialer. After recreation the
 * menu must be the single back stack entry, so one more back finishes. open and tap idle the
 * looper after each click so fragment transactions are committed before they are checked.
 */
package info.valtelin.trip.mapping.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import info.valtelin.common.web.WebViewFragment;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.adapters.DevMenuFragment;
import info.valtelin.trip.mapping.adapters.DevNotificationFragment;
import info.valtelin.trip.mapping.adapters.FileUploadFragment;
import info.valtelin.trip.mapping.adapters.LocationLogFragment;

@RunWith(RobolectricTestRunner.class)
public class DevActivityTest {

    @Test
    public void aDeveloperReachesTheMenuFromHomeAndEachButtonOpensItsScreenWithBackNavigation() {
        // onboarded marks the tutorial as seen, stores terms and privacy version 1 and
        // personalized ad consent in the default preferences, and signs in with this address.
        TestSupport.onboarded("dev@valtelin.example");
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The navigation button is found as the toolbar child ImageButton whose drawable is the
        // same object as the toolbar's navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
        Intent toDev = shadowOf(home).getNextStartedActivity();
        assertEquals(DevActivity.class.getName(), toDev.getComponent().getClassName());

        DevActivity dev = Robolectric.buildActivity(DevActivity.class, toDev).setup().get();
        TestSupport.idle(100);
        assertTrue(shown(dev) instanceof DevMenuFragment);
        tap(dev, R.id.locationlog_button);
        assertTrue(shown(dev) instanceof LocationLogFragment);
        // Back pops the location log and leaves the menu ready for the next tap.
        dev.onBackPressed();
        TestSupport.idle(100);
        tap(dev, R.id.file_upload_button);
        assertTrue(shown(dev) instanceof FileUploadFragment);
        // The home (up) menu item must return to the menu as back does.
        shadowOf(dev).clickMenuItem(android.R.id.home);
        TestSupport.idle(100);
        tap(dev, R.id.sendnotification_button);
        assertTrue(shown(dev) instanceof DevNotificationFragment);
        dev.onBackPressed();
        TestSupport.idle(100);
        assertTrue(shown(dev) instanceof DevMenuFragment);
        // At the menu, back finishes the activity instead of leaving an empty container.
        dev.onBackPressed();
        assertTrue(dev.isFinishing());
    }

    @Test
    public void theWebButtonOpensTheTestPageWhoseForeignLinksTheDevScreenHandsOn() {
        DevActivity dev = open(R.id.webview_button);
        WebView view = shown(dev).getView().findViewById(R.id.web_view);
        assertTrue(shown(dev) instanceof WebViewFragment);
        assertEquals("https://www.sample-site.example", shadowOf(view).getLastLoadedUrl());

        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:0751234567"));
        Intent dial = shadowOf(dev).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0751234567", dial.getDataString());
        dev.onBackPressed();
        TestSupport.idle(100);
        assertTrue(shown(dev) instanceof DevMenuFragment);
    }

    @Test
    public void afterRecreationTheMenuIsTheOnlyEntryAndBackFinishes() {
        ActivityController<DevActivity> controller = Robolectric.buildActivity(DevActivity.class).setup();
        TestSupport.idle(100);
        // recreate destroys and rebuilds the activity; the restored fragment state must not add a
        // second menu entry, so the count stays 1.
        DevActivity dev = controller.recreate().get();
        TestSupport.idle(100);
        assertTrue(shown(dev) instanceof DevMenuFragment);
        assertEquals(1, dev.getSupportFragmentManager().getBackStackEntryCount());
        dev.onBackPressed();
        assertTrue(dev.isFinishing());
    }

    /** The developer screen with the screen behind one of its menu buttons open. */
    public static DevActivity open(int button) {
        DevActivity dev = Robolectric.buildActivity(DevActivity.class).setup().get();
        TestSupport.idle(100);
        tap(dev, button);
        return dev;
    }

    /**
     * The fragment currently in the container, or null if there is none.
     */
    public static Fragment shown(DevActivity dev) {
        return dev.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void tap(DevActivity dev, int button) {
        dev.findViewById(button).performClick();
        // Gives the fragment transaction started by the click time to commit before the caller
        // inspects the container.
        TestSupport.idle(100);
    }
}
