/*
 * Checks that choosing feet on the settings screen rebuilds the range lists and their summaries,
 * and that the default range and the sub range stay in step so the sub range never falls below the
 * range. The fragment comes from the settings activity opened by the shared SettingsActivityTest
 * helpers, and every choice goes through them.
 */
package info.valtelin.trip.mapping.adapters;

import static info.valtelin.trip.mapping.activities.SettingsActivityTest.choose;
import static info.valtelin.trip.mapping.activities.SettingsActivityTest.logged;
import static info.valtelin.trip.mapping.activities.SettingsActivityTest.summary;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import androidx.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.activities.SettingsActivityTest;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void rangeEntriesAreRebuiltInFeetAndTheSubRangeStaysAtLeastTheRange() {
        SettingsFragment fragment = (SettingsFragment) SettingsActivityTest.open().getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        // Index 1 of the unit list is feet, as the summary check below shows.
        choose(fragment, "range_unit", 1);

        assertEquals("ft", summary(fragment, "range_unit"));
        assertArrayEquals(new CharSequence[]{"32 ft", "65 ft", "98 ft", "164 ft", "328 ft", "656 ft", "984 ft", "1640 ft", "3280 ft"},
                ((ListPreference) fragment.findPreference("default_range")).getEntries());
        assertEquals(11, ((ListPreference) fragment.findPreference("default_sub_range")).getEntries().length);
        assertEquals("328 ft", summary(fragment, "default_range"));
        assertEquals("984 ft", summary(fragment, "default_sub_range"));

        // Raising the range to 1640 ft, past the sub range of 984 ft, pulls the sub range up to
        // the same value.
        choose(fragment, "default_range", 7);
        assertEquals("1640 ft", summary(fragment, "default_range"));
        assertEquals("1640 ft", summary(fragment, "default_sub_range"));

        // Lowering the sub range to 98 ft drags the range down with it. The logged range stays the
        // chosen 1640 ft, not the 98 ft it was moved to.
        choose(fragment, "default_sub_range", 2);
        assertEquals("98 ft", summary(fragment, "default_sub_range"));
        assertEquals("98 ft", summary(fragment, "default_range"));
        assertEquals("ft", logged("setting_range_unit"));
        assertEquals("1640 ft", logged("setting_default_range"));
        assertEquals("98 ft", logged("setting_default_sub_range"));
    }
}
