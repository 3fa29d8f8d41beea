/*
 * Checks that on a first run the launcher activity starts TutorialActivity within 5 s, and that
 * the tutorial built from that intent has three pages.
 */
package info.valtelin.trip.mapping;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import example.server.ServerStandIn;
import info.valtelin.common.activities.TutorialActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void firstRunRoutesToTheTutorialWithThreePages() throws ClassNotFoundException {
        ServerStandIn.install();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is read from the manifest's launch intent, so the test follows
        // whatever activity the manifest declares.
        @SuppressWarnings("unchecked")
        Activity splash = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();

        // nextStarted returns null after 5000 ms if nothing was started, and the next line would
        // then fail with a NullPointerException instead of an assertion.
        Intent next = TestSupport.nextStarted(splash, 5000);
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
        assertEquals(3, tutorial.getViewPager().getAdapter().getCount());
    }
}
