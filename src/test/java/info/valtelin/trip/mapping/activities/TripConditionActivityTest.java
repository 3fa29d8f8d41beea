/*
 * Drives the trip condition screen under Robolectric in its create and edit modes, chosen by the
 * BUNDLE_FRAGMENT_TYPE extra, and checks what reaches the trip content provider and the next
 * screen. Static helpers open the screen from a request captured on the home screen, pick dates
 * through the real date dialog, read field text, search view trees and count trip rows. The create
 * and edit flows follow one order: fill the fields, empty the started-activity queue with
 * lastStarted, click the create button, then read the newest started intent, which must be the
 * spot screen carrying the saved SaveTripBean.
 */
package info.valtelin.trip.mapping.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.data.TripColumns;

@RunWith(RobolectricTestRunner.class)
public class TripConditionActivityTest {

    /**
     * Day-only pattern with a fixed locale, so bean dates and stored dates compare as eight-digit
     * strings such as 20250208 whatever the test locale is.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /**
     * Starts the screen with the intent the caller captured, so its extras (mode, trip bean) are
     * exactly what the real caller sent; the idle call runs before any view is read.
     */
    private static TripConditionActivity open(IntentForResult request) {
        TripConditionActivity condition = Robolectric.buildActivity(TripConditionActivity.class, request.intent).setup().get();
        TestSupport.idle(200);
        return condition;
    }

    /** The activity started last (Robolectric gives the newest first); the older ones are dropped. */
    private static Intent lastStarted(Activity activity) {
        Intent last = shadowOf(activity).getNextStartedActivity();
        // The first call already took the newest intent; this empty loop keeps calling until the
        // queue is empty, so callers can run it once before a click and then see only what that
        // click started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // older ones
        }
        return last;
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass such as EditText; an id not
     * in the layout makes findViewById return null and getText throw NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the date field's picker, sets the day and confirms it. */
    private static void pick(Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        TestSupport.idle(200);
        // The click must have opened a DatePickerDialog; getLatestDialog returns the newest
        // dialog, so any other dialog shown after it would fail this cast.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in Calendar, so callers pass Calendar constants such as
        // Calendar.FEBRUARY.
        picker.updateDate(year, month, day);
        // Confirming through the positive button runs the screen's own date listener, the same
        // path a user's tap takes.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(200);
    }

