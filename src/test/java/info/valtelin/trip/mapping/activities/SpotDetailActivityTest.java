/*
 * Exercises the spot detail screen in its view, edit and create forms and its notification-clear
 * path, reusing SpotActivityTest's data and screen helpers. Data goes in through the provider, and
 * each screen is built from the intent another screen started. Results are handed back by hand
 * with receiveResult, so the chain from spot screen to details to edit form can be followed to the
 * stored row and to the refreshed map and list. The range checks convert between the meters stored
 * in rows and the unit chosen in settings.
 */
package info.valtelin.trip.mapping.activities;

import static info.valtelin.trip.mapping.activities.SpotActivityTest.insertSpot;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.insertTrip;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.list;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.map;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.open;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.rangeSettings;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.readSpot;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.adapters.SpotDetailFragment;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.utils.ImageUtils;

@RunWith(RobolectricTestRunner.class)
public class SpotDetailActivityTest {

    private static SpotBean kiyomizu(SaveTripBean trip) {
        // The insert gives the fixed values from insertSpot. The update then adds contacts and a
        // thumbnail, so the returned bean matches the stored row.
        SpotBean spot = insertSpot(trip, "Kiyomizu-dera", 34.9949, 135.7850, 1);
        spot.setAddress("1-294 Kiyomizu, Kyoto");
        spot.setTel("+81755511234");
        spot.setUrlStr("https://kiyomizu.example/");
        // A blank 400 by 300 bitmap is saved as a PNG, and its URI string becomes the thumbnail
        // path.
        spot.setThumbnailPath(ImageUtils.saveBitmapAsPng(TestSupport.app(),
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)).toString());
        TestSupport.app().getContentResolver().update(SpotColumns.CONTENT_URI,
                BeanContentValuesMapper.spotToValues(spot), "_id = ?", new String[]{spot.getId()});
        return spot;
    }

    private static SpotDetailActivity start(Intent intent) {
        SpotDetailActivity activity = Robolectric.buildActivity(SpotDetailActivity.class, intent).setup().get();
        // The idle lets work posted during startup finish before views are read.
        TestSupport.idle(200);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle(100);
    }

    /** Lets an app answer the intent (the device has none by default). */
    private static void installAppFor(Activity activity, Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "example.viewer";
        app.activityInfo.name = "Viewer";
        // Adding resolve info for the intent lets the shadow package manager find an activity that
        // handles it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    @Test
    public void detailViewShowsTheSpotAndOpensItsContacts() {
        TestSupport.onboarded("ann@example.com");
        SaveTripBean trip = insertTrip("Kyoto");
        SpotBean spot = kiyomizu(trip);
        Intent intent = new Intent(TestSupport.app(), SpotDetailActivity.class)
                .putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_DETAIL_VIEW")
                .putExtra("BUNDLE_TRIP_BEAN", trip).putExtra("BUNDLE_SPOT_BEAN", spot);
        SpotDetailActivity detail = start(intent);

        assertEquals("Kiyomizu-dera", text(detail, R.id.edit_spot_item_name));
        assertEquals("Kiyomizu-dera memo", text(detail, R.id.edit_spot_memo));
        assertEquals("1-294 Kiyomizu, Kyoto", text(detail, R.id.edit_spot_address));
        // With no range settings stored, the seekbars show the stored 300 and 1000 unchanged.
        assertEquals(300, ((SeekBar) detail.findViewById(R.id.range_seekbar)).getProgress());
        assertEquals(1000, ((SeekBar) detail.findViewById(R.id.sub_range_seekbar)).getProgress());

        // Tapping the name icon copies the name to the clipboard.
        click(detail, R.id.icon_spot_item_name);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Kiyomizu-dera", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+81755511234"));
        Intent site = new Intent(Intent.ACTION_VIEW, Uri.parse("https://kiyomizu.example/"));
        // The geo URI shows the longitude 135.7850 as 135.785, because that is how a Java double
        // prints, and the address goes into q encoded.
        Intent maps = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:34.9949,135.785?q=" + Uri.encode("1-294 Kiyomizu, Kyoto")))
                .setPackage("com.google.android.apps.maps");
        installAppFor(detail, dial);
        installAppFor(detail, site);
        installAppFor(detail, maps);
        click(detail, R.id.icon_spot_tel);
        // filterEquals compares action, data, type, package, component and categories, but not
        // extras.
        assertTrue(dial.filterEquals(shadowOf(detail).getNextStartedActivity()));
        click(detail, R.id.icon_spot_url);
        assertTrue(site.filterEquals(shadowOf(detail).getNextStartedActivity()));
        click(detail, R.id.icon_spot_address);
        assertTrue(maps.filterEquals(shadowOf(detail).getNextStartedActivity()));

        click(detail, R.id.fab);
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("BUNDLE_VALUE_FRAGMENT_DETAIL_EDIT", edit.intent.getStringExtra("BUNDLE_FRAGMENT_TYPE"));
        // The edit form is started for a result with request code 9002.
        assertEquals(9002, edit.requestCode);
    }

    @Test
    public void editFormSavesTheChangedSpotBackToTheSpotScreen() {
        TestSupport.onboarded("ann@example.com");
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit()
                .putBoolean("PREF_LONGTAP_ON_MAP_UNDERSTANDING", true).commit();
        shadowOf((android.app.Application) TestSupport.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SaveTripBean trip = insertTrip("Kyoto");
        SpotBean spot = kiyomizu(trip);
        SpotActivity spots = open(trip);

        // Map info window -> details -> edit.
        map(spots).getOnInfoWindowClickListener().onInfoWindowClick(map(spots).getMarkers().get(0));
        ShadowActivity.IntentForResult view = shadowOf(spots).getNextStartedActivityForResult();
        SpotDetailActivity detail = start(view.intent);
        click(detail, R.id.fab);
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        SpotDetailActivity form = start(edit.intent);
        EditText name = form.findViewById(R.id.edit_spot_item_name);
        assertEquals("Kiyomizu-dera", name.getText().toString());

        // The name is required.
        name.setText("");
        click(form, R.id.button_spot_save);
        // An empty name shows the invalid-name snackbar and leaves the stored row as it was.
        assertEquals(form.getString(R.string.snac_invalid_item_name), snackbarText(form));
        assertEquals("Kiyomizu-dera", readSpot(spot.getId()).getItemName());

        name.setText("Kiyomizu");
        ((EditText) form.findViewById(R.id.edit_spot_memo)).setText("stage");
        ((SeekBar) form.findViewById(R.id.range_seekbar)).setProgress(500);
        ((SeekBar) form.findViewById(R.id.sub_range_seekbar)).setProgress(2000);
        // The photo is cleared, then another is picked.
        click(form, R.id.spot_thumbnail_close);
        // The camera icon starts an ACTION_OPEN_DOCUMENT pick, which is answered with a saved
        // PNG's URI.
        click(form, R.id.spot_thumbnail_camera);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        Uri picked = ImageUtils.saveBitmapAsPng(form, Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A place search fills the position and contacts.
        click(form, R.id.button_spot_map);
        // The extra idle runs before the started search is read, as in the spot screen test.
        TestSupport.idle(300);
        ShadowActivity.IntentForResult search = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Autocomplete.ACTION_AUTOCOMPLETE, search.intent.getAction());
        Place place = Place.builder().setName("Kiyomizu Stage").setLatLng(new LatLng(34.9950, 135.7851))
                .setAddress("294 Kiyomizu").setPhoneNumber("+81 75-000-0000").build();
        shadowOf(form).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
        click(form, R.id.button_spot_save);

        SpotBean saved = readSpot(spot.getId());
        assertEquals("Kiyomizu", saved.getItemName());
        // The place's name goes on its own line above the typed memo.
        assertEquals("Kiyomizu Stage\nstage", saved.getMemo());
        assertEquals(500, saved.getRange());
        assertEquals(2000, saved.getSubRange());
        assertEquals(34.9950, saved.getLatitude(), 1e-9);
        assertEquals("294 Kiyomizu", saved.getAddress());
        assertEquals("+81 75-000-0000", saved.getTel());
        // The picked URI is stored as the thumbnail path as it is.
        assertEquals(picked.toString(), saved.getThumbnailPath());

        // The result goes back through the details to the spot screen.
        shadowOf(detail).receiveResult(edit.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The form's result makes the details finish, passing a result on toward the spot screen.
        assertTrue(detail.isFinishing());
        shadowOf(spots).receiveResult(view.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The spot screen takes the new title from the returned result and still lists one spot.
        assertEquals("Kiyomizu", map(spots).getMarkers().get(0).getTitle());
        assertEquals(1, list(spots).getAdapter().getItemCount());
    }

    @Test
    public void formInYardsSavesAnUnchangedSpotWithItsMetersAndCreateStartsFromTheDefaults() {
        TestSupport.onboarded("ann@example.com");
        // The unit is yards, with default ranges of 200 m and 500 m.
        rangeSettings("2", "5", "7"); // yards; 200 m and 500 m
        SaveTripBean trip = insertTrip("Kyoto");
        SpotBean spot = insertSpot(trip, "Kinkaku-ji", 35.0394, 135.7292, 1); // 300 m and 1000 m
        Intent edit = new Intent(TestSupport.app(), SpotDetailActivity.class)
                .putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_DETAIL_EDIT")
                .putExtra("BUNDLE_TRIP_BEAN", trip).putExtra("BUNDLE_SPOT_BEAN", spot);
        // Saving an unchanged spot in yards keeps 300 m and 1000 m, so converting to yards and
        // back does not drift.
        click(start(edit), R.id.button_spot_save);
        assertEquals(300, readSpot(spot.getId()).getRange());
        assertEquals(1000, readSpot(spot.getId()).getSubRange());

        SpotDetailActivity form = start(edit);
        // A create fragment with no spot replaces the edit form, so new-spot defaults are shown.
        // commitNow makes its views exist before the lookups below.
        form.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                SpotDetailFragment.newInstance("BUNDLE_VALUE_FRAGMENT_DETAIL_CREATE", trip, null)).commitNow();
        SeekBar range = form.findViewById(R.id.range_seekbar);
        SeekBar subRange = form.findViewById(R.id.sub_range_seekbar);
        // With 1 yd = 0.9144 m, 200 m is about 218.7 yd and 500 m about 546.8 yd, shown as 219 and
        // 547. The maximum of 1094 matches 1000 m, about 1093.6 yd.
        assertEquals(219, range.getProgress());
        assertEquals(547, subRange.getProgress());
        assertEquals(1094, range.getMax());
        assertEquals("yd", text(form, R.id.range_text_unit));
        range.setProgress(600);
        // Raising the range above the sub-range pulls the sub-range up to the same 600.
        assertEquals(600, subRange.getProgress());
        ((EditText) form.findViewById(R.id.edit_spot_item_name)).setText("Nijo-jo");
        click(form, R.id.button_spot_save);
        // 600 yd is 548.64 m, which is stored rounded to 549 for both ranges.
        assertEquals(549, readSpot(trip, "Nijo-jo").getRange());
        assertEquals(549, readSpot(trip, "Nijo-jo").getSubRange());
    }

    @Test
    public void notificationClearTurnsTheSpotsNotificationOffAndCancelsIt() {
        TestSupport.onboarded("ann@example.com");
        SaveTripBean trip = insertTrip("Kyoto");
        SpotBean spot = kiyomizu(trip);
        Context app = TestSupport.app();
        // Posts a notification tagged with the app's view name and keyed by the spot id, the same
        // pair checked at the end.
        NotificationManagerCompat.from(app).notify(app.getString(R.string.app_view_name), Integer.valueOf(spot.getId()),
                new Notification.Builder(app, "spot").setSmallIcon(R.drawable.ic_clear).build());

        // The clear message extra makes the details turn the spot's notifications off when the
        // screen starts.
        start(new Intent(app, SpotDetailActivity.class)
                .putExtra("BUNDLE_NOTIFICATION_MESSAGE", "BUNDLE_NOTIFICATION_CLEAR")
                .putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_DETAIL_VIEW")
                .putExtra("BUNDLE_TRIP_BEAN", trip).putExtra("BUNDLE_SPOT_BEAN", spot));

        SpotBean saved = readSpot(spot.getId());
        assertEquals(0, saved.getNotificationStatus());
        assertEquals(0, saved.getSubNotificationStatus());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Null here means the notification with that tag and id was cancelled.
        assertNull(shadowOf(manager).getNotification(app.getString(R.string.app_view_name), Integer.valueOf(spot.getId())));
    }
}
