/*
 * Sends the spot alarm broadcast the way the tracker would, with the trip and spot as JSON extras,
 * and checks the notification it posts and what its action does. Trips and spots are inserted into
 * the provider first so that their ids are real. Notifications are looked up by the tag "Trip
 * Mapping" and the spot id. One test follows a notification's first action into the detail screen,
 * which clears that notification alone and turns the spot's notification off. The other checks the
 * text, sub text, icon and action of a sub-range notification in feet.
 */
package info.valtelin.trip.mapping.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.activities.HomeTabActivity;
import info.valtelin.trip.mapping.activities.SpotDetailActivity;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.data.TripColumns;

@RunWith(RobolectricTestRunner.class)
public class SpotAlarmBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken from the same Application that the broadcasts and the shadows use.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    private static SaveTripBean trip() {
        SaveTripBean trip = new SaveTripBean();
        trip.setTripName("Kyoto");
        trip.setTripThumbnailPath("thumbnails/thumbnail_02.JPG");
        // The new id is set on the bean, since the receiver only gets the bean as JSON.
        trip.setId(String.valueOf(ContentUris.parseId(TestSupport.app().getContentResolver()
                .insert(TripColumns.CONTENT_URI, BeanContentValuesMapper.tripToValues(trip)))));
        return trip;
    }

    private static SpotBean spot(SaveTripBean trip, String name, int subOn) {
        SpotBean spot = new SpotBean();
        spot.setTripId(trip.getId());
        spot.setItemName(name);
        spot.setRange(300);
        spot.setNotificationStatus(1);
        spot.setSubRange(1000);
        // subOn sets the sub notification status; the main status is always 1 here.
        spot.setSubNotificationStatus(subOn);
        spot.setId(String.valueOf(ContentUris.parseId(TestSupport.app().getContentResolver()
                .insert(SpotColumns.CONTENT_URI, BeanContentValuesMapper.spotToValues(spot)))));
        return spot;
    }

    /** The alarm broadcast as TripLocationTracker builds it, delivered through the manifest. */
    private Notification alarm(SaveTripBean trip, SpotBean spot) {
        // An explicit intent to the receiver class. Idling the main looper runs the receiver
        // before the notification is read.
        app.sendBroadcast(new Intent(app, SpotAlarmBroadcastReceiver.class)
                .putExtra("BUNDLE_ALARM_TRIPBEAN_JSON", new Gson().toJson(trip))
                .putExtra("BUNDLE_ALARM_TIMELINEBEAN_JSON", new Gson().toJson(spot)));
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null if nothing was posted under that tag and id.
        return shadowOf(notifications).getNotification("Trip Mapping", Integer.valueOf(spot.getId()));
    }

    @Test
    public void clearingAnOlderSpotNotificationTurnsOffThatSpot() throws Exception {
        SaveTripBean trip = trip();
        SpotBean older = spot(trip, "Kinkaku-ji", 0);
        SpotBean newer = spot(trip, "Ginkaku-ji", 0);
        // Two notifications for one trip, so clearing one can be checked not to touch the other.
        Notification shown = alarm(trip, older);
        assertNotNull(alarm(trip, newer));

        // The action's PendingIntent starts the detail and home activities. Building the detail
        // activity with its intent is what clears the older notification.
        shown.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(SpotDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(HomeTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The detail intent carries the older spot as a serialized bean.
        assertEquals(older.getId(), ((SpotBean) detail.getSerializableExtra("BUNDLE_SPOT_BEAN")).getId());
        Robolectric.buildActivity(SpotDetailActivity.class, detail).setup();

        assertNull(shadowOf(notifications).getNotification("Trip Mapping", Integer.valueOf(older.getId())));
        assertNotNull(shadowOf(notifications).getNotification("Trip Mapping", Integer.valueOf(newer.getId())));
        // The older spot's notification_status in the provider is now 0.
        try (Cursor row = app.getContentResolver().query(SpotColumns.CONTENT_URI, new String[] {"notification_status"},
                "_id = ?", new String[] {older.getId()}, null)) {
            row.moveToFirst();
            assertEquals(0, row.getInt(0));
        }
    }

    @Test
    public void aSubRangeNotificationShowsTheChosenUnitTheMemoAndTheThumbnail() throws Exception {
        // range_unit 1 selects feet, so the sub range of 1000 shows as 3280 ft.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("range_unit", "1").commit();
        // A 200x200 PNG in the cache directory, passed as a file URI, becomes the large icon.
        File picture = new File(app.getCacheDir(), "spot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SaveTripBean trip = trip();
        SpotBean spot = spot(trip, "Kinkaku-ji", 1);
        // Memo and thumbnail are set after the insert, so they reach the receiver only through the
        // JSON extra, not through the provider.
        spot.setMemo("golden");
        spot.setThumbnailPath(Uri.fromFile(picture).toString());

        Notification shown = alarm(trip, spot);
        // With the sub notification on, the text uses the sub range, 1000 shown as 3280 ft, and
        // the memo becomes the sub text.
        assertEquals("You are getting near Kinkaku-ji (within 3280 ft).", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("golden", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_SUB_TEXT)));
        assertNotNull(shown.getLargeIcon());
        // The second intent saved in the action's PendingIntent carries the sub-notification clear
        // message.
        assertEquals("BUNDLE_SUB_NOTIFICATION_CLEAR",
                shadowOf(shown.actions[0].actionIntent).getSavedIntents()[1].getStringExtra("BUNDLE_NOTIFICATION_MESSAGE"));
    }
}
