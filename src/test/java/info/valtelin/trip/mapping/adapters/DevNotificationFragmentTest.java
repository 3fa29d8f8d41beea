/*
 * Drives the dev notification screen's alarm buttons against Robolectric's alarm manager and reads
 * back what the receivers post. The spot alarm is due at once and firing it must post a
 * notification titled TEST SPOT; the trip alarm is set 10 seconds ahead, the reset button must
 * leave nothing scheduled, and once set again and fired it posts TEST TRIP. latestTitle reads the
 * title of the newest posted notification.
 */
package info.valtelin.trip.mapping.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.activities.DevActivity;
import info.valtelin.trip.mapping.activities.DevActivityTest;
import info.valtelin.trip.mapping.receivers.SpotAlarmBroadcastReceiver;
import info.valtelin.trip.mapping.receivers.TripAlarmBroadcastReceiver;

@RunWith(RobolectricTestRunner.class)
public class DevNotificationFragmentTest {

    @Test
    public void tripAlarmIsSetTenSecondsAheadAndResetAndTheSpotAlarmFiresNowThroughTheReceivers() {
        DevActivity dev = DevActivityTest.open(R.id.sendnotification_button);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) dev.getSystemService(Context.ALARM_SERVICE));

        dev.findViewById(R.id.spot_alarm_set_button).performClick();
        ShadowAlarmManager.ScheduledAlarm spot = alarms.peekNextScheduledAlarm();
        // The scheduled PendingIntent must target the spot receiver.
        assertEquals(SpotAlarmBroadcastReceiver.class.getName(), shadowOf(spot.operation).getSavedIntent().getComponent().getClassName());
        // Due now or earlier, so on a device the spot alarm would fire at once.
        assertTrue(spot.triggerAtTime <= System.currentTimeMillis());
        alarms.fireAlarm(spot);
        TestSupport.idle(200);
        assertEquals("TEST SPOT", latestTitle(dev));

        // before and after bracket the click, so the trigger time must lie in [before + 10000,
        // after + 10000]; a click between 1000 and 1005 ms allows 11000 to 11005.
        long before = System.currentTimeMillis();
        dev.findViewById(R.id.trip_alarm_set_button).performClick();
        long after = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm trip = alarms.peekNextScheduledAlarm();
        assertEquals(TripAlarmBroadcastReceiver.class.getName(), shadowOf(trip.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(trip.triggerAtTime >= before + 10000 && trip.triggerAtTime <= after + 10000);
        dev.findViewById(R.id.trip_alarm_reset_button).performClick();
        // After reset no alarm is left scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        dev.findViewById(R.id.trip_alarm_set_button).performClick();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        TestSupport.idle(200);
        assertEquals("TEST TRIP", latestTitle(dev));
    }

    private static String latestTitle(Context context) {
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Takes the last notification in the list as the newest; with none posted, get(-1) throws.
        return posted.get(posted.size() - 1).extras.getString(Notification.EXTRA_TITLE);
    }
}