    private static String shown(Activity activity, int year, int month, int day) {
        // Builds the expected field text with the platform's short date format for the activity's
        // locale, so the assertions hold in any test locale; the month is zero-based
        // (Calendar.FEBRUARY is 1).
        return android.text.format.DateFormat.getDateFormat(activity).format(new GregorianCalendar(year, month, day).getTime());
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given string; it stops at the
     * first match and returns false for a group with no children.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int tripCount() {
        // No selection, so the count covers every trip row; try-with-resources closes the cursor.
        try (Cursor c = TestSupport.app().getContentResolver().query(TripColumns.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Create mode: a name typed before recreate() must come back in the new instance from saved
     * state, and that instance must still finish on back.
     */
    @Test
    public void aRecreatedCreateScreenKeepsTheEnteredNameAndBackStillEndsIt() {
        Intent create = new Intent(TestSupport.app(), TripConditionActivity.class)
                .putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_CONDITION_CREATE");
        ActivityController<TripConditionActivity> controller = Robolectric.buildActivity(TripConditionActivity.class, create).setup();
        TestSupport.idle(200);
        ((EditText) controller.get().findViewById(R.id.text_trip_name)).setText("Hokkaido");
        // recreate() destroys the old instance and returns a new one, so the assertions read from
        // the returned activity, not the earlier reference.
        TripConditionActivity condition = controller.recreate().get();
        TestSupport.idle(200);
        assertEquals("Hokkaido", text(condition, R.id.text_trip_name));
        condition.onBackPressed();
        assertTrue(condition.isFinishing());
    }

    /**
     * Full create path from the home screen's fab: an empty name blocks saving, the two date
     * pickers keep From no later than To, saving inserts one row and opens the spot screen, and
     * the home list shows the trip once the result is delivered.
     */
    @Test
    public void createNeedsANameKeepsTheDatesInOrderSavesAndOpensTheSpotsAndHomeListsIt() {
        TestSupport.onboarded("dev@valtelin.example");
        ActivityController<HomeTabActivity> homeController = Robolectric.buildActivity(HomeTabActivity.class).setup();
        HomeTabActivity home = homeController.get();
        TestSupport.idle(300);
        home.findViewById(R.id.fab).performClick();
        IntentForResult create = shadowOf(home).getNextStartedActivityForResult();
        // Home is paused while the condition screen is in front, as in a real launch; it is
        // resumed only after the result is handed back below.
        homeController.pause();
        TripConditionActivity condition = open(create);

        condition.findViewById(R.id.button_create).performClick();
        TestSupport.idle(300);
        // Clicking create with no name shows the message and writes nothing, so the table stays
        // empty.
        assertTrue(showsText(condition.getWindow().getDecorView(), "Enter a trip name."));
        assertEquals(0, tripCount());

        ((EditText) condition.findViewById(R.id.text_trip_name)).setText("Hokkaido");
        ((EditText) condition.findViewById(R.id.text_trip_notes)).setText("snow festival");
        pick(condition, R.id.text_from_yyyymmdd, 2025, Calendar.FEBRUARY, 10);
        // an end before the start moves the start to that day
        pick(condition, R.id.text_to_yyyymmdd, 2025, Calendar.FEBRUARY, 5);
        // From was 10 Feb; picking To as 5 Feb moves From to 5 Feb, so both fields show 5 Feb.
        assertEquals(shown(condition, 2025, Calendar.FEBRUARY, 5), text(condition, R.id.text_from_yyyymmdd));
        assertEquals(shown(condition, 2025, Calendar.FEBRUARY, 5), text(condition, R.id.text_to_yyyymmdd));
        // a start after the end clears the end
        pick(condition, R.id.text_from_yyyymmdd, 2025, Calendar.FEBRUARY, 8);
        // From 8 Feb is after To 5 Feb, so To is cleared back to its placeholder text.
        assertEquals("yyyy/mm/dd", text(condition, R.id.text_to_yyyymmdd));
        pick(condition, R.id.text_to_yyyymmdd, 2025, Calendar.FEBRUARY, 12);
        // To 12 Feb is after From 8 Feb, so From stays 8 Feb; the saved term is 8 to 12 Feb.
        assertEquals(shown(condition, 2025, Calendar.FEBRUARY, 8), text(condition, R.id.text_from_yyyymmdd));

        // Empties the started queue so that the intent read after the click is the one the click
        // started.
        lastStarted(condition);
        condition.findViewById(R.id.button_create).performClick();
        TestSupport.idle(1000);
        Intent spots = lastStarted(condition);
        assertEquals(SpotActivity.class.getName(), spots.getComponent().getClassName());
        // The saved trip travels to the spot screen as a Serializable extra.
        SaveTripBean saved = (SaveTripBean) spots.getSerializableExtra("BUNDLE_TRIP_BEAN");
        assertEquals("Hokkaido", saved.getTripName());
        assertEquals("snow festival", saved.getTripNote());
        assertEquals("20250208", DAY.format(saved.getTermFrom()));
        assertEquals("20250212", DAY.format(saved.getTermTo()));
        // The thumbnail must be one of thumbnail_01 to thumbnail_10; the actual path is passed as
        // the failure message.
        assertTrue(saved.getTripThumbnailPath(), saved.getTripThumbnailPath().matches("thumbnails/thumbnail_(0[1-9]|10)\\.JPG"));
        assertEquals(1, tripCount());
        // The screen reports RESULT_OK to its caller and is finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(condition).getResultCode());
        assertTrue(condition.isFinishing());

        // Delivers the result on the original request intent, so home reacts as it would to a real
        // return.
        shadowOf(home).receiveResult(create.intent, Activity.RESULT_OK, null);
        homeController.resume();
        TestSupport.idle(300);
        // Only one trip exists here, so its row is the first child of the list.
        View row = ((RecyclerView) home.findViewById(R.id.trip_recycler_view)).getChildAt(0);
        assertTrue(showsText(row, "Hokkaido"));
    }

    /** A stored trip from 1 to 3 May 2024. */
    private static SaveTripBean storedTrip(String name) throws Exception {
        SaveTripBean trip = new SaveTripBean();
        trip.setTripName(name);
        trip.setTripThumbnailPath("thumbnails/thumbnail_05.JPG");
        trip.setTermFrom(DAY.parse("20240501"));
        trip.setTermTo(DAY.parse("20240503"));
        // The provider returns the new row's URI; its last segment is the row id, stored on the
        // bean so later queries and edits can find the row.
        trip.setId(TestSupport.app().getContentResolver()
                .insert(TripColumns.CONTENT_URI, BeanContentValuesMapper.tripToValues(trip)).getLastPathSegment());
        return trip;
    }

    /**
     * Edit mode opened from a list row's edit menu: the captured request has code 9001 and the
     * edit mode extra; renaming must update the same row without adding one and leave both dates
     * unchanged.
     */
    @Test
    public void editFromATripRowUpdatesThatTripAndKeepsItsDates() throws Exception {
        String id = storedTrip("Osaka").getId();
        TestSupport.onboarded("dev@valtelin.example");
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        TestSupport.idle(300);
        ((RecyclerView) home.findViewById(R.id.trip_recycler_view)).getChildAt(0).findViewById(R.id.editMenu).performClick();
        IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(9001, edit.requestCode);
        assertEquals("BUNDLE_VALUE_FRAGMENT_CONDITION_EDIT", edit.intent.getStringExtra("BUNDLE_FRAGMENT_TYPE"));

        TripConditionActivity condition = open(edit);
        assertEquals("Osaka", text(condition, R.id.text_trip_name));
        assertEquals(shown(condition, 2024, Calendar.MAY, 1), text(condition, R.id.text_from_yyyymmdd));
        ((EditText) condition.findViewById(R.id.text_trip_name)).setText("Osaka and Kobe");
        lastStarted(condition);
        condition.findViewById(R.id.button_create).performClick();
        TestSupport.idle(1000);

        assertEquals(SpotActivity.class.getName(), lastStarted(condition).getComponent().getClassName());
        assertEquals(1, tripCount());
        // Reads the row back by id; only the leading day digits of each stored date are checked,
        // so anything stored after them is ignored.
        try (Cursor c = TestSupport.app().getContentResolver().query(TripColumns.CONTENT_URI, null, "_id = ?", new String[]{id}, null)) {
            c.moveToFirst();
            assertEquals("Osaka and Kobe", c.getString(c.getColumnIndexOrThrow("trip_name")));
            assertTrue(c.getString(c.getColumnIndexOrThrow("term_from")).startsWith("20240501"));
            assertTrue(c.getString(c.getColumnIndexOrThrow("term_to")).startsWith("20240503"));
        }
        assertEquals(Activity.RESULT_OK, shadowOf(condition).getResultCode());
    }

    /**
     * Edit mode with the bean passed straight in: picking From 5 May after the stored To of 3 May
     * clears To, and saving must write term_to as NULL.
     */
    @Test
    public void editWithAStartAfterTheEndSavesTheTripWithoutAnEnd() throws Exception {
        SaveTripBean trip = storedTrip("Nara");
        TripConditionActivity condition = Robolectric.buildActivity(TripConditionActivity.class,
                new Intent(TestSupport.app(), TripConditionActivity.class).putExtra("BUNDLE_TRIP_BEAN", trip)
                        .putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_CONDITION_EDIT")).setup().get();
        pick(condition, R.id.text_from_yyyymmdd, 2024, Calendar.MAY, 5);
        assertEquals("yyyy/mm/dd", text(condition, R.id.text_to_yyyymmdd));
        condition.findViewById(R.id.button_create).performClick();
        TestSupport.idle(1000);

        try (Cursor c = TestSupport.app().getContentResolver().query(TripColumns.CONTENT_URI, null, "_id = ?", new String[]{trip.getId()}, null)) {
            c.moveToFirst();
            assertTrue(c.getString(c.getColumnIndexOrThrow("term_from")).startsWith("20240505"));
            assertNull(c.getString(c.getColumnIndexOrThrow("term_to")));
        }
    }
}
