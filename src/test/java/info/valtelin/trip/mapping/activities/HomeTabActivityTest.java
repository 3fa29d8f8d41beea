/*
 * Robolectric tests that drive the home screen through its tabs, toolbar menu, dialogs and
 * activity results, and check the intents it starts, the notification channels and default
 * preferences it sets up, and the path that imports a trip from a QR image or a camera scan. Each
 * test first sets up an account through TestSupport.onboarded, then builds the activity and lets
 * posted work run through TestSupport.idle. The helpers drain Robolectric's queues of started
 * activities, so each check sees only the start it is after. The dialog helpers act on whichever
 * dialog was shown last, so each must be called after the step that opens its dialog. The import
 * tests write trips and spots through the content resolver and read the spots back through the
 * same provider.
 */
package info.valtelin.trip.mapping.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import info.valtelin.common.activities.GDPRActivity;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.data.TripColumns;

@RunWith(RobolectricTestRunner.class)
public class HomeTabActivityTest {

    /**
     * The account the tests treat as the developer's: with it the toolbar gets a navigation icon,
     * and with any other account it has none.
     */
    private static final String DEV = "dev@valtelin.example";

    /**
     * The account state is set before the activity is built, and the idle afterwards lets work
     * posted during setup finish before the caller asserts.
     */
    private static HomeTabActivity startHome(String email) {
        TestSupport.onboarded(email);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        TestSupport.idle(300);
        return home;
    }

