/*
 * Robolectric tests for the settings screen. They check each preference row's summary and stored
 * value, the analytics event logged for each change, how the ringtone picker's result is handled,
 * that a change of tracking setting stops a running location service, and that a new language
 * restarts the home screen only when it differs from the current one. The helpers find a
 * preference's row in the fragment's RecyclerView by key, scroll it into view, and read or click
 * it. open resets the media player shadow and the logged analytics events before building the
 * activity, so logged later reads only this screen's events.
 */
package info.valtelin.trip.mapping.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.adapters.SettingsFragment;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.data.TripColumns;
import info.valtelin.trip.mapping.services.TimerLocationService;
import info.valtelin.trip.mapping.utils.SpinnerPreference;
import info.valtelin.trip.mapping.utils.TripServiceController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void everyPreferenceShowsAndKeepsItsValueAndAChangeOfTrackingStopsTheRunningService() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TestSupport.app());
        // Tracking is set to "0", shown as Timer, before the trip's service starts, so the started
        // service is TimerLocationService.
        sp.edit().putString("location_service", "0").commit();
        SaveTripBean trip = new SaveTripBean();
        trip.setTripName("Kyoto");
        // The trip id is parsed from the URI returned by the insert, so the service is started for
        // a trip that exists.
        trip.setId(String.valueOf(ContentUris.parseId(TestSupport.app().getContentResolver()
                .insert(TripColumns.CONTENT_URI, BeanContentValuesMapper.tripToValues(trip)))));
        new TripServiceController(TestSupport.app(), trip).startTimerLocationService();
        assertEquals(TimerLocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        SettingsActivity activity = open();
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        assertEquals("Timer", summary(fragment, "location_service"));
        assertEquals("High", summary(fragment, "accuracy"));
        assertEquals("m", summary(fragment, "range_unit"));
        assertEquals("100 m", summary(fragment, "default_range"));
        assertEquals("300 m", summary(fragment, "default_sub_range"));
        assertEquals("Only the spots are fitted on the map", summary(fragment, "include_current_position"));
        assertEquals("Vibrate on notification", summary(fragment, "vibration"));
        assertEquals("Blink the LED on notification", summary(fragment, "led"));

        // accuracy (a drop-down): the running timer job is stopped first
        Spinner accuracy = row(fragment, "accuracy").findViewById(R.id.spinner);
        // Position 2 is stored as the string "2" and summarised as Low power. The running trip id
        // preference is removed and a stopped service is recorded before the new value is checked.
        accuracy.setSelection(2);
        TestSupport.idle(100);
        assertEquals("Spot notifications stopped.", ShadowToast.getTextOfLatestToast());
        assertNull(sp.getString("PREF_LOCATION_RUNNING_TRIP_ID", null));
        assertEquals(TimerLocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals("2", sp.getString("accuracy", null));
        assertEquals("Low power", summary(fragment, "accuracy"));

        // The list dialog's entry index becomes the stored string: index 1 is stored as "1" and
        // summarised as Fused location.
        choose(fragment, "location_service", 1);
        assertEquals("1", sp.getString("location_service", null));
        assertEquals("Fused location", summary(fragment, "location_service"));

        // maps style: the spinner rows come from the two pinned attrs
        Spinner style = row(fragment, "maps_style").findViewById(R.id.spinner);
        // Six style entries with Normal first; position 1 is stored as "1".
        assertEquals(6, style.getAdapter().getCount());
        assertEquals("Normal", ((TextView) style.getSelectedView().findViewById(android.R.id.text1)).getText().toString());
        style.setSelection(1);
        TestSupport.idle(100);
        assertEquals("1", sp.getString("maps_style", null));

        // Each click toggles the preference from its default, so include_current_position goes
        // from false to true and the other two switch to their "do not" summaries.
        row(fragment, "include_current_position").performClick();
        row(fragment, "vibration").performClick();
        row(fragment, "led").performClick();
        assertTrue(sp.getBoolean("include_current_position", false));
        assertEquals("The current position is included when the map fits its spots", summary(fragment, "include_current_position"));
        assertEquals("Do not vibrate", summary(fragment, "vibration"));
        assertEquals("Do not blink the LED", summary(fragment, "led"));

        // alarm sound: the system picker (5001) answers a sound, then silent
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        row(fragment, "alarm").performClick();
        // peek reads the picker intent without removing it from the queue.
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        // The picked URI is stored under alarm_url, and the summary shows the title stored under
        // alarm.
        assertEquals(sound.toString(), sp.getString("alarm_url", null));
        assertEquals(sp.getString("alarm", null), summary(fragment, "alarm"));
        row(fragment, "alarm").performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, (Uri) null));
        assertEquals("Silent", sp.getString("alarm", null));
        assertNull(sp.getString("alarm_url", null));
        assertEquals("Silent", summary(fragment, "alarm"));

        // Logged values are the labels shown to the user, not the stored strings: accuracy is
        // stored as "2" but logged as Low power.
        assertEquals("Low power", logged("setting_accuracy"));
        assertEquals("Fused location", logged("setting_location_service"));
        assertEquals("Dark", logged("setting_maps_unit"));
        assertEquals("Do not vibrate", logged("setting_vibration"));
        assertEquals("Do not blink the LED", logged("setting_led"));
        assertEquals("Silent", logged("setting_alarm"));
        assertEquals("The current position is included when the map fits its spots", logged("setting_include_current_position"));

        // a value set by code shows in the spinner and stays stored
        ((SpinnerPreference) fragment.findPreference("maps_style")).setValue("3");
        TestSupport.idle(100);
        assertEquals(3, ((Spinner) row(fragment, "maps_style").findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals("3", sp.getString("maps_style", null));

        // The home/up item finishes the settings screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLanguageChosenInSettingsRestartsHomeInItsTextsAndOnlyWhenItChanged() {
        TestSupport.onboarded("user@valtelin.example");
        SaveTripBean trip = new SaveTripBean();
        trip.setTripName("Kyoto");
        // The trip's start date appears on the home screen in the locale's short date form,
        // month/day/year in English and year/month/day in Japanese.
        trip.setTermFrom(new GregorianCalendar(2023, Calendar.NOVEMBER, 14, 12, 0).getTime());
        trip.setTripThumbnailPath("thumbnails/thumbnail_01.JPG");
        TestSupport.app().getContentResolver().insert(TripColumns.CONTENT_URI, BeanContentValuesMapper.tripToValues(trip));
        // Home is built directly here, so the same resets that open performs are repeated.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        FirebaseAnalytics.clearLoggedEvents();
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        TestSupport.idle(500);
        assertTrue(texts(home.getWindow().getDecorView()).contains("11/14/23"));

        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals(6001, shadowOf(home).getNextStartedActivityForResult().requestCode);
        // The start for a result is also read from the plain queue of started activities. That
        // intent is used both to build the settings screen and to send the result back.
        Intent toSettings = shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup().get();
        TestSupport.idle(100);
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        choose(fragment, "language", 1);
        // For language, the row's title shows the chosen language.
        assertEquals("Japanese", String.valueOf(((TextView) row(fragment, "language").findViewById(android.R.id.title)).getText()));
        assertEquals("Japanese", logged("setting_language"));
        settings.finish();
        // The result code is RESULT_CANCELED, yet home still finishes and restarts, so the restart
        // follows from the stored language differing and not from the result code.
        shadowOf(home).receiveResult(toSettings, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());

        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeTabActivity.class.getName(), restart.getComponent().getClassName());
        home = Robolectric.buildActivity(HomeTabActivity.class, restart).setup().get();
        TestSupport.idle(500);
        // After the restart, both the default Locale and the resources' configuration use
        // Japanese.
        assertEquals("ja", Locale.getDefault().getLanguage());
        assertEquals("ja", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(texts(home.getWindow().getDecorView()).contains("2023/11/14"));
        // The tab title now appears in Japanese.
        assertTrue(texts(home.getWindow().getDecorView()).contains("マイトリップ"));
        shadowOf(home).clickMenuItem(R.id.action_info);
        TestSupport.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.about_button).performClick();
        // The About page URL takes its language path segment from the current language.
        assertEquals("https://site.example/app/mapping/ja/about.html", shadowOf(home).getNextStartedActivity().getDataString());

        // back from settings with the language unchanged: no restart
        shadowOf(home).clickMenuItem(R.id.action_settings);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // With the language unchanged, the result neither finishes home nor starts anything.
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // English again
        shadowOf(home).clickMenuItem(R.id.action_settings);
        toSettings = shadowOf(home).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup().get();
        TestSupport.idle(100);
        // Index 0 switches back to English; the restarted home shows the English tab title again.
        choose((SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container), "language", 0);
        settings.finish();
        shadowOf(home).receiveResult(toSettings, Activity.RESULT_CANCELED, null);
        home = Robolectric.buildActivity(HomeTabActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TestSupport.idle(500);
        assertTrue(texts(home.getWindow().getDecorView()).contains("My trips"));
    }

    /**
     * Gathers the text of every TextView in the tree depth-first, including subclasses such as
     * buttons; a view that is neither a TextView nor a group adds nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Starts the settings screen on a device whose sounds all open (the media player's part). */
    public static SettingsActivity open() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Clearing the logged events here means logged only sees events from this settings screen.
        FirebaseAnalytics.clearLoggedEvents();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TestSupport.idle(100);
        return activity;
    }

    /**
     * String.valueOf turns a null summary into "null" instead of throwing.
     */
    public static String summary(SettingsFragment fragment, String key) {
        return String.valueOf(((TextView) row(fragment, key).findViewById(android.R.id.summary)).getText());
    }

    /** The list row of a preference, scrolled into view. */
    public static View row(SettingsFragment fragment, String key) {
        RecyclerView list = fragment.getListView();
        // The adapter position comes from the preference adapter's PreferencePositionCallback. The
        // list is scrolled and idled so that a view holder is bound at that position; without
        // that, findViewHolderForAdapterPosition could return null.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.scrollToPosition(position);
        TestSupport.idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a list preference's dialog and taps the entry at index. */
    public static void choose(SettingsFragment fragment, String key, int index) {
        row(fragment, key).performClick();
        TestSupport.idle(50);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        TestSupport.idle(50);
    }

    /**
     * Goes through all logged events in order and keeps the last value logged for the key; it
     * returns null when no event carries the key.
     */
    public static String logged(String key) {
        String value = null;
        for (Pair<String, Bundle> event : FirebaseAnalytics.getLoggedEvents()) {
            if (event.second != null && event.second.containsKey(key)) {
                value = event.second.getString(key);
            }
        }
        return value;
    }
}
