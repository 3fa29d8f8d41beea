/*
 * Tests TripLocationTracker directly and provides the helpers the service tests share. trip and
 * spot insert rows through the content provider and copy the generated ids back onto the beans.
 * Every spot and fix sits at longitude 135, so distances depend on latitude alone.
 * onLocationChanged logs each fix to location.log in the cache directory, stores the last latitude
 * in preferences and schedules alarms. fireAlarms runs those alarms and returns the notifications
 * posted. The tests check that a spot is notified only when the fix lies within a range whose
 * switch is on.
 */
package info.valtelin.trip.mapping.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.data.TripColumns;

@RunWith(RobolectricTestRunner.class)
public class TripLocationTrackerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    public static SaveTripBean trip(String name) {
        SaveTripBean trip = new SaveTripBean();
        trip.setTripName(name);
        // The id from the returned uri becomes the bean's string id, which spot then uses as the
        // trip id of its rows.
        trip.setId(String.valueOf(ContentUris.parseId(TestSupport.app().getContentResolver()
                .insert(TripColumns.CONTENT_URI, BeanContentValuesMapper.tripToValues(trip)))));
        return trip;
    }

    /** A spot at the given latitude (longitude 135), with its main and sub ranges and their switches. */
    public static SpotBean spot(SaveTripBean trip, String name, double latitude, int range, int on, int subRange, int subOn) {
        SpotBean spot = new SpotBean();
        spot.setTripId(trip.getId());
        spot.setItemName(name);
        spot.setLatitude(latitude);
        spot.setLongitude(135.0);
        spot.setRange(range);
        // on and subOn are passed as 1 for switched on and 0 for off, as the tests below use them.
        spot.setNotificationStatus(on);
        spot.setSubRange(subRange);
        spot.setSubNotificationStatus(subOn);
        spot.setId(String.valueOf(ContentUris.parseId(TestSupport.app().getContentResolver()
                .insert(SpotColumns.CONTENT_URI, BeanContentValuesMapper.spotToValues(spot)))));
        return spot;
    }

    static Location fix(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(135.0);
        // Every fix reports 5 m accuracy and the current time.
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Fires every alarm the AlarmManager holds, as the system would; answers the notifications posted. */
    public static List<Notification> fireAlarms() {
        Context app = TestSupport.app();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Iterates over a copy, because firing an alarm may change the scheduled list.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Returns every notification posted so far, including those from earlier rounds.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static String text(Notification notification, String key) {
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    @Test
    public void aFixInsideOneSpotsRangeNotifiesThatSpotOnly() throws Exception {
        SaveTripBean trip = trip("Kyoto");
        spot(trip, "Kinkaku-ji", 35.0, 300, 1, 1000, 0);
        spot(trip, "Ginkaku-ji", 35.02, 300, 1, 1000, 0);
        TripLocationTracker tracker = TripLocationTracker.getInstance(app, trip);

        tracker.onLocationChanged(null); // a result without a fix
        // 34.95 is about 5.5 km south of Kinkaku-ji and further from Ginkaku-ji, outside every
        // range, so no alarm fires.
        tracker.onLocationChanged(fix(34.95));
        assertTrue(fireAlarms().isEmpty());
        // 67 m from Kinkaku-ji, 2.2 km from Ginkaku-ji
        tracker.onLocationChanged(fix(35.0006));

        // The log puts the newest fix first: 35.0006 must appear, and before 34.95.
        String log = new String(Files.readAllBytes(new File(app.getCacheDir(), "location.log").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(log, log.indexOf("Latitude = 35.0006") >= 0 && log.indexOf("Latitude = 35.0006") < log.indexOf("Latitude = 34.95"));
        // The last position is stored as the latitude's string form.
        assertEquals("35.0006", PreferenceManager.getDefaultSharedPreferences(app).getString("PREF_LAST_LATITUDE", null));
        // Kinkaku-ji's 1000 m sub-range is off, so only the main-range text appears, and
        // Ginkaku-ji at 2.2 km is outside both its ranges.
        List<Notification> shown = fireAlarms();
        assertEquals(1, shown.size());
        assertEquals("Kinkaku-ji", text(shown.get(0), Notification.EXTRA_TITLE));
        assertEquals("You are within 300 m of Kinkaku-ji.", text(shown.get(0), Notification.EXTRA_TEXT));
    }

    @Test
    public void eachSpotAlarmsOnlyWithinTheRangeItHasOnAndEachInRangeGetsItsOwn() {
        SaveTripBean trip = trip("Nara");
        // Todai-ji and Nigatsu-do have only their main range on, while Kasuga has both ranges on.
        // Nigatsu-do sits 0.0005 degrees, about 56 m, north of Kasuga.
        spot(trip, "Todai-ji", 35.0, 300, 1, 1000, 0);
        spot(trip, "Kasuga", 36.0, 300, 1, 1000, 1);
        spot(trip, "Nigatsu-do", 36.0005, 300, 1, 1000, 0);
        TripLocationTracker tracker = TripLocationTracker.getInstance(app, trip);

        // 500 m from Todai-ji: inside its sub-range, which is off, and outside its range
        tracker.onLocationChanged(fix(35.0045));
        assertTrue(fireAlarms().isEmpty());

        // within range of both Kasuga and Nigatsu-do
        tracker.onLocationChanged(fix(36.0002));
        // 36.0002 is about 22 m from Kasuga and 33 m from Nigatsu-do, inside both 300 m ranges.
        // Kasuga, with its sub-range on, still gets the getting-near text, while Nigatsu-do gets
        // the within text. The TreeSet sorts the texts so the order of posting does not matter.
        TreeSet<String> texts = new TreeSet<>();
        for (Notification shown : fireAlarms()) {
            texts.add(text(shown, Notification.EXTRA_TEXT));
        }
        assertEquals("[You are getting near Kasuga (within 1000 m)., You are within 300 m of Nigatsu-do.]", texts.toString());
    }
}
