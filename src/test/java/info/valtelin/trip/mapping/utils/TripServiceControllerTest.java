/*
 * Tests TripServiceController from two sides: the location switch on SpotActivity, and how often
 * the timer job repeats when no accuracy is stored. One click on the switch starts
 * FusedLocationService and records the trip id under PREF_LOCATION_RUNNING_TRIP_ID. A second click
 * clears the id and leaves the switch enabled and off. The second test moves the main looper on 61
 * s and expects TimerLocationService to have been started again.
 */
package info.valtelin.trip.mapping.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Switch;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.activities.SpotActivity;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.services.FusedLocationService;
import info.valtelin.trip.mapping.services.TimerLocationService;

@RunWith(RobolectricTestRunner.class)
public class TripServiceControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSpotScreensSwitchStartsAndStopsTracking() {
        // This class has no shared setup method, so permission and GPS are set here before the
        // screen reads them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SaveTripBean trip = TripLocationTrackerTest.trip("Kyoto");
        // The BUNDLE_FRAGMENT_TYPE value and the trip extra make SpotActivity show the spot
        // fragment that holds the location switch.
        SpotActivity screen = Robolectric.buildActivity(SpotActivity.class,
                new Intent(app, SpotActivity.class).putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_SPOT")
                        .putExtra("BUNDLE_TRIP_BEAN", trip)).setup().get();
        // Lets work posted during setup finish before the switch is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Switch locationSwitch = screen.findViewById(R.id.location_switch);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        // performClick toggles the switch, and the toggle starts tracking for the screen's trip.
        locationSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(trip.getId(), prefs.getString("PREF_LOCATION_RUNNING_TRIP_ID", null));
        assertEquals(FusedLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        locationSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prefs.getString("PREF_LOCATION_RUNNING_TRIP_ID", null));
        // After stopping, the switch must be usable again, not left disabled.
        assertTrue(locationSwitch.isEnabled() && !locationSwitch.isChecked());
    }

    @Test
    public void withNoAccuracyStoredTheTimerJobRepeatsWithinAMinute() {
        // Nothing is written to preferences first, so the controller runs with no stored accuracy.
        TripServiceController controller = new TripServiceController(app, TripLocationTrackerTest.trip("Nara"));
        assertTrue(controller.startTimerLocationService());
        assertEquals(TimerLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // 61 s covers a full minute, so a repeat within that time shows up as a second started
        // service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Intent again = shadowOf(app).getNextStartedService();
        // Stopping before the assertion ends the schedule even when the check fails.
        controller.stopTimerLocationService();
        // again is null when no second run started, and mapping that to null makes the assertion
        // report a mismatch instead of throwing.
        assertEquals(TimerLocationService.class.getName(), again == null ? null : again.getComponent().getClassName());
    }
}
