/*
 * Tests FusedLocationService and the TripServiceController calls that start and stop it, feeding
 * GPS fixes through Robolectric's shadow LocationManager. Before each test, the static instance
 * fields of LocationUpdater and TripLocationTracker are cleared by reflection, location permission
 * is granted and GPS is turned on. A fix reaches the app through simulateLocation, and move polls
 * the default preferences until the tracker has written that latitude under PREF_LAST_LATITUDE.
 * The tests check the foreground notification's views and buttons, that a second trip's fixes are
 * matched against that trip's spots, and that no fix is stored without permission.
 * TimerLocationServiceTest reuses device and move.
 */
package info.valtelin.trip.mapping.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.activities.HomeTabActivity;
import info.valtelin.trip.mapping.activities.SpotActivity;
import info.valtelin.trip.mapping.activities.StopLocationServiceActivity;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.utils.TripLocationTracker;
import info.valtelin.trip.mapping.utils.TripLocationTrackerTest;
import info.valtelin.trip.mapping.utils.TripServiceController;

@RunWith(RobolectricTestRunner.class)
public class FusedLocationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The device: location permission granted, GPS on; the process-wide updater and tracker
     * of an earlier test are forgotten, as in a new process.
     */
    @Before
    public void device() throws Exception {
        // Each class keeps a process-wide object in a static field named instance, and nulling it
        // means the next use builds a fresh one instead of carrying the previous test's state.
        for (Class<?> singleton : new Class<?>[] {LocationUpdater.class, TripLocationTracker.class}) {
            Field instance = singleton.getDeclaredField("instance");
            // Opened for reflection so the field can be written even if it is not public.
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The permission and the enabled GPS provider are the device state the services rely on;
        // withoutThePermissionTheServiceRunsAndTakesNoFix takes the permission back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(TestSupport.app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Sends one GPS fix. */
    private static void send(double latitude) {
        // Only the latitude varies; longitude 135 matches the spots built by
        // TripLocationTrackerTest, so distances to them depend on latitude alone.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(135.0);
        location.setTime(System.currentTimeMillis());
        // The shadow manager hands the fix to the listeners registered at this moment, so a fix
        // sent before the service registers never reaches the tracker.
        shadowOf(TestSupport.app().getSystemService(LocationManager.class)).simulateLocation(location);
    }

    /** Sends one GPS fix and waits until the tracker has stored it as the last position. */
    static void move(double latitude) {
        send(latitude);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TestSupport.app());
        // Polls for up to 100 rounds of TestSupport.idle(50), because the store may land after the
        // fix is sent. The loop stops once the stored string equals String.valueOf(latitude), for
        // example "35.5".
        for (int i = 0; i < 100 && !String.valueOf(latitude).equals(prefs.getString("PREF_LAST_LATITUDE", null)); i++) {
            TestSupport.idle(50);
        }
        // After the loop, this fails the test if the tracker never stored the fix.
        assertEquals(String.valueOf(latitude), prefs.getString("PREF_LAST_LATITUDE", null));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void fusedTrackingShowsItsNotificationFeedsTheTrackerAndStopsFromTheButton() {
        SaveTripBean trip = TripLocationTrackerTest.trip("Kyoto");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Starting writes the trip id to PREF_LOCATION_RUNNING_TRIP_ID and issues the service
        // intent, which Robolectric only records, so the service is built from that intent below.
        assertTrue(new TripServiceController(app, trip).startFusedLocationService());
        assertEquals(trip.getId(), prefs.getString("PREF_LOCATION_RUNNING_TRIP_ID", null));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(FusedLocationService.class.getName(), start.getComponent().getClassName());

        ServiceController<FusedLocationService> service =
                Robolectric.buildService(FusedLocationService.class, start).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The notification uses custom RemoteViews; applying them into a throwaway FrameLayout
        // gives real views whose texts and click handlers can be checked.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Kyoto", text(shown, R.id.content_title_text));
        assertEquals("Accuracy: high", text(shown, R.id.content_accuracy_text));
        assertEquals("Stop", text(shown, R.id.content_action_button));
        // A fix while the service runs shows that it registered for updates and that the tracker
        // stores what arrives.
        move(35.5);

        // Clicking the content area fires its pending intent, which starts two activities:
        // SpotActivity carrying the trip, and HomeTabActivity.
        shown.findViewById(R.id.content_action_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent spots = shadowOf(app).getNextStartedActivity();
        assertEquals(SpotActivity.class.getName(), spots.getComponent().getClassName());
        assertEquals("Kyoto", ((SaveTripBean) spots.getSerializableExtra("BUNDLE_TRIP_BEAN")).getTripName());
        assertEquals(HomeTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The Stop button opens StopLocationServiceActivity rather than stopping the service
        // itself.
        shown.findViewById(R.id.content_action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent stop = shadowOf(app).getNextStartedActivity();
        assertEquals(StopLocationServiceActivity.class.getName(), stop.getComponent().getClassName());
        // Creating that activity does the stopping: it finishes at once, clears the running trip
        // id and stops FusedLocationService.
        assertTrue(Robolectric.buildActivity(StopLocationServiceActivity.class, stop).create().get().isFinishing());
        assertNull(prefs.getString("PREF_LOCATION_RUNNING_TRIP_ID", null));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(FusedLocationService.class.getName(), stopped.getComponent().getClassName());
        // Once the service is destroyed, no listener is left registered with the location manager.
        service.destroy();
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void trackingASecondTripChecksFixesAgainstThatTripsSpots() {
        SaveTripBean kyoto = TripLocationTrackerTest.trip("Kyoto");
        // Each spot has a 300 m range switched on and no sub-range, and the two sit a degree of
        // latitude, over 100 km, apart.
        TripLocationTrackerTest.spot(kyoto, "Kinkaku-ji", 35.0, 300, 1, 0, 0);
        SaveTripBean nara = TripLocationTrackerTest.trip("Nara");
        TripLocationTrackerTest.spot(nara, "Todai-ji", 34.0, 300, 1, 0, 0);
        TripServiceController tracking = new TripServiceController(app, kyoto);
        assertTrue(tracking.startFusedLocationService());
        ServiceController<FusedLocationService> service = Robolectric.buildService(FusedLocationService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Kyoto's tracking is fully started and stopped first, so the process-wide tracker was
        // already built for Kyoto when Nara's service starts.
        assertTrue(tracking.stopFusedLocationService());
        service.destroy();

        assertTrue(new TripServiceController(app, nara).startFusedLocationService());
        Robolectric.buildService(FusedLocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // 33 m from Todai-ji
        move(34.0003);
        // 0.0003 degrees of latitude is within Todai-ji's 300 m, while Kinkaku-ji is a degree
        // away, so a Todai-ji title shows the tracker switched to Nara's spots.
        List<String> titles = new ArrayList<>();
        // The tracker's notifications come from the alarms it schedules, so the alarms are fired
        // before the titles are read.
        for (Notification shown : TripLocationTrackerTest.fireAlarms()) {
            titles.add(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        assertTrue(titles.toString(), titles.contains("Todai-ji"));
    }

    @Test
    public void withoutThePermissionTheServiceRunsAndTakesNoFix() {
        // Takes back the permission granted in device; the service is still started and created.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(new TripServiceController(app, TripLocationTrackerTest.trip("Kyoto")).startFusedLocationService());
        Robolectric.buildService(FusedLocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        send(35.5);
        TestSupport.idle(500);
        // After a fixed wait no latitude is stored, showing that the fix sent above reached no
        // tracker.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("PREF_LAST_LATITUDE", null));
    }
}
