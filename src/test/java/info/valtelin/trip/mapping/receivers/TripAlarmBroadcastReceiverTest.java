/*
 * Checks the reminder that TripAlarmBroadcastReceiver posts when an alarm broadcast carries a trip
 * as JSON and a day offset. The remind helper sends that broadcast to the application and runs the
 * main looper so the receiver gets it. It then reads back the notification filed under the tag
 * "Trip Mapping" and the trip's numeric id. The test first inserts trips through the content
 * resolver so they have real ids. It then checks the text for offsets of -1 and 1, the date
 * subtext and the large icon, and that a tap opens HomeTabActivity with the trip.
 */
package info.valtelin.trip.mapping.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.activities.HomeTabActivity;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.data.TripColumns;

@RunWith(RobolectricTestRunner.class)
public class TripAlarmBroadcastReceiverTest {

    /**
     * The Robolectric application used for every step; broadcasts, notifications and started
     * activities are all read back from its shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The alarm broadcast as DevNotificationFragment builds it, delivered through the manifest. */
    private Notification remind(SaveTripBean trip, int offset) {
        // Explicit intent to the receiver class: the trip travels as a Gson JSON string and the
        // offset as an int, with -1 checked below as the day before the trip and 1 as the day
        // after.
        app.sendBroadcast(new Intent(app, TripAlarmBroadcastReceiver.class)
                .putExtra("BUNDLE_ALARM_TRIPBEAN_JSON", new Gson().toJson(trip))
                .putExtra("BUNDLE_ALARM_OFFSET", offset));
        // The broadcast is only delivered when the main looper runs, so without this idle no
        // notification would be found.
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup uses the tag and the trip id parsed to an int, so getId must hold a number,
        // which the provider insert below ensures.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification("Trip Mapping", Integer.valueOf(trip.getId()));
    }

    @Test
    public void theDaysAroundATripRemindOfItAndOpenTheApp() throws Exception {
        SaveTripBean trip = new SaveTripBean();
        trip.setTripName("Kyoto");
        trip.setTripNote("temples");
        trip.setTripThumbnailPath("thumbnails/thumbnail_01.JPG");
        trip.setTermFrom(new Date(1700000000000L));
        trip.setTermTo(new Date(1700300000000L));
        // The id is parsed from the uri of the inserted row and stored on the bean as a string.
        trip.setId(String.valueOf(ContentUris.parseId(app.getContentResolver()
                .insert(TripColumns.CONTENT_URI, BeanContentValuesMapper.tripToValues(trip)))));
        // The expected subtext uses the device's own date format, so the checks hold in whatever
        // locale the run uses.
        java.text.DateFormat days = android.text.format.DateFormat.getDateFormat(app);

        Notification before = remind(trip, -1);
        assertEquals("channelId_03", before.getChannelId());
        assertEquals("Kyoto", String.valueOf(before.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Your trip Kyoto starts tomorrow.", String.valueOf(before.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(days.format(trip.getTermFrom()), String.valueOf(before.extras.getCharSequence(Notification.EXTRA_SUB_TEXT)));
        assertNotNull(before.getLargeIcon());
        // Sending the content intent and idling stands in for the user's tap, and the next started
        // activity is what that tap opened.
        before.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeTabActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Kyoto", ((SaveTripBean) opened.getSerializableExtra("BUNDLE_TRIP_BEAN")).getTripName());

        // Same trip, so the same tag and id: the subtext now shows the term end date instead of
        // the start date.
        Notification after = remind(trip, 1);
        assertEquals("Your trip Kyoto ended yesterday. How was it?", String.valueOf(after.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(days.format(trip.getTermTo()), String.valueOf(after.extras.getCharSequence(Notification.EXTRA_SUB_TEXT)));

        // Another trip's reminder leaves this one opening its own trip.
        SaveTripBean osaka = new SaveTripBean();
        osaka.setTripName("Osaka");
        osaka.setTripThumbnailPath("thumbnails/thumbnail_02.JPG");
        osaka.setTermFrom(new Date(1700000000000L));
        osaka.setId(String.valueOf(ContentUris.parseId(app.getContentResolver()
                .insert(TripColumns.CONTENT_URI, BeanContentValuesMapper.tripToValues(osaka)))));
        // Osaka's reminder is filed under its own id, so Kyoto's notification and its intent are
        // still in place when they are tapped again below.
        remind(osaka, -1);
        after.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kyoto", ((SaveTripBean) shadowOf(app).getNextStartedActivity().getSerializableExtra("BUNDLE_TRIP_BEAN")).getTripName());
    }
}
