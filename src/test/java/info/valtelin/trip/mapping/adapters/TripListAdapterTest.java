/*
 * Exercises the trip list on the home screen under Robolectric: how rows show and order trips, how
 * recycled rows reset, and what opening, deleting and sharing a row do. Trips and spots are
 * inserted straight into the content provider before the activity is built, so the list loads them
 * when it first binds. The tracked trip is marked through the PREF_LOCATION_RUNNING_TRIP_ID
 * preference. Checks read the row bindings, the provider, started intents, stopped services and
 * the latest dialog or toast.
 */
package info.valtelin.trip.mapping.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.activities.HomeTabActivity;
import info.valtelin.trip.mapping.activities.SpotActivity;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.data.TripColumns;
import info.valtelin.trip.mapping.services.FusedLocationService;

@RunWith(RobolectricTestRunner.class)
public class TripListAdapterTest {

    /**
     * Parses the compact day strings into Dates for the trip terms, and also builds the expected
     * date texts.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /**
     * Returns the new trip's id, taken from the last path segment of the URI the provider gives
     * back for the insert.
     */
    private static String insertTrip(String name, String from, String to, String thumbnail) throws Exception {
        SaveTripBean trip = new SaveTripBean();
        trip.setTripName(name);
        trip.setTripThumbnailPath(thumbnail);
        trip.setTermFrom(DAY.parse(from));
        trip.setTermTo(DAY.parse(to));
        return TestSupport.app().getContentResolver()
                .insert(TripColumns.CONTENT_URI, BeanContentValuesMapper.tripToValues(trip)).getLastPathSegment();
    }

    /**
     * notified becomes the spot's notification status, which the rows count as the first number of
     * their "n/m" text.
     */
    private static void addSpot(String tripId, String name, int notified) {
        SpotBean spot = new SpotBean();
        spot.setTripId(tripId);
        spot.setItemName(name);
        spot.setNotificationStatus(notified);
        TestSupport.app().getContentResolver().insert(SpotColumns.CONTENT_URI, BeanContentValuesMapper.spotToValues(spot));
    }

    /**
     * Counts the rows matching a where clause with one argument; try-with-resources closes the
     * cursor.
     */
    private static int rows(Uri uri, String where, String arg) {
        try (Cursor c = TestSupport.app().getContentResolver().query(uri, null, where, new String[]{arg}, null)) {
            return c.getCount();
        }
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(TestSupport.app());
    }

    /**
     * Onboarding is marked done before the activity is built and set up, and the idle then lets
     * the list load and bind.
     */
    private static HomeTabActivity startHome() {
        TestSupport.onboarded("dev@valtelin.example");
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        TestSupport.idle(300);
        return home;
    }

    private static RecyclerView list(HomeTabActivity home) {
        return home.findViewById(R.id.trip_recycler_view);
    }

    private static TripListAdapter.ViewHolder row(HomeTabActivity home, int position) {
        return (TripListAdapter.ViewHolder) list(home).findViewHolderForAdapterPosition(position);
    }

