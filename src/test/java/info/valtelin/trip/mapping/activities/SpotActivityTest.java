/*
 * Drives a trip's spot screen under Robolectric and holds the shared helpers that the spot map,
 * list and detail tests import. Trips and spots go in through the content provider and are read
 * back through CursorBeanMapper, so each bean carries its stored id. open then starts SpotActivity
 * with the extras a trip row sends and idles so the map and list can fill. Tests act on menus,
 * dialogs, snackbars and activity results, then check markers, list items, started intents and
 * stored rows. Preferences such as range settings and the long-tap hint flag are written before
 * open, because the screen reads them as it starts.
 */
package info.valtelin.trip.mapping.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.CursorBeanMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.data.TripColumns;
import info.valtelin.trip.mapping.utils.SpotJsonExporter;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SpotActivityTest {

    /**
     * The one permission the screen requests; tests use it both for the shadow's rationale flag
     * and for granting.
     */
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    // Shared by the spot tests (map, list, details): data through the provider and the screen as a
    // trip row opens it.

    public static SaveTripBean insertTrip(String name) {
        // Only the name and thumbnail path are set. Reading the row back after the insert returns
        // a bean with the id the provider assigned.
        SaveTripBean trip = new SaveTripBean();
        trip.setTripName(name);
        trip.setTripThumbnailPath("thumbnails/thumbnail_01.JPG");
        Uri uri = resolver().insert(TripColumns.CONTENT_URI, BeanContentValuesMapper.tripToValues(trip));
        try (Cursor cursor = resolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            return CursorBeanMapper.readTripBean(cursor);
        }
    }

    public static SpotBean insertSpot(SaveTripBean trip, String name, double lat, double lng, int sortOrder) {
        // Every spot gets the same fixed values: both notifications on, range 300 and sub-range
        // 1000, empty contact fields, and a memo made of the name plus " memo". Later tests
        // compare against these values.
        SpotBean spot = new SpotBean();
        spot.setTripId(trip.getId());
        spot.setItemName(name);
        spot.setMemo(name + " memo");
        spot.setNotificationStatus(1);
        spot.setSubNotificationStatus(1);
        spot.setRange(300);
        spot.setSubRange(1000);
        spot.setLatitude(lat);
        spot.setLongitude(lng);
        spot.setAddress("");
        spot.setTel("");
        spot.setUrlStr("");
        spot.setThumbnailPath("");
        spot.setSortOrder(sortOrder);
        Uri uri = resolver().insert(SpotColumns.CONTENT_URI, BeanContentValuesMapper.spotToValues(spot));
        // The last path segment of the insert URI is the new row's _id, which is used to read the
        // stored spot back.
        return readSpot(uri.getLastPathSegment());
    }

    /** The stored spot of that _id, or null. */
    public static SpotBean readSpot(String id) {
        try (Cursor cursor = resolver().query(SpotColumns.CONTENT_URI, null, "_id = ?", new String[]{id}, null)) {
            // A cursor with no row yields null instead of a bean; try-with-resources closes the
            // cursor either way.
            return cursor.moveToFirst() ? CursorBeanMapper.readSpotBean(cursor) : null;
        }
    }

    /** The stored spot of that trip and name, or null. */
    public static SpotBean readSpot(SaveTripBean trip, String name) {
        try (Cursor cursor = resolver().query(SpotColumns.CONTENT_URI, null, "trip_id = ? AND item_name = ?",
                new String[]{trip.getId(), name}, null)) {
            // If a trip holds two spots with the same name, only the first matching row is read.
            return cursor.moveToFirst() ? CursorBeanMapper.readSpotBean(cursor) : null;
        }
    }

    public static SpotActivity open(SaveTripBean trip) {
        Intent intent = new Intent(TestSupport.app(), SpotActivity.class);
        // These are the extras a trip row sends: the fragment type selecting the spot view, and
        // the trip bean, which should come from insertTrip so it carries its stored id.
        intent.putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_SPOT");
        intent.putExtra("BUNDLE_TRIP_BEAN", trip);
        SpotActivity activity = Robolectric.buildActivity(SpotActivity.class, intent).setup().get();
        // The idle lets work posted during startup run before tests read markers or list items.
        TestSupport.idle(300);
        return activity;
    }

    public static GoogleMap map(Activity activity) {
        // Tests read the markers and the my-location state through this GoogleMap.
        return ((MapView) activity.findViewById(R.id.edit_mapview)).getMap();
    }

    public static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.spot_recycler_view);
    }

    /** The text of the snackbar on screen, or null. */
    public static String snackbarText(Activity activity) {
        // Looks the text view up by the material library's snackbar id; null means no snackbar is
        // on screen.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    public static void clickSnackbarAction(Activity activity) {
        // The idle lets work the action posts to the main looper finish before the test checks its
        // effect.
        activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        TestSupport.idle(100);
    }

    /** Taps a button of the dialog on screen (its listener runs through the main looper). */
    public static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        TestSupport.idle(100);
    }

    private static ContentResolver resolver() {
        return TestSupport.app().getContentResolver();
    }

    /** Settings: the range unit (0 m, 1 ft, 2 yd) and the default ranges (indexes of entry_default_range). */
    public static void rangeSettings(String unit, String defaultRange, String defaultSubRange) {
        // Values are stored as strings. Per the test comments beside the calls, indexes 5 and 7
        // stand for 200 m and 500 m.
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit()
                .putString("range_unit", unit).putString("default_range", defaultRange)
                .putString("default_sub_range", defaultSubRange).commit();
    }

    private static void longTapHintSeen() {
        // Marks the long-tap hint as acknowledged, so its snackbar does not show and snackbarText
        // finds only the snackbars a test looks for.
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit()
                .putBoolean("PREF_LONGTAP_ON_MAP_UNDERSTANDING", true).commit();
    }

    @Test
    public void spotScreenShowsTheTripsSpotsInMapAndListTabs() {
        TestSupport.onboarded("ann@example.com");
        SaveTripBean trip = insertTrip("Kyoto");
        insertSpot(trip, "Kinkaku-ji", 35.0394, 135.7292, 1);
        insertSpot(trip, "Ginkaku-ji", 35.0270, 135.7982, 2);
        // A spot in another trip is added, so two markers and two list items show that the screen
        // loads only this trip's spots.
        insertSpot(insertTrip("Osaka"), "Osaka-jo", 34.6873, 135.5262, 1);
        SpotActivity activity = open(trip);

        assertEquals("Kyoto", activity.getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Map", tabs.getTabAt(0).getText().toString());
        assertEquals("Spots", tabs.getTabAt(1).getText().toString());
        assertEquals(2, map(activity).getMarkers().size());
        assertEquals(2, list(activity).getAdapter().getItemCount());

        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The same menu item toggles the pager, from the map tab to the list and back again.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_change_fragment));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(activity).clickMenuItem(R.id.action_change_fragment);
        assertEquals(0, pager.getCurrentItem());

        // The long-tap hint shows until it is acknowledged once.
        assertEquals(activity.getString(R.string.snac_longtap_shows_inputdialog_understanding), snackbarText(activity));
        clickSnackbarAction(activity);
        // Acknowledging through the snackbar action is stored, so a fresh screen for the same trip
        // shows no hint.
        assertNull(snackbarText(open(trip)));
    }

    @Test
    public void locationPermissionIsAskedExplainedAndSentToSettingsWhenRefusedForGood() {
        TestSupport.onboarded("ann@example.com");
        longTapHintSeen();
        SpotActivity activity = open(insertTrip("Kyoto"));
        // Opening the screen already requests fine location.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(FINE, asked.requestedPermissions[0]);

        // Refused once: the rationale dialog asks again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        // With the rationale flag set, a denial shows the explanation dialog. Its OK issues a
        // fresh request, so the latest request object is no longer the first one.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());

        // Refused for good: the snackbar opens this app's settings page.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, false);
        // With the rationale flag cleared, the screen treats a denial as final. It offers a
        // snackbar whose action opens this app's details settings page as a package URI, and
        // my-location stays off.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.idle(100);
        assertEquals(activity.getString(R.string.permission_error_snacbar_message), snackbarText(activity));
        clickSnackbarAction(activity);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(map(activity).isMyLocationEnabled());

        // Granted: the map shows the own position.
        shadowOf(activity.getApplication()).grantPermissions(FINE);
        // The permission is granted in the shadow before success is reported, so the screen's own
        // permission check also passes and my-location turns on.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(map(activity).isMyLocationEnabled());
    }

    @Test
    public void permissionGrantedInTheSystemWhileTheRationaleShowsGoesOnAtItsOk() {
        TestSupport.onboarded("ann@example.com");
        longTapHintSeen();
        SpotActivity activity = open(insertTrip("Kyoto"));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The grant lands while the rationale dialog is still open, so pressing its OK finds the
        // permission held and enables the location switch and my-location.
        shadowOf(activity.getApplication()).grantPermissions(FINE);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.findViewById(R.id.location_switch).isEnabled());
        assertTrue(map(activity).isMyLocationEnabled());
    }

    @Test
    public void placeSearchAddsASpotWithThePlacesDetailsAndPhoto() {
        TestSupport.onboarded("ann@example.com");
        longTapHintSeen();
        // The range unit is feet, yet the ranges asserted below are the stored meter values.
        rangeSettings("1", "5", "7"); // feet; 200 m and 500 m
        SaveTripBean trip = insertTrip("Kyoto");
        // Sort order 4 sets up the check that the new spot gets 5, one above this spot rather than
        // the spot count of 2.
        insertSpot(trip, "Kinkaku-ji", 35.0394, 135.7292, 4);
        SpotActivity activity = open(trip);

        activity.findViewById(R.id.fab).performClick();
        TestSupport.idle(300);
        // The floating button starts the Places autocomplete screen for a result.
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Autocomplete.ACTION_AUTOCOMPLETE, search.intent.getAction());
        Place place = Place.builder().setId("p1").setName("Kiyomizu-dera").setLatLng(new LatLng(34.9949, 135.7850))
                .setAddress("1-294 Kiyomizu, Kyoto").setPhoneNumber("+81 75-551-1234")
                .setWebsiteUri(Uri.parse("https://kiyomizu.example/"))
                .setPhotoMetadatas(Collections.singletonList(
                        PhotoMetadata.builder("ref1").setWidth(800).setHeight(600).setAttributions("Photo: Ann").build()))
                .build();
        // The chosen place is delivered as that result; the spot is then built from its details
        // and saved.
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
        TestSupport.idle(300);

        SpotBean saved = readSpot(trip, "Kiyomizu-dera");
        assertEquals(34.9949, saved.getLatitude(), 1e-9);
        assertEquals(135.7850, saved.getLongitude(), 1e-9);
        assertEquals("1-294 Kiyomizu, Kyoto", saved.getAddress());
        assertEquals("+81 75-551-1234", saved.getTel());
        assertEquals("https://kiyomizu.example/", saved.getUrlStr());
        // The photo's attribution becomes the memo.
        assertEquals("Photo: Ann", saved.getMemo());
        // The default range indexes give 200 m and 500 m, stored in meters even though the unit is
        // feet.
        assertEquals(200, saved.getRange());
        assertEquals(500, saved.getSubRange());
        assertEquals(5, saved.getSortOrder());
        // The thumbnail path is a URI string whose path is the saved file. Decoding it shows that
        // an 800-wide photo ends up 400 wide.
        Bitmap photo = BitmapFactory.decodeFile(Uri.parse(saved.getThumbnailPath()).getPath());
        assertEquals(400, photo.getWidth());
        assertEquals(String.format(activity.getString(R.string.snac_add_message), "Kiyomizu-dera"), snackbarText(activity));
        // The existing spot plus the new one gives two markers and two list items, without
        // reopening the screen.
        assertEquals(2, map(activity).getMarkers().size());
        assertEquals(2, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void spotSharedAsQrCodeImageIsImportedIntoThisTrip() throws Exception {
        TestSupport.onboarded("ann@example.com");
        longTapHintSeen();
        SaveTripBean trip = insertTrip("Kyoto");
        SpotActivity activity = open(trip);
        // The shared spot carries an id and a trip id that are not the open trip's, yet the import
        // is expected to land in the open trip.
        SpotBean shared = new SpotBean();
        shared.setId("77");
        shared.setTripId("99");
        shared.setItemName("Fushimi Inari");
        shared.setMemo("a thousand gates");
        shared.setNotificationStatus(1);
        shared.setRange(300);
        shared.setLatitude(34.9671);
        shared.setLongitude(135.7727);
        SpotJsonExporter exporter = new SpotJsonExporter();
        // The QR bitmap is saved as a share image, and the returned URI is later picked like a
        // document.
        Uri image = exporter.saveShareImage(activity, exporter.createQrBitmap(activity, shared));

        // a picked file that is no image is told to the user
        File notes = new File(activity.getCacheDir(), "notes.txt");
        // A plain text file is picked first, to check that a file holding no image is reported to
        // the user.
        Files.write(notes.toPath(), "no image".getBytes("UTF-8"));
        shadowOf(activity).clickMenuItem(R.id.action_read_qr);
        TestSupport.idle(300);
        // The neutral button of the dialog opened by the read menu item starts the document picker
        // for a result.
        clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        // The text is compared literally, so this check depends on the default English strings.
        assertEquals("The QR code could not be read.", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.action_read_qr);
        TestSupport.idle(300);
        clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        // After the picked image is read, a confirmation dialog appears, and its OK goes on with
        // the import.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);

        ShadowActivity.IntentForResult copy = shadowOf(activity).getNextStartedActivityForResult();
        // The import starts SpotDetailActivity in copy mode. The test builds it from that intent
        // and presses save to write the row.
        assertEquals("BUNDLE_VALUE_FRAGMENT_DETAIL_COPY", copy.intent.getStringExtra("BUNDLE_FRAGMENT_TYPE"));
        SpotDetailActivity detail = Robolectric.buildActivity(SpotDetailActivity.class, copy.intent).setup().get();
        detail.findViewById(R.id.button_spot_save).performClick();
        // The copy is stored under the open trip, keeping the shared memo, position and range.
        SpotBean saved = readSpot(trip, "Fushimi Inari");
        assertEquals("a thousand gates", saved.getMemo());
        assertEquals(34.9671, saved.getLatitude(), 1e-9);
        assertEquals(300, saved.getRange());

        // Handing the detail's result back refreshes the screen: one list item, and the marker's
        // tag is the copy's stored id.
        shadowOf(activity).receiveResult(copy.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals(saved.getId(), map(activity).getMarkers().get(0).getTag());
    }
}
