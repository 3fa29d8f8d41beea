/*
 * Checks the first-run tutorial that the splash starts: its three pages, the next button stepping
 * the pager from page 0 to 2, and both the finish button on the last page and the skip image
 * starting SignInActivity while the tutorial finishes. Each test builds the splash with
 * ServerStandIn installed and takes the intent it starts, so the tutorial receives the extras of a
 * real first run.
 */
package info.valtelin.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import example.server.ServerStandIn;
import info.valtelin.common.R;
import info.valtelin.common.model.SignInDataBean;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.activities.SplashWebInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    /** The tutorial as the splash starts it on the first run. */
    private static TutorialActivity tutorial() {
        ServerStandIn.install();
        // nextStarted polls every 50 ms for up to 5000 ms and runs the main looper between polls,
        // giving the splash's background work time to decide where to go.
        Intent intent = TestSupport.nextStarted(Robolectric.buildActivity(SplashWebInfoActivity.class).setup().get(), 5000);
        return Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
    }

    private static View page(TutorialActivity tutorial, int position) {
        // The pager's adapter is asked for the item at the position, which is taken as a Fragment
        // whose view holds that page's title and buttons.
        Fragment fragment = (Fragment) tutorial.getViewPager().getAdapter()
                .instantiateItem(tutorial.getViewPager(), position);
        return fragment.getView();
    }

    @Test
    public void nextMovesThroughThePagesAndFinishStartsSignIn() {
        TutorialActivity tutorial = tutorial();
        assertEquals(3, tutorial.binding.container.getChildCount());
        assertEquals(tutorial.getString(R.string.tutorial1_title),
                ((TextView) page(tutorial, 0).findViewById(R.id.header_text)).getText().toString());

        page(tutorial, 0).findViewById(R.id.positive_button).performClick();
        // idle(500) runs the looper in ten 50 ms steps, so the page change is applied before the
        // current item is read.
        TestSupport.idle(500);
        assertEquals(1, tutorial.getViewPager().getCurrentItem());
        page(tutorial, 1).findViewById(R.id.positive_button).performClick();
        TestSupport.idle(500);
        assertEquals(2, tutorial.getViewPager().getCurrentItem());

        View last = page(tutorial, 2);
        // On the last page the positive button is gone, so only the negative button can close the
        // tutorial.
        assertEquals(View.GONE, last.findViewById(R.id.positive_button).getVisibility());
        last.findViewById(R.id.negative_button).performClick();

        Intent next = TestSupport.nextStarted(tutorial, 500);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // The bean handed to sign-in must carry terms version 1.
        assertEquals(1, ((SignInDataBean) next.getSerializableExtra("BUNDLE_SIGN_IN_DATA_BEAN")).getTermsVersion());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void theSkipImageStartsSignIn() {
        TutorialActivity tutorial = tutorial();

        tutorial.binding.image.performClick();

        Intent next = TestSupport.nextStarted(tutorial, 500);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("BUNDLE_SIGN_IN_DATA_BEAN"));
        assertTrue(tutorial.isFinishing());
    }
}
