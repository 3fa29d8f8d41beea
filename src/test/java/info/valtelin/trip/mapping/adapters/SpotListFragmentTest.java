/*
 * Drives the spot list of a trip under Robolectric, from the switches on each row to drag, edit,
 * map, share and delete with undo. Each effect is checked in the provider or in the intents the
 * activity starts. Spots are inserted with the shared SpotActivityTest helpers, and the activity
 * is opened on the trip and switched to its list fragment by a menu item. Rows are then read by
 * adapter position. The second test binds one holder twice by hand, to show that binding writes
 * nothing to the provider and that a photo decoded late does not land on a row already bound to
 * another spot.
 */
package info.valtelin.trip.mapping.adapters;

import static info.valtelin.trip.mapping.activities.SpotActivityTest.clickSnackbarAction;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.insertSpot;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.insertTrip;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.list;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.open;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.rangeSettings;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.readSpot;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.activities.SpotActivity;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.utils.ImageUtils;

@RunWith(RobolectricTestRunner.class)
public class SpotListFragmentTest {

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, and that
     * would throw here.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The 100 ms idle lets work posted by the click run before the next check reads its effect.
     */
    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        TestSupport.idle(100);
    }

    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        TestSupport.idle(100);
    }

    /**
     * Writes the whole bean back to its row by _id, so fields set after insertSpot, such as the
     * thumbnail path, reach the provider.
     */
    private static void store(SpotBean spot) {
        TestSupport.app().getContentResolver().update(SpotColumns.CONTENT_URI,
                BeanContentValuesMapper.spotToValues(spot), "_id = ?", new String[]{spot.getId()});
    }

    /**
     * The started intent is a wrapper whose EXTRA_INTENT holds the real share intent.
     * getNextStartedActivity also removes it from the queue, so each share is read once.
     */
    private static Intent sharedBy(SpotActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void spotListShowsTheSpotsAndActsOnEachRow() {
        TestSupport.onboarded("ann@example.com");
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit()
                .putBoolean("PREF_LONGTAP_ON_MAP_UNDERSTANDING", true).commit();
        rangeSettings("1", "5", "7"); // feet
        SaveTripBean trip = insertTrip("Kyoto");
        // Sort order 1 here and 2 for Ginkaku-ji below; the list shows the higher order first, so
        // Ginkaku-ji is row 0.
        SpotBean kinkaku = insertSpot(trip, "Kinkaku-ji", 35.0394, 135.7292, 1);
        // Only this spot gets a photo, so the two rows can be told apart by the thumbnail's
        // visibility.
        kinkaku.setThumbnailPath(ImageUtils.saveBitmapAsPng(TestSupport.app(),
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)).toString());
        store(kinkaku);
        insertSpot(trip, "Ginkaku-ji", 35.0270, 135.7982, 2);
        SpotActivity activity = open(trip);
        // The menu item swaps the activity to its list fragment, and the 500 ms idle lets the rows
        // lay out.
        shadowOf(activity).clickMenuItem(R.id.action_change_fragment);
        TestSupport.idle(500);
        RecyclerView list = list(activity);

        // Rows by sort order, newest first: name, memo, photo, ranges in the unit of settings.
        View ginkakuRow = row(list, 0);
        View kinkakuRow = row(list, 1);
        assertEquals("Ginkaku-ji", text(ginkakuRow, R.id.spotName));
        assertEquals("Ginkaku-ji memo", text(ginkakuRow, R.id.spotMemo));
        // Ranges show as whole feet, in the unit the range settings chose.
        assertEquals("984", text(ginkakuRow, R.id.spot_notification_range));
        assertEquals("3280", text(ginkakuRow, R.id.spot_sub_notification_range));
        assertEquals("ft", text(ginkakuRow, R.id.spot_notification_range_unit));
        assertEquals(View.GONE, ginkakuRow.findViewById(R.id.spot_thumbnail).getVisibility());
        ImageView photo = kinkakuRow.findViewById(R.id.spot_thumbnail);
        assertEquals(View.VISIBLE, photo.getVisibility());

        // The switches write the row.
        click(ginkakuRow, R.id.spot_sub_notification);
        assertEquals(0, readSpot(trip, "Ginkaku-ji").getSubNotificationStatus());
        click(ginkakuRow, R.id.spot_notification);
        assertEquals(0, readSpot(trip, "Ginkaku-ji").getNotificationStatus());

        // Dragging a row over another swaps their order.
        ItemTouchHelper.Callback drag = null;
        // ItemTouchHelper attaches itself as an item decoration of the list, so scanning the
        // decorations finds it, and its private mCallback is read by reflection so onMove can be
        // called directly. If none is found, drag stays null and the call below throws.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                drag = ReflectionHelpers.getField(list.getItemDecorationAt(i), "mCallback");
            }
        }
        // Moving position 0 onto 1 swaps the stored sort orders: Ginkaku-ji goes from 2 to 1, and
        // Kinkaku-ji from 1 to 2.
        drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals(1, readSpot(trip, "Ginkaku-ji").getSortOrder());
        assertEquals(2, readSpot(trip, "Kinkaku-ji").getSortOrder());

        // Edit and open go to the details.
        click(kinkakuRow, R.id.editMenu);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("BUNDLE_VALUE_FRAGMENT_DETAIL_EDIT", edit.getStringExtra("BUNDLE_FRAGMENT_TYPE"));
        // A click on the row itself opens the same details in view mode.
        kinkakuRow.performClick();
        assertEquals("BUNDLE_VALUE_FRAGMENT_DETAIL_VIEW", shadowOf(activity).getNextStartedActivity().getStringExtra("BUNDLE_FRAGMENT_TYPE"));

        // The map button: a snackbar without the maps app, else a geo: intent to it.
        click(kinkakuRow, R.id.mapMenu);
        assertEquals(activity.getString(R.string.toast_not_found_googlemaps), snackbarText(activity));
        TestSupport.idle(2000); // its LENGTH_SHORT passes, so that no later snackbar waits behind it
        // The same geo: intent, aimed at the maps package, is registered with the shadow package
        // manager so that it now resolves. filterEquals then compares action, data and package of
        // the started intent, but not its extras.
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:35.0394,135.7292")).setPackage("com.google.android.apps.maps");
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "Maps";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(geo, maps);
        click(kinkakuRow, R.id.mapMenu);
        assertTrue(geo.filterEquals(shadowOf(activity).getNextStartedActivity()));

        // Share as text, and as a QR code image.
        click(kinkakuRow, R.id.shareMenu);
        clickInDialog(R.id.button_share_text);
        Intent text = sharedBy(activity);
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("Kinkaku-ji"));
        click(kinkakuRow, R.id.shareMenu);
        clickInDialog(R.id.button_create_qrcode);
        clickInDialog(R.id.button_share_qrcode);
        Intent image = sharedBy(activity);
        assertEquals("image/*", image.getType());
        assertEquals("content", ((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // The shared spot keeps its photo when its row is written next.
        click(kinkakuRow, R.id.spot_notification);
        assertEquals(kinkaku.getThumbnailPath(), readSpot(trip, "Kinkaku-ji").getThumbnailPath());

        // Delete with Undo; the restored row stays the stored one.
        click(kinkakuRow, R.id.deleteMenu);
        // The delete reaches the provider at once; only the list and the snackbar still offer the
        // undo.
        assertNull(readSpot(kinkaku.getId()));
        assertEquals(1, list.getAdapter().getItemCount());
        // The idle lets the snackbar appear before its text is read.
        TestSupport.idle(500);
        assertEquals(String.format(activity.getString(R.string.snac_undo_message), "Kinkaku-ji"), snackbarText(activity));
        // Undo brings the row back; Kinkaku-ji is now row 0 because of the drag. Its switch must
        // turn the 0 left by the earlier click into 1, which shows that the restored item holds
        // the stored values.
        clickSnackbarAction(activity);
        TestSupport.idle(300);
        assertEquals(2, list.getAdapter().getItemCount());
        click(row(list, 0), R.id.spot_notification);
        assertEquals(1, readSpot(trip, "Kinkaku-ji").getNotificationStatus());
    }

    @Test
    public void bindingRowsWritesNothingAndALatePhotoSkipsARowBoundAgain() {
        TestSupport.onboarded("ann@example.com");
        SaveTripBean trip = insertTrip("Kyoto");
        SpotBean kinkaku = insertSpot(trip, "Kinkaku-ji", 35.0394, 135.7292, 1);
        kinkaku.setThumbnailPath(ImageUtils.saveBitmapAsPng(TestSupport.app(),
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)).toString());
        store(kinkaku);
        SpotBean ginkaku = insertSpot(trip, "Ginkaku-ji", 35.0270, 135.7982, 2);
        ginkaku.setNotificationStatus(0); // its sub notification stays on
        store(ginkaku);
        SpotActivity activity = open(trip);
        shadowOf(activity).clickMenuItem(R.id.action_change_fragment);
        TestSupport.idle(500);
        assertEquals(0, readSpot(ginkaku.getId()).getNotificationStatus());
        assertEquals(1, readSpot(ginkaku.getId()).getSubNotificationStatus());

        // The Kinkaku-ji row is bound to Ginkaku-ji before its photo is decoded.
        RecyclerView list = list(activity);
        // Position 1 holds Kinkaku-ji, and its first bind starts the photo decode. The second
        // bind, to Ginkaku-ji without a photo, comes before the idle that lets that decode finish,
        // and the thumbnail must stay hidden.
        SpotAdapter.SpotViewHolder holder = (SpotAdapter.SpotViewHolder) list.findViewHolderForAdapterPosition(1);
        ((SpotAdapter) list.getAdapter()).onBindViewHolder(holder, 1);
        ((SpotAdapter) list.getAdapter()).onBindViewHolder(holder, 0);
        TestSupport.idle(500);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.spot_thumbnail).getVisibility());
    }
}