    /** The activity started last (Robolectric gives the newest first); the older ones are dropped. */
    private static Intent lastStarted(Activity activity) {
        // The loop body is empty because each getNextStartedActivity call already removes one
        // entry; the loop ends at null with the queue empty, so a later call sees only starts made
        // after this point.
        Intent last = shadowOf(activity).getNextStartedActivity();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // older ones
        }
        return last;
    }

    /**
     * The same draining as lastStarted, but over the queue of activities started for a result; it
     * returns null when nothing was started, which the cancelled-scan check relies on.
     */
    private static IntentForResult lastForResult(Activity activity) {
        IntentForResult last = shadowOf(activity).getNextStartedActivityForResult();
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // older ones
        }
        return last;
    }

    /**
     * The menu action is performed with flags 0, and the idle afterwards lets any dialog or page
     * load it triggers settle before the caller reads it.
     */
    private static void menu(HomeTabActivity home, int itemId) {
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        TestSupport.idle(300);
    }

    /**
     * The cast assumes the newest dialog is an androidx AlertDialog; a press that opens a second
     * dialog makes later calls act on that one.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * which is one of the DialogInterface.BUTTON_* constants; the short idle lets the click's work
     * run.
     */
    private static void press(int which) {
        dialog().getButton(which).performClick();
        TestSupport.idle(200);
    }

    /**
     * Only dialogs built with a message have the android.R.id.message view; any other dialog makes
     * the findViewById return null and the call fail.
     */
    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Inserts one trip row and then one spot row per name, all at the same coordinates with
     * notification status 1, and returns the trip id taken from the last path segment of the
     * inserted URI. With no names the trip has no spots.
     */
    private static String insertTrip(String name, String... spots) {
        SaveTripBean trip = new SaveTripBean();
        trip.setTripName(name);
        trip.setTripThumbnailPath("thumbnails/thumbnail_03.JPG");
        String id = TestSupport.app().getContentResolver()
                .insert(TripColumns.CONTENT_URI, BeanContentValuesMapper.tripToValues(trip)).getLastPathSegment();
        for (String spotName : spots) {
            SpotBean spot = new SpotBean();
            spot.setTripId(id);
            spot.setItemName(spotName);
            spot.setNotificationStatus(1);
            spot.setLatitude(35.0394);
            spot.setLongitude(135.7292);
            TestSupport.app().getContentResolver().insert(SpotColumns.CONTENT_URI, BeanContentValuesMapper.spotToValues(spot));
        }
        return id;
    }

    /**
     * Queries spots by trip_id and sorts the names, so the checks do not depend on provider order:
     * "Kinkaku-ji", "Fushimi Inari" come back as [Fushimi Inari, Kinkaku-ji].
     */
    private static List<String> spotNames(String tripId) {
        List<String> names = new ArrayList<>();
        try (Cursor c = TestSupport.app().getContentResolver().query(SpotColumns.CONTENT_URI, null,
                "trip_id = ?", new String[]{tripId}, null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndexOrThrow("item_name")));
            }
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Depth-first search that checks the given view itself first, then its children in order, and
     * returns the first match or null when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeHasTwoTabsWithTheirMenusTheFabChannelsDefaultsAndTheDeveloperEntry() {
        HomeTabActivity home = startHome(DEV);
        ViewPager pager = home.findViewById(R.id.viewPager);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        FloatingActionButton fab = home.findViewById(R.id.fab);
        // Two pages, and the screen opens on the second one (index 1) with the QR-reading action
        // in the menu and the button shown.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("TravelHub", pager.getAdapter().getPageTitle(0));
        assertEquals("My trips", pager.getAdapter().getPageTitle(1));
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_read_qr));
        assertTrue(fab.isOrWillBeShown());

        // Switching to the first tab rebuilds the menu with the web buttons and hides the button;
        // isOrWillBeHidden also accepts an animation still running after the 500 idle.
        pager.setCurrentItem(0);
        TestSupport.idle(500);
        assertNotNull(toolbar.getMenu().findItem(R.id.webBackButton));
        assertNull(toolbar.getMenu().findItem(R.id.action_read_qr));
        assertTrue(fab.isOrWillBeHidden());
        pager.setCurrentItem(1);
        TestSupport.idle(500);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_read_qr));
        assertNull(toolbar.getMenu().findItem(R.id.webBackButton));
        assertTrue(fab.isOrWillBeShown());

        // The button starts the trip-condition screen for a result in create mode with request
        // code 9001, the same code the copy path checks later.
        fab.performClick();
        IntentForResult create = lastForResult(home);
        assertEquals(TripConditionActivity.class.getName(), create.intent.getComponent().getClassName());
        assertEquals("BUNDLE_VALUE_FRAGMENT_CONDITION_CREATE", create.intent.getStringExtra("BUNDLE_FRAGMENT_TYPE"));
        assertEquals(9001, create.requestCode);

        // All three channels must belong to the one group; their ids are sorted because their
        // order is not checked.
        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        assertEquals("channelGroup_01", notifications.getNotificationChannelGroups().get(0).getId());
        List<String> channelIds = new ArrayList<>();
        for (NotificationChannel channel : notifications.getNotificationChannels()) {
            assertEquals("channelGroup_01", channel.getGroup());
            channelIds.add(channel.getId());
        }
        Collections.sort(channelIds);
        assertEquals("[channelId_01, channelId_02, channelId_03]", channelIds.toString());

        // Default preferences written on first start: location_service "1" and vibration on.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(home).getString("location_service", null));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("vibration", false));

        assertNotNull(toolbar.getNavigationIcon());
        // The navigation button has no id here, so it is found as the toolbar's ImageButton whose
        // drawable is the navigation icon itself.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
        assertEquals(DevActivity.class.getName(), lastStarted(home).getComponent().getClassName());
    }

    @Test
    public void theDeveloperEntryIsOnlyForADeveloperAccount() {
        HomeTabActivity home = startHome("traveler@valtelin.example");
        assertNull(((Toolbar) home.findViewById(R.id.toolbar)).getNavigationIcon());
    }

    @Test
    public void menuOpensAboutRatingFeedbackAndSettings() {
        HomeTabActivity home = startHome(DEV);

        menu(home, R.id.action_info);
        AlertDialog about = dialog();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        int[] buttons = {R.id.about_button, R.id.license_button, R.id.terms_button, R.id.policy_button};
        // pages[i] is the page the button at buttons[i] must open.
        String[] pages = {"https://site.example/app/mapping/en/about.html",
                "https://site.example/app/mapping/en/license.html",
                "https://site.example/app/mapping/en/termsofconditions.html",
                "https://site.example/privacypolicy/mapping/privacypolicy.en.html"};
        for (int i = 0; i < buttons.length; i++) {
            about.findViewById(buttons[i]).performClick();
            Intent tab = lastStarted(home);
            // Each About button opens a custom tab, recognised as an ACTION_VIEW intent that
            // carries CustomTabsIntent.EXTRA_SESSION.
            assertEquals(Intent.ACTION_VIEW, tab.getAction());
            assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
            assertEquals(pages[i], tab.getDataString());
        }
        // the consent stand-in answers "in the EEA or unknown"
        View consent = about.findViewById(R.id.gdpr_button);
        assertEquals(View.VISIBLE, consent.getVisibility());
        consent.performClick();
        Intent gdpr = lastStarted(home);
        assertEquals(GDPRActivity.class.getName(), gdpr.getComponent().getClassName());
        // The consent screen is told which screen opened it through BUNDLE_REQUEST_SOURCE.
        assertEquals("HomeTabActivity", gdpr.getStringExtra("BUNDLE_REQUEST_SOURCE"));
        about.dismiss();

        String store = "https://play.google.com/store/apps/details?id=info.valtelin.trip.mapping";
        // In the rating dialog the neutral button opens the store page in a custom tab, while the
        // positive button shares the same link as ACTION_SEND text.
        menu(home, R.id.action_evaluation);
        press(DialogInterface.BUTTON_NEUTRAL);
        Intent rate = lastStarted(home);
        assertTrue(rate.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals(store, rate.getDataString());
        menu(home, R.id.action_evaluation);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent share = lastStarted(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));

        menu(home, R.id.action_feedback);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent form = lastStarted(home);
        assertTrue(form.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals("https://docs.google.com/forms/d/e/FORM_ID/viewform", form.getDataString());

        menu(home, R.id.action_settings);
        // Settings is started for a result with request code 6001, which is the code whose result
        // triggers the language check.
        IntentForResult settings = lastForResult(home);
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(6001, settings.requestCode);
        // a language chosen in the settings other than the current one starts Home again
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("language", "ja").commit();
        // Drains the earlier starts so the check after receiveResult sees only the restart that
        // the result causes.
        lastStarted(home);
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(HomeTabActivity.class.getName(), lastStarted(home).getComponent().getClassName());
        // The current home finishes so that only the new instance, built with the new language,
        // remains.
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutAfterConfirmSignsOutAndStartsTheAppAfreshInAClearedTask() {
        HomeTabActivity home = startHome(DEV);
        menu(home, R.id.action_logout);
        // Sign-out is only done after this confirmation; pressing positive signs out of
        // FirebaseAuth and restarts from the splash screen.
        assertEquals("Sign out?", message());
        press(DialogInterface.BUTTON_POSITIVE);

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent restart = lastStarted(home);
        assertEquals(SplashWebInfoActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is checked as a bit in the flags, so other flags may be set
        // too.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void webTabButtonsGoBackAndForwardAndShareThePage() {
        HomeTabActivity home = startHome(DEV);
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(0);
        TestSupport.idle(500);
        // The WebView is found by type anywhere under the decor view, because it lives in the
        // first tab's fragment.
        WebView web = find(home.getWindow().getDecorView(), WebView.class);
        assertEquals("https://www.travelhub.example", web.getUrl());
        // the engine's history (the host's part): the home page, then a link the user followed
        shadowOf(web).pushEntryToHistory("https://www.travelhub.example");
        // With two entries in the shadow's history, back and forward move between the home page
        // and the followed link.
        web.loadUrl("https://www.travelhub.example/tours");
        shadowOf(web).pushEntryToHistory("https://www.travelhub.example/tours");

        menu(home, R.id.webBackButton);
        assertEquals("https://www.travelhub.example", web.getUrl());
        menu(home, R.id.webForwardButton);
        assertEquals("https://www.travelhub.example/tours", web.getUrl());
        menu(home, R.id.webShareButton);
        // Share wraps its text intent in a chooser; the inner intent is read from EXTRA_INTENT.
        Intent chooser = lastStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.travelhub.example", text.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aTripSharedAsQrImageIsImportedBackAsASavedCopyWithBothSpots() {
        String original = insertTrip("Kyoto", "Kinkaku-ji", "Fushimi Inari");
        HomeTabActivity home = startHome(DEV);

        // The only inserted trip is the first row of the trips list.
        View row = ((RecyclerView) home.findViewById(R.id.trip_recycler_view)).getChildAt(0);
        row.findViewById(R.id.shareMenu).performClick();
        TestSupport.idle(200);
        dialog().findViewById(R.id.button_create_qrcode).performClick();
        TestSupport.idle(200);
        dialog().findViewById(R.id.button_share_qrcode).performClick();
        TestSupport.idle(200);
        // Sharing the QR code starts a chooser whose inner intent carries the PNG as EXTRA_STREAM;
        // that URI is fed back below as the picked image.
        Uri png = ((Intent) lastStarted(home).getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);

        menu(home, R.id.action_read_qr);
        // In the QR dialog the neutral button picks an image file (ACTION_OPEN_DOCUMENT, code
        // 2005), and the positive button opens the camera scanner.
        press(DialogInterface.BUTTON_NEUTRAL);
        IntentForResult pick = lastForResult(home);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertEquals(2005, pick.requestCode);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(png));
        TestSupport.idle(200);
        // Before anything is saved, the user must confirm an import that names the trip and counts
        // its spots.
        assertEquals("Import the trip Kyoto with 2 spots?", message());
        press(DialogInterface.BUTTON_POSITIVE);

        IntentForResult copy = lastForResult(home);
        assertEquals(9001, copy.requestCode);
        assertEquals("BUNDLE_VALUE_FRAGMENT_CONDITION_COPY", copy.intent.getStringExtra("BUNDLE_FRAGMENT_TYPE"));
        // Robolectric does not launch the started activity, so the test builds the trip-condition
        // screen from that intent and presses its create button itself.
        TripConditionActivity condition = Robolectric.buildActivity(TripConditionActivity.class, copy.intent).setup().get();
        TestSupport.idle(200);
        condition.findViewById(R.id.button_create).performClick();
        TestSupport.idle(1000);

        Intent spots = lastStarted(condition);
        assertEquals(SpotActivity.class.getName(), spots.getComponent().getClassName());
        SaveTripBean saved = (SaveTripBean) spots.getSerializableExtra("BUNDLE_TRIP_BEAN");
        // The import saves a new trip with a new id holding both spots, and the original trip
        // keeps its own spots, so importing copies rather than moves.
        assertNotEquals(original, saved.getId());
        assertEquals("Kyoto", saved.getTripName());
        assertEquals("[Fushimi Inari, Kinkaku-ji]", spotNames(saved.getId()).toString());
        assertEquals("[Fushimi Inari, Kinkaku-ji]", spotNames(original).toString());
    }

    /**
     * A trip in the exchange format: version 1, the trip bean with its name, and a list of two
     * spots.
     */
    private static final String NARA = "{\"version\":1,\"saveTripBean\":{\"tripName\":\"Nara\"},"
            + "\"spotBeanList\":[{\"itemName\":\"Todai-ji\"},{\"itemName\":\"Kasuga Taisha\"}]}";

    /** The text of a trip's QR code: the JSON gzipped, in URL-safe Base64. */
    private static String tripCode(String json) throws IOException {
        // try-with-resources closes the GZIPOutputStream before toByteArray, so the gzip trailer
        // is written; reading the buffer inside the block would miss it.
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
            out.write(json.getBytes("UTF-8"));
        }
        return Base64.encodeToString(gzip.toByteArray(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /** Opens the camera scanner from the menu and answers it (the host's part) with the code's text. */
    private static IntentForResult scan(HomeTabActivity home, String text) {
        menu(home, R.id.action_read_qr);
        press(DialogInterface.BUTTON_POSITIVE);
        IntentForResult scan = lastForResult(home);
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        TestSupport.idle(200);
        return scan;
    }

    @Test
    public void aTripCodeFromTheCameraOpensTheCopyScreenWithItsSpots() throws IOException {
        HomeTabActivity home = startHome(DEV);
        IntentForResult scan = scan(home, tripCode(NARA));
        // The scanner is started with IntentIntegrator's request code and limited to QR codes
        // through SCAN_FORMATS.
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        assertEquals("QR_CODE", scan.intent.getStringExtra("SCAN_FORMATS"));
        // the scanner is a registered activity of the app
        assertNotNull(home.getPackageManager().resolveActivity(scan.intent, 0));
        assertEquals("Import the trip Nara with 2 spots?", message());
        press(DialogInterface.BUTTON_POSITIVE);

        IntentForResult copy = lastForResult(home);
        assertEquals(TripConditionActivity.class.getName(), copy.intent.getComponent().getClassName());
        // The trip bean travels as a Serializable extra, and the spots travel as a JSON string
        // extra.
        assertEquals("Nara", ((SaveTripBean) copy.intent.getSerializableExtra("BUNDLE_TRIP_BEAN")).getTripName());
        assertTrue(copy.intent.getStringExtra("BUNDLE_SPOT_BEAN_LIST_JSON").contains("Kasuga Taisha"));
    }

    @Test
    public void anImageWithoutCodeACodeThatIsNoTripAndACancelledScanImportNothing() throws IOException {
        HomeTabActivity home = startHome(DEV);
        // A plain white 300x300 PNG decodes as an image but holds no code, which gives the "could
        // not be read" toast.
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        File file = new File(home.getCacheDir(), "blank.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            blank.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        menu(home, R.id.action_read_qr);
        press(DialogInterface.BUTTON_NEUTRAL);
        shadowOf(home).receiveResult(lastForResult(home).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestSupport.idle(200);
        assertEquals("The QR code could not be read.", ShadowToast.getTextOfLatestToast());
        // a file that is no image, and one that cannot be opened, are told to the user the same way
        File text = new File(home.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "no image".getBytes("UTF-8"));
        // The two files are a text file and a path that was never created. before + 1 makes sure
        // each one shows exactly one new toast rather than an older one still being latest.
        for (File picked : new File[]{text, new File(home.getCacheDir(), "gone.png")}) {
            int before = ShadowToast.shownToastCount();
            menu(home, R.id.action_read_qr);
            press(DialogInterface.BUTTON_NEUTRAL);
            shadowOf(home).receiveResult(lastForResult(home).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            TestSupport.idle(200);
            assertEquals(before + 1, ShadowToast.shownToastCount());
            assertEquals("The QR code could not be read.", ShadowToast.getTextOfLatestToast());
        }

        // Text that reads as a code but not as a trip gives a different toast: "could not be
        // imported".
        scan(home, "https://example.org/menu");
        assertEquals("The QR code could not be imported.", ShadowToast.getTextOfLatestToast());
        // a number code, read after a trip code was once imported, does not bring back that trip
        scan(home, tripCode(NARA));
        // Declining with the negative button leaves nothing imported; the number code scanned next
        // must still give its own failure toast.
        press(DialogInterface.BUTTON_NEGATIVE);
        int toasts = ShadowToast.shownToastCount();
        scan(home, "490123456789");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("The QR code could not be imported.", ShadowToast.getTextOfLatestToast());
        // a code cut short imports nothing, even where the cut spares the trip's text
        byte[] gzip = Base64.decode(tripCode(NARA), Base64.NO_WRAP | Base64.URL_SAFE);
        scan(home, Base64.encodeToString(Arrays.copyOf(gzip, gzip.length - 4), Base64.NO_WRAP | Base64.URL_SAFE));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        // After the failure no import confirmation dialog is showing.
        assertFalse(dialog().isShowing());

        menu(home, R.id.action_read_qr);
        press(DialogInterface.BUTTON_POSITIVE);
        AlertDialog chooser = dialog();
        toasts = ShadowToast.shownToastCount();
        // A cancelled scan shows no toast, opens no new dialog and starts nothing further for a
        // result.
        shadowOf(home).receiveResult(lastForResult(home).intent, Activity.RESULT_CANCELED, null);
        TestSupport.idle(200);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(chooser, dialog());
        assertNull(lastForResult(home));
    }
}
