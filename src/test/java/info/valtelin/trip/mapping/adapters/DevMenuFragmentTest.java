/*
 * Checks the dev menu's JSON import end to end: a trip bundle written to the cache directory is
 * chosen in the document picker, the import is confirmed, and the result opens the trip condition
 * screen in copy mode. Creating from that screen must store the trip together with both of its
 * spots in their order. The steps must run in sequence: the first dialog is confirmed before the
 * picker intent exists, and the second dialog appears only after the picker result is delivered.
 */
package info.valtelin.trip.mapping.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.activities.DevActivity;
import info.valtelin.trip.mapping.activities.DevActivityTest;
import info.valtelin.trip.mapping.activities.SpotActivity;
import info.valtelin.trip.mapping.activities.TripConditionActivity;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.data.TripColumns;

@RunWith(RobolectricTestRunner.class)
public class DevMenuFragmentTest {

    /**
     * A bundle with one trip that has a start but no end date and two spots with sortOrder 0 and
     * 1; the test later checks the trip name, the spot count and which spot sorts last.
     */
    private static final String BUNDLE = "{\"saveTripBean\":{\"id\":\"41\",\"selectedTripActivity\":0,\"tripName\":\"Kyoto\","
            + "\"tripNote\":\"temples\",\"tripThumbnailPath\":\"thumbnails/thumbnail_03.JPG\",\"termFrom\":\"20231114_120000\"},"
            + "\"spotBeanList\":[{\"id\":\"7\",\"tripId\":\"41\",\"itemName\":\"Kinkaku-ji\",\"notificationStatus\":1,\"range\":300,"
            + "\"subRange\":1000,\"latitude\":35.0394,\"longitude\":135.7292,\"sortOrder\":0},{\"id\":\"8\",\"tripId\":\"41\","
            + "\"itemName\":\"Ginkaku-ji\",\"notificationStatus\":1,\"range\":300,\"subRange\":1000,\"latitude\":35.027,"
            + "\"longitude\":135.7982,\"sortOrder\":1}],\"version\":1}";

    @Test
    public void aPickedJsonTripBundleBecomesASavedCopyWithItsSpots() throws IOException {
        File picked = new File(TestSupport.app().getCacheDir(), "kyoto.json");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(BUNDLE.getBytes(StandardCharsets.UTF_8));
        }
        DevActivity dev = DevActivityTest.open(R.id.importjson_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        Intent picker = shadowOf(dev).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Answers the picker as a document provider would, with a file URI pointing at the written
        // bundle.
        shadowOf(dev).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestSupport.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);

        Intent copy = shadowOf(dev).getNextStartedActivity();
        assertEquals(TripConditionActivity.class.getName(), copy.getComponent().getClassName());
        assertEquals("BUNDLE_VALUE_FRAGMENT_CONDITION_COPY", copy.getStringExtra("BUNDLE_FRAGMENT_TYPE"));
        TripConditionActivity condition = Robolectric.buildActivity(TripConditionActivity.class, copy).setup().get();
        TestSupport.idle(100);
        condition.findViewById(R.id.button_create).performClick();
        // The spot screen must be the next activity started after create, which is where the save
        // path leads.
        assertEquals(SpotActivity.class.getName(), TestSupport.nextStarted(condition, 5000).getComponent().getClassName());

        // Exactly one trip named Kyoto must exist, so the copy was stored once.
        try (Cursor trips = TestSupport.app().getContentResolver().query(TripColumns.CONTENT_URI, null, "trip_name = ?", new String[]{"Kyoto"}, null)) {
            assertEquals(1, trips.getCount());
            trips.moveToFirst();
            String tripId = trips.getString(trips.getColumnIndexOrThrow("_id"));
            // Spots of that trip sorted by sort_order; with sortOrder 0 and 1, Ginkaku-ji must
            // come last, so the import kept the order.
            try (Cursor spots = TestSupport.app().getContentResolver().query(SpotColumns.CONTENT_URI, null, "trip_id = ?", new String[]{tripId}, "sort_order")) {
                assertEquals(2, spots.getCount());
                spots.moveToLast();
                assertEquals("Ginkaku-ji", spots.getString(spots.getColumnIndexOrThrow("item_name")));
            }
        }
    }
}