    /** The activity started last (Robolectric gives the newest first); the older ones are dropped. */
    private static Intent lastStarted(Activity activity) {
        // Each getNextStartedActivity call pops one intent, so the empty loop only empties the
        // queue behind the one kept.
        Intent last = shadowOf(activity).getNextStartedActivity();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // older ones
        }
        return last;
    }

    private static void click(View view) {
        view.performClick();
        TestSupport.idle(200);
    }

    @Test
    public void rowsShowNewestEndFirstWithDatesCountsThumbnailsTheTrackedTripAndOpenTheirSpots() throws Exception {
        // Summer ends 0709 and Spring ends 0305, so Summer is row 0. Spring is the tracked trip.
        String spring = insertTrip("Spring", "20240301", "20240305", "thumbnails/thumbnail_01.JPG");
        addSpot(spring, "Castle", 1);
        addSpot(spring, "Garden", 0);
        String summer = insertTrip("Summer", "20240701", "20240709", "thumbnails/thumbnail_02.JPG");
        addSpot(summer, "Beach", 0);
        prefs().edit().putString("PREF_LOCATION_RUNNING_TRIP_ID", spring).commit();
        HomeTabActivity home = startHome();

        assertEquals(View.GONE, home.findViewById(R.id.trip_no_data).getVisibility());
        assertEquals(2, list(home).getAdapter().getItemCount());
        java.text.DateFormat shown = android.text.format.DateFormat.getDateFormat(home);
        int disabled = ContextCompat.getColor(home, R.color.colorDisabledFilter);

        TripListAdapter.ViewHolder first = row(home, 0);
        assertEquals("Summer", first.binding.tripName.getText().toString());
        assertEquals(shown.format(DAY.parse("20240701")), first.binding.textViewFrom.getText().toString());
        assertEquals(shown.format(DAY.parse("20240709")), first.binding.textViewTo.getText().toString());
        // Summer's single spot is not notified, giving 0/1; Spring's two spots, one notified, give
        // 1/2.
        assertEquals("0/1", first.binding.notificationItems.getText().toString());
        assertTrue(first.binding.tripThumbnail.getDrawable() instanceof BitmapDrawable);
        // The untracked Summer row is greyed, with a colour filter on its thumbnail and the
        // disabled card colour.
        assertNotNull(first.binding.tripThumbnail.getColorFilter());
        assertEquals(disabled, ((CardView) first.itemView).getCardBackgroundColor().getDefaultColor());
        assertEquals(View.GONE, first.binding.serviceStatus.getVisibility());

        TripListAdapter.ViewHolder second = row(home, 1);
        assertEquals("Spring", second.binding.tripName.getText().toString());
        assertEquals("1/2", second.binding.notificationItems.getText().toString());
        assertTrue(second.binding.tripThumbnail.getDrawable() instanceof BitmapDrawable);
        assertNull(second.binding.tripThumbnail.getColorFilter());
        // Only the tracked trip shows the running icon.
        assertEquals(View.VISIBLE, second.binding.serviceStatus.getVisibility());

        // Rows recycled for the other trip lose the running icon and the grey look
        int normal = ((CardView) second.itemView).getCardBackgroundColor().getDefaultColor();
        // Binding each holder to the other trip checks that bind clears the icon, filter and
        // colour as well as setting them. The last two binds put the holders back, so second is
        // Spring again for the click below.
        TripListAdapter adapter = (TripListAdapter) list(home).getAdapter();
        adapter.onBindViewHolder(second, 0);
        assertEquals(View.GONE, second.binding.serviceStatus.getVisibility());
        adapter.onBindViewHolder(first, 1);
        assertNull(first.binding.tripThumbnail.getColorFilter());
        assertEquals(normal, ((CardView) first.itemView).getCardBackgroundColor().getDefaultColor());
        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(second, 1);

        // Drains the intents started so far, so the next lastStarted is the one from the card.
        lastStarted(home);
        click(second.binding.cardLayout);
        Intent spots = lastStarted(home);
        assertEquals(SpotActivity.class.getName(), spots.getComponent().getClassName());
        assertEquals("BUNDLE_VALUE_FRAGMENT_SPOT", spots.getStringExtra("BUNDLE_FRAGMENT_TYPE"));
        // The trip reaches SpotActivity as a serialized bean whose id is the inserted Spring
        // trip's.
        assertEquals(spring, ((SaveTripBean) spots.getSerializableExtra("BUNDLE_TRIP_BEAN")).getId());

        // the list scrolled to its end hides Home's button, scrolled back it shows it again
        FloatingActionButton fab = home.findViewById(R.id.fab);
        // scrollBy stops at the end of the list, so 5000 px reaches it whatever the row height; 50
        // px back is enough to show the button again.
        list(home).scrollBy(0, 5000);
        TestSupport.idle(500);
        assertTrue(fab.isOrWillBeHidden());
        list(home).scrollBy(0, -50);
        TestSupport.idle(500);
        assertTrue(fab.isOrWillBeShown());
    }

    @Test
    public void noTripsShowTheNoDataView() {
        HomeTabActivity home = startHome();
        // With no trips, the no-data view is shown and the list has no child views.
        assertEquals(View.VISIBLE, home.findViewById(R.id.trip_no_data).getVisibility());
        assertEquals(0, list(home).getChildCount());
    }

    @Test
    public void deleteAfterConfirmStopsTheTrackingAndRemovesTheTripItsSpotsAndItsRow() throws Exception {
        // Gone ends later, so it is row 0. It is also the tracked trip, so deleting it must stop
        // the tracking.
        String kept = insertTrip("Kept", "20240101", "20240102", "thumbnails/thumbnail_01.JPG");
        addSpot(kept, "Harbour", 1);
        String gone = insertTrip("Gone", "20240201", "20240202", "thumbnails/thumbnail_02.JPG");
        addSpot(gone, "Tower", 1);
        addSpot(gone, "Bridge", 0);
        prefs().edit().putString("PREF_LOCATION_RUNNING_TRIP_ID", gone).commit();
        HomeTabActivity home = startHome();
        // Empties the stopped-service queue, so the check after the delete sees only the stop that
        // the delete causes.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) {
            // the tracking restarted by the list is not what this test looks at
        }

        click(row(home, 0).binding.deleteMenu);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete the trip Gone?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The negative button cancels, and the trip is still in the provider.
        click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(1, rows(TripColumns.CONTENT_URI, "_id = ?", gone));

        click(row(home, 0).binding.deleteMenu);
        // The positive button deletes. The location service is stopped, the tracked-trip
        // preference removed and a toast shown, and the trip is deleted with only its own spots.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(FusedLocationService.class.getName(), stopped.getComponent().getClassName());
        assertNull(prefs().getString("PREF_LOCATION_RUNNING_TRIP_ID", null));
        assertEquals(TestSupport.app().getString(R.string.location_service_destroyed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(TripColumns.CONTENT_URI, "_id = ?", gone));
        assertEquals(0, rows(SpotColumns.CONTENT_URI, "trip_id = ?", gone));
        assertEquals(1, rows(SpotColumns.CONTENT_URI, "trip_id = ?", kept));
        // The adapter count drops at once, but the child count only after the 500 ms idle, once
        // the removal is laid out.
        assertEquals(1, list(home).getAdapter().getItemCount());
        TestSupport.idle(500);
        assertEquals(1, list(home).getChildCount());
        assertEquals("Kept", row(home, 0).binding.tripName.getText().toString());
    }

    @Test
    public void shareSendsTheTripAsTextOrAsASavedQrImageWithCaptionToAChooser() throws Exception {
        String kyoto = insertTrip("Kyoto", "20241101", "20241103", "thumbnails/thumbnail_04.JPG");
        addSpot(kyoto, "Kinkaku-ji", 1);
        addSpot(kyoto, "Ginkaku-ji", 0);
        HomeTabActivity home = startHome();

        // The share dialog is titled with the trip name. Its text button opens a chooser and
        // closes the dialog.
        click(row(home, 0).binding.shareMenu);
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("Kyoto", ((TextView) share.findViewById(R.id.dialog_share_target_name)).getText().toString());
        click(share.findViewById(R.id.button_share_text));
        Intent chooser = lastStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Kyoto", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals("Kyoto", text.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = text.getStringExtra(Intent.EXTRA_TEXT);
        // body is also the failure message, so a mismatch prints the whole shared text.
        assertTrue(body, body.contains("Kyoto") && body.contains("Kinkaku-ji") && body.contains("Ginkaku-ji"));
        assertFalse(share.isShowing());

        click(row(home, 0).binding.shareMenu);
        // Create opens the QR dialog, and its shown bitmap is kept to compare with the saved file.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_create_qrcode));
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("Kyoto", ((TextView) qr.findViewById(R.id.trip_name)).getText().toString());
        Bitmap shownCode = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        click(qr.findViewById(R.id.button_share_qrcode));
        Intent image = lastStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", image.getType());
        // The image goes out as a FileProvider content URI under the share path, backed by
        // share.qr.png in the cache directory.
        assertEquals("content://info.valtelin.trip.mapping.fileprovider/share/share.qr.png",
                String.valueOf(image.getParcelableExtra(Intent.EXTRA_STREAM)));
        Bitmap saved = BitmapFactory.decodeFile(new File(home.getCacheDir(), "share.qr.png").getPath());
        // The saved PNG is as wide as the shown code but taller than it is wide.
        assertEquals(shownCode.getWidth(), saved.getWidth());
        assertTrue(saved.getHeight() > saved.getWidth());
    }
}
