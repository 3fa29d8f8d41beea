/*
 * Checks that a position the location tracker receives shows up on the dev location log screen,
 * and that the delete button removes the log file and shows the empty message. The tracker
 * singleton is reset by reflection first, then fed one Location, then the screen is opened, so the
 * screen reads what the tracker wrote.
 */
package info.valtelin.trip.mapping.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.activities.DevActivity;
import info.valtelin.trip.mapping.activities.DevActivityTest;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.utils.TripLocationTracker;

@RunWith(RobolectricTestRunner.class)
public class LocationLogFragmentTest {

    @Test
    public void showsTheLogTheTrackerWroteAndTheButtonDeletesIt() throws ReflectiveOperationException {
        // the tracker keeps its first context for the process: this test's application is a new one
        Field instance = TripLocationTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a tracker for this
        // test's application.
        instance.set(null, null);
        SaveTripBean trip = new SaveTripBean();
        trip.setId("1");
        trip.setTripName("Kyoto");
        Location here = new Location("gps");
        here.setLatitude(35.0116);
        here.setLongitude(135.7681);
        // Calling the listener directly records one point with no location provider involved.
        TripLocationTracker.getInstance(TestSupport.app(), trip).onLocationChanged(here);

        DevActivity dev = DevActivityTest.open(R.id.locationlog_button);
        TextView log = dev.findViewById(R.id.logText);
        assertTrue(log.getText().toString().contains("Latitude = 35.0116"));
        assertTrue(log.getText().toString().contains("Longitude = 135.7681"));

        dev.findViewById(R.id.delete_file_button).performClick();
        // The log is location.log in the cache directory; after delete the file is gone and the
        // view shows the empty message.
        assertFalse(new File(TestSupport.app().getCacheDir(), "location.log").exists());
        assertEquals("No location log recorded.", log.getText().toString());
    }
}
