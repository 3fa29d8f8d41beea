/*
 * Builds the app's settings screen from the settings XML and keeps each preference's summary or
 * title in step with its stored value. onCreatePreferences looks up every preference into a field
 * and then runs one setup method per preference, which writes the initial summary and installs a
 * change or click listener. The listeners depend on each other through those shared fields: the
 * range-unit listener rebuilds the range labels through buildRangeEntries, and the two range
 * listeners adjust each other's value. Location-service and accuracy changes first stop any
 * running location service through stopLocationServiceIfRunning. The alarm picker result comes
 * back through onActivityResult, and every accepted change is logged to AnalyticsTracker as a
 * "select_content" event.
 */
package info.valtelin.trip.mapping.adapters;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.preference.DropDownPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.utils.FormatConstants;
import info.valtelin.trip.mapping.utils.SpinnerPreference;
import info.valtelin.trip.mapping.utils.TripServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Preference fields are filled once in onCreatePreferences and read by the listeners later, so
     * every setup method and listener assumes they are already assigned.
     */
    private ListPreference languagePreference;
    private ListPreference locationServicePreference;
    private DropDownPreference accuracyPreference;
    private ListPreference defaultRangePreference;
    private ListPreference defaultSubRangePreference;
    private ListPreference rangeUnitPreference;
    private SpinnerPreference mapsStylePreference;
    private SwitchPreferenceCompat includeCurrentPositionPreference;
    private Preference alarmPreference;
    private SwitchPreferenceCompat vibrationPreference;
    private SwitchPreferenceCompat ledPreference;

    // Converts the default range entries to the selected unit and keeps those within the maximum range
    private String[] buildRangeEntries(boolean isSubRange) {
        // The unit preference value must parse as an integer, or Integer.valueOf throws
        // NumberFormatException.
        int rangeUnitItem = Integer.valueOf(this.rangeUnitPreference.getValue());
        int maxRange = Integer.valueOf(getString(R.string.max_range));
        int maxSubRange = Integer.valueOf(getString(R.string.max_sub_range));
        List<Integer> rangeList = new ArrayList<>();
        TypedArray rawDefaultRangeList = this.getResources().obtainTypedArray(R.array.entry_default_range);

        // Raw entries are read as meters and divided by meters-per-unit, then truncated by the int
        // cast. In feet, 100 / 0.3048 = 328.08 becomes 328, and in yards, 100 / 0.9144 = 109.36
        // becomes 109.
        switch (rangeUnitItem) {
            case 0:
                // meter
                for (int i = 0; i < rawDefaultRangeList.length(); i++) {
                    int range = rawDefaultRangeList.getInt(i, 0);
                    rangeList.add(range);
                }
                break;
            case 1:
                // feet
                for (int i = 0; i < rawDefaultRangeList.length(); i++) {
                    int range = (int)(rawDefaultRangeList.getInt(i, 0) / 0.3048);
                    rangeList.add(range);
                }
                // The limits are converted with the same factor, so the filter below compares
                // values in the same unit.
                maxRange = (int) (maxRange / 0.3048);
                maxSubRange = (int) (maxSubRange / 0.3048);
                break;
            case 2:
                // yard
                for (int i = 0; i < rawDefaultRangeList.length(); i++) {
                    int range = (int)(rawDefaultRangeList.getInt(i, 0) / 0.9144);
                    rangeList.add(range);
                }
                maxRange = (int) (maxRange / 0.9144);
                maxSubRange = (int) (maxSubRange / 0.9144);
                break;
        }

        // The TypedArray is recycled only after all of its values have been copied into rangeList.
        rawDefaultRangeList.recycle();

        // The first pass only counts the entries within the limit, so the result array can be
        // sized exactly before the second pass fills it.
        int enableLength = 0;
        for (int i = 0; i < rangeList.size(); i++) {
            if (isSubRange) {
                if (rangeList.get(i) <= maxSubRange) {
                    enableLength += 1;
                }
            } else {
                if (rangeList.get(i) <= maxRange) {
                    enableLength += 1;
                }
            }
        }

        String[] defaultRangeList = new String[enableLength];
        int n = 0;
        for (int i = 0; i < rangeList.size(); i++) {
            if (isSubRange) {
                if (rangeList.get(i) <= maxSubRange) {
                    // Each label appends the unit preference's entry text, which is the unit name
                    // shown to the user, after the converted number.
                    defaultRangeList[n++] = rangeList.get(i) + " " + this.rangeUnitPreference.getEntry().toString();
                }
            } else {
                if (rangeList.get(i) <= maxRange) {
                    defaultRangeList[n++] = rangeList.get(i) + " " + this.rangeUnitPreference.getEntry().toString();
                }
            }
        }

        return defaultRangeList;
    }

    /**
     * An empty public constructor is kept so the framework can recreate the fragment; newInstance
     * is the factory callers use.
     */
    public SettingsFragment() {
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * The summary starts as the label of the stored accuracy. A change is refused when a running
     * location service cannot be stopped.
     */
    private void setupAccuracyPreference() {
        this.accuracyPreference.setSummary(this.accuracyPreference.getEntry());
        this.accuracyPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // Any running location service is stopped before the new accuracy is accepted. If
                // stopping fails, returning false rejects the change and the old value stays
                // stored.
                boolean success = stopLocationServiceIfRunning();
                if (!success) {
                    Toast.makeText(getActivity(), getString(R.string.location_service_accuracy_change_failed), Toast.LENGTH_LONG).show();
                    return false;
                }

                String value = (String) o;
                CharSequence[] entryValues = accuracyPreference.getEntryValues();
                // The new value is applied only if it matches one of the entry values, and the
                // summary is then refreshed to that entry's label.
                for (int i = 0; i < entryValues.length; i++) {
                    if (value.equals(entryValues[i])) {
                        accuracyPreference.setValue(value);
                        accuracyPreference.setSummary(accuracyPreference.getEntry());
                        break;
                    }
                }

                Bundle bundle = new Bundle();
                // The summary text, which is the label rather than the raw value, is what gets
                // logged.
                bundle.putString("setting_accuracy", accuracyPreference.getSummary().toString());
                AnalyticsTracker.getInstance().logEvent("select_content", bundle);

                return true;
            }
        });
    }

    /**
     * Shows the stored alarm title, or the title of the system default notification sound when
     * none has been stored yet. A click opens the system ringtone picker, whose result is handled
     * in onActivityResult.
     */
    private void setupAlarmPreference() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String alarm = sp.getString(getString(R.string.alarm_preference_key), null);
        if (alarm == null) {
            Uri defaultAlarm = Settings.System.DEFAULT_NOTIFICATION_URI;
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), defaultAlarm);
            String alarmTitle = ringtone.getTitle(getActivity());
            this.alarmPreference.setSummary(alarmTitle);
        } else {
            this.alarmPreference.setSummary(alarm);
        }
        this.alarmPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The picker is limited to notification sounds and offers both a default entry and
                // a silent entry.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
                // Preferences are read again at click time because onActivityResult may have
                // changed them since setup.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String alarm = sp.getString(getString(R.string.alarm_preference_key), null);
                String alarmUri = sp.getString(getString(R.string.alarm_url_preference_key), null);
                // The preselected sound follows what onActivityResult stored. With no title
                // stored, the system default is preselected. A title with no URI means silent was
                // picked, so null is passed. Otherwise the stored URI string is parsed back.
                if (alarm == null) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
                } else {
                    if (alarmUri == null) {
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
                    } else {
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(alarmUri));;
                    }
                }
                // 5001 is the request code that onActivityResult checks to recognise this picker's
                // result.
                startActivityForResult(intent, 5001);
                return true;
            }
        });
    }

    /**
     * Labels are built from the range-unit setting, so rangeUnitPreference must already hold a
     * value. A change keeps the sub range at least as large as the default range.
     */
    private void setupDefaultRangePreference() {
        this.defaultRangePreference.setEntries(buildRangeEntries(false));
        this.defaultRangePreference.setSummary(this.defaultRangePreference.getEntry());
        this.defaultRangePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                String value = (String) o;
                // Both values are parsed as integers, so the entry values in the XML must be
                // numeric strings.
                int currentSubRange = Integer.valueOf(defaultSubRangePreference.getValue());
                int changeRange = Integer.valueOf(value);
                // If the new range exceeds the current sub range, the sub range is raised to the
                // same value. For example, with sub range 500, choosing range 1000 sets the sub
                // range to 1000 as well.
                if (currentSubRange < changeRange) {
                    defaultSubRangePreference.setValue(value);
                    defaultSubRangePreference.setSummary(defaultSubRangePreference.getEntry());
                }
                CharSequence[] entryValues = defaultRangePreference.getEntryValues();

                for (int i = 0; i < entryValues.length; i++) {
                    if (value.equals(entryValues[i])) {
                        defaultRangePreference.setValue(value);
                        defaultRangePreference.setSummary(defaultRangePreference.getEntry());
                        break;
                    }
                }

                Bundle bundle = new Bundle();
                // The logged value is the unit-converted label, not the raw entry value.
                bundle.putString("setting_default_range", defaultRangePreference.getEntry().toString());
                AnalyticsTracker.getInstance().logEvent("select_content", bundle);

                return true;
            }
        });
    }

    /**
     * Mirror of setupDefaultRangePreference for the sub range. Choosing a sub range below the
     * current default range lowers the default range to match.
     */
    private void setupDefaultSubRangePreference() {
        this.defaultSubRangePreference.setEntries(buildRangeEntries(true));
        this.defaultSubRangePreference.setSummary(this.defaultSubRangePreference.getEntry());
        this.defaultSubRangePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                String value = (String) o;
                int currentRange = Integer.valueOf(defaultRangePreference.getValue());
                int changeSubRange = Integer.valueOf(value);
                // For example, with range 1000, choosing sub range 500 sets the range to 500 too,
                // which keeps the range never above the sub range.
                if (changeSubRange < currentRange) {
                    defaultRangePreference.setValue(value);
                    defaultRangePreference.setSummary(defaultRangePreference.getEntry());
                }
                CharSequence[] entryValues = defaultSubRangePreference.getEntryValues();

                for (int i = 0; i < entryValues.length; i++) {
                    if (value.equals(entryValues[i])) {
                        defaultSubRangePreference.setValue(value);
                        defaultSubRangePreference.setSummary(defaultSubRangePreference.getEntry());
                        break;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("setting_default_sub_range", defaultSubRangePreference.getEntry().toString());
                AnalyticsTracker.getInstance().logEvent("select_content", bundle);

                return true;
            }
        });
    }

    /**
     * The summary shows one of two fixed strings depending on whether the switch is on. The
     * listener swaps the string when the switch flips.
     */
    private void setupIncludeCurrentPositionPreference() {
        if (this.includeCurrentPositionPreference.isChecked()) {
            this.includeCurrentPositionPreference.setSummary(getString(R.string.include_current_position_preference_summary_on));
        } else {
            this.includeCurrentPositionPreference.setSummary(getString(R.string.include_current_position_preference_summary_off));
        }

        this.includeCurrentPositionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // For a switch preference, the new value arrives as a Boolean, which the cast
                // unboxes.
                boolean enable = (boolean) newValue;
                if (enable) {
                    includeCurrentPositionPreference.setSummary(getString(R.string.include_current_position_preference_summary_on));
                } else {
                    includeCurrentPositionPreference.setSummary(getString(R.string.include_current_position_preference_summary_off));
                }

                Bundle bundle = new Bundle();
                // The summary text is logged only after it has been updated, so it reflects the
                // new state.
                bundle.putString("setting_include_current_position", includeCurrentPositionPreference.getSummary().toString());
                AnalyticsTracker.getInstance().logEvent("select_content", bundle);

                return true;
            }
        });
    }

    /**
     * Chooses the initial language. A stored value is used if present, otherwise the device
     * locale's language code. If that code is not among the entry values, English from
     * FormatConstants is stored instead. The selected language is shown in the title rather than
     * the summary.
     */
    private void setupLanguagePreference() {
        Locale locale = Locale.getDefault();
        String lang = this.languagePreference.getValue();
        // A null value means nothing has been stored yet, so the device language is tried.
        if (lang == null) {
            lang = locale.getLanguage();
        }
        boolean existCompatibleLang = false;
        for (int i = 0; i < this.languagePreference.getEntryValues().length; i++) {
            if (lang.equals(this.languagePreference.getEntryValues()[i])) {
                existCompatibleLang = true;
                this.languagePreference.setValue(lang);
                this.languagePreference.setTitle(this.languagePreference.getEntry());
                break;
            }
        }
        // The fallback is written with setValue, so it is persisted and the next launch finds a
        // matching value.
        if (!existCompatibleLang) {
            Logger.logInfo("対応言語が見つかりませんでした");
            this.languagePreference.setValue(FormatConstants.englishLanguage);
            this.languagePreference.setTitle(this.languagePreference.getEntry());
        }

        this.languagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                String value = (String) o;
                CharSequence[] entryValues = languagePreference.getEntryValues();
                for (int i = 0; i < entryValues.length; i++) {
                    if (value.equals(entryValues[i])) {
                        languagePreference.setValue(value);
                        languagePreference.setTitle(languagePreference.getEntry());
                        break;
                    }
                }

                Bundle bundle = new Bundle();
                // The title was just set to the chosen entry's label, so the label is what gets
                // logged.
                bundle.putString("setting_language", languagePreference.getTitle().toString());
                AnalyticsTracker.getInstance().logEvent("select_content", bundle);

                return true;
            }
        });
    }

    /**
     * The LED switch follows the same on/off summary pattern as the vibration and current-position
     * switches.
     */
    private void setupLedPreference() {
        if (this.ledPreference.isChecked()) {
            this.ledPreference.setSummary(getString(R.string.led_preference_summary_on));
        } else {
            this.ledPreference.setSummary(getString(R.string.led_preference_summary_off));
        }

        this.ledPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean enable = (boolean) newValue;
                if (enable) {
                    ledPreference.setSummary(getString(R.string.led_preference_summary_on));
                } else {
                    ledPreference.setSummary(getString(R.string.led_preference_summary_off));
                }

                Bundle bundle = new Bundle();
                bundle.putString("setting_led", ledPreference.getSummary().toString());
                AnalyticsTracker.getInstance().logEvent("select_content", bundle);

                return true;
            }
        });
    }

    /**
     * Works like the accuracy preference. Switching the location service method first stops any
     * running service, and the change is rejected if stopping fails.
     */
    private void setupLocationServicePreference() {
        this.locationServicePreference.setSummary(this.locationServicePreference.getEntry());
        this.locationServicePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The service is stopped while the old setting is still stored, so
                // stopLocationServiceIfRunning picks the stop call matching the method that
                // actually started it.
                boolean success = stopLocationServiceIfRunning();
                if (!success) {
                    Toast.makeText(getActivity(), getString(R.string.location_service_change_failed), Toast.LENGTH_LONG).show();
                    return false;
                }

                String value = (String) o;
                CharSequence[] entryValues = locationServicePreference.getEntryValues();
                for (int i = 0; i < entryValues.length; i++) {
                    if (value.equals(entryValues[i])) {
                        locationServicePreference.setValue(value);
                        locationServicePreference.setSummary(locationServicePreference.getEntry());
                        break;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("setting_location_service", locationServicePreference.getSummary().toString());
                AnalyticsTracker.getInstance().logEvent("select_content", bundle);

                return true;
            }
        });
    }

    /**
     * No summary is set for this preference. The listener only applies a matching value and logs
     * the chosen entry label under the key "setting_maps_unit".
     */
    private void setupMapsStylePreference() {
        this.mapsStylePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                String value = (String) o;
                CharSequence[] entryValues = mapsStylePreference.getEntryValues();
                for (int i = 0; i < entryValues.length; i++) {
                    if (value.equals(entryValues[i])) {
                        mapsStylePreference.setValue(value);
                        break;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("setting_maps_unit", mapsStylePreference.getEntry().toString());
                AnalyticsTracker.getInstance().logEvent("select_content", bundle);

                return true;
            }
        });
    }

    /**
     * A unit change affects both range lists: their labels are rebuilt in the new unit, and their
     * summaries are refreshed.
     */
    private void setupRangeUnitPreference() {
        this.rangeUnitPreference.setSummary(this.rangeUnitPreference.getEntry());
        this.rangeUnitPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                String value = (String) o;
                CharSequence[] entryValues = rangeUnitPreference.getEntryValues();
                for (int i = 0; i < entryValues.length; i++) {
                    if (value.equals(entryValues[i])) {
                        // The new unit must be stored before buildRangeEntries runs below, because
                        // it reads the unit value and label from this preference.
                        rangeUnitPreference.setValue(value);
                        rangeUnitPreference.setSummary(rangeUnitPreference.getEntry());
                        break;
                    }
                }

                defaultRangePreference.setEntries(buildRangeEntries(false));
                // Setting the value again to itself leaves the stored value unchanged. The summary
                // is then read from the freshly rebuilt labels, so it shows the new unit.
                defaultRangePreference.setValue(defaultRangePreference.getValue());
                defaultRangePreference.setSummary(defaultRangePreference.getEntry());

                defaultSubRangePreference.setEntries(buildRangeEntries(true));
                defaultSubRangePreference.setValue(defaultSubRangePreference.getValue());
                defaultSubRangePreference.setSummary(defaultSubRangePreference.getEntry());


                Bundle bundle = new Bundle();
                bundle.putString("setting_range_unit", rangeUnitPreference.getSummary().toString());
                AnalyticsTracker.getInstance().logEvent("select_content", bundle);

                return true;
            }
        });
    }

    /**
     * Summary text follows the switch state, both at setup and on each change.
     */
    private void setupVibrationPreference() {
        if (this.vibrationPreference.isChecked()) {
            this.vibrationPreference.setSummary(getString(R.string.vibration_preference_summary_on));
        } else {
            this.vibrationPreference.setSummary(getString(R.string.vibration_preference_summary_off));
        }

        this.vibrationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean enable = (boolean) newValue;
                if (enable) {
                    vibrationPreference.setSummary(getString(R.string.vibration_preference_summary_on));
                } else {
                    vibrationPreference.setSummary(getString(R.string.vibration_preference_summary_off));
                }

                Bundle bundle = new Bundle();
                bundle.putString("setting_vibration", vibrationPreference.getSummary().toString());
                AnalyticsTracker.getInstance().logEvent("select_content", bundle);

                return true;
            }
        });
    }

    /**
     * Returns true when nothing needs stopping, or when the stop succeeds. The running trip id in
     * preferences marks whether a service is active; it is cleared only after a successful stop.
     * The location service setting picks the stop call: "1", which is also the default when
     * nothing is stored, stops the fused service, and "0" stops the timer service.
     */
    private boolean stopLocationServiceIfRunning() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String locationSetting = sp.getString(getActivity().getString(R.string.location_service_preference_key), "1");;
        String runningTripId = sp.getString("PREF_LOCATION_RUNNING_TRIP_ID", null);
        // With no running trip id there is nothing to stop, so the method logs and returns true.
        if (runningTripId != null) {
            boolean success = false;
            // Any setting value other than 0 or 1 matches no case, so success stays false and the
            // caller rejects the change.
            switch (Integer.valueOf(locationSetting)) {
                case 1:
                    success = new TripServiceController(getActivity(), runningTripId).stopFusedLocationService();
                    if (success) {
                        Toast.makeText(getActivity(), getString(R.string.location_service_destroyed), Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor editor = sp.edit();
                        // Storing null under this key marks that no service is running, so a later
                        // call returns true without trying to stop again.
                        editor.putString("PREF_LOCATION_RUNNING_TRIP_ID", null);
                        editor.apply();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.location_service_destroy_failed), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 0:
                    success = new TripServiceController(getActivity(), runningTripId).stopTimerLocationService();
                    if (success) {
                        Toast.makeText(getActivity(), getString(R.string.location_service_destroyed), Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("PREF_LOCATION_RUNNING_TRIP_ID", null);
                        editor.apply();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.location_service_destroy_failed), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            return success;
        }
        Logger.logInfo("起動中の位置情報取得サービスはありません");
        return true;
    }

    // ======================================================================
    // Override Preference Fragment Compat
    // ======================================================================

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // Preferences must be inflated from XML before findPreference can return them.
        setPreferencesFromResource(R.xml.settings, rootKey);

        // Every field is assigned before any setup method runs, because the listeners reach across
        // to other fields. For example, the default-range listener writes
        // defaultSubRangePreference.
        this.languagePreference = findPreference(getText(R.string.language_preference_key));
        this.locationServicePreference = findPreference(getText(R.string.location_service_preference_key));
        this.accuracyPreference = findPreference(getText(R.string.accuracy_preference_key));
        this.defaultRangePreference = findPreference(getText(R.string.default_range_preference_key));
        this.defaultSubRangePreference = findPreference(getText(R.string.default_sub_range_preference_key));
        this.rangeUnitPreference = findPreference(getText(R.string.range_unit_preference_key));
        this.mapsStylePreference = findPreference(getText(R.string.maps_style_preference_key));
        this.includeCurrentPositionPreference = findPreference(getText(R.string.include_current_position_preference_key));
        this.alarmPreference = findPreference(getText(R.string.alarm_preference_key));
        this.vibrationPreference = findPreference(getText(R.string.vibration_preference_key));
        this.ledPreference = findPreference(getText(R.string.led_preference_key));
        
        // The two range setups run last. buildRangeEntries only needs the unit field to hold a
        // value, and running them after the other setups keeps that ordering in place.
        setupLanguagePreference();
        setupLocationServicePreference();
        setupAccuracyPreference();
        setupRangeUnitPreference();
        setupMapsStylePreference();
        setupIncludeCurrentPositionPreference();
        setupAlarmPreference();
        setupVibrationPreference();
        setupLedPreference();
        setupDefaultRangePreference();
        setupDefaultSubRangePreference();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying the picker's request code and an intent are handled here;
        // everything else goes to the superclass.
        if (requestCode == 5001 && data != null) {
            Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            String alarmTitle = null;
            // A null picked URI is treated as the silent choice and stored with the silent summary
            // text.
            if (ringtone != null) {
                Ringtone sound = RingtoneManager.getRingtone(getActivity(), ringtone);
                alarmTitle = sound.getTitle(getActivity());
            } else {
                alarmTitle = getString(R.string.alarm_preference_summary_silent);
            }

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = sp.edit();
            // Both the title and the URI string are stored. The alarm click handler later reads a
            // title with a null URI as silent and preselects accordingly.
            editor.putString(getString(R.string.alarm_preference_key), alarmTitle);
            editor.putString(getString(R.string.alarm_url_preference_key), ringtone == null ? null : ringtone.toString());
            editor.apply();

            // The summary is updated directly because this result bypasses the preference's change
            // listener.
            this.alarmPreference.setSummary(alarmTitle);

            Bundle bundle = new Bundle();
            bundle.putString("setting_alarm", alarmTitle);
            AnalyticsTracker.getInstance().logEvent("select_content", bundle);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
