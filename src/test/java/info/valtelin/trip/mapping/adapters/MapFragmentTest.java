/*
 * Exercises the spot screen's map through helpers shared with SpotActivityTest: markers and
 * circles for stored spots, camera bounds and map style from settings, then register, drag,
 * select, open, delete and undo, all in one sequence on the same map. Each step relies on the
 * state the previous one left, such as the marker count and the restored spot. marker finds a
 * marker by title, and longPress and drag call the map's listeners directly in place of user
 * gestures.
 */
package info.valtelin.trip.mapping.adapters;

import static info.valtelin.trip.mapping.activities.SpotActivityTest.clickDialogButton;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.clickSnackbarAction;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.insertSpot;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.insertTrip;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.map;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.open;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.rangeSettings;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.readSpot;
import static info.valtelin.trip.mapping.activities.SpotActivityTest.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.activities.SpotActivity;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            // Returns the first marker with that title, or null when none matches; callers use the
            // result without a null check.
            if (title.equals(marker.getTitle())) return marker;
        }
        return null;
    }

    private static void longPress(SpotActivity activity, LatLng point) {
        map(activity).getOnMapLongClickListener().onMapLongClick(point);
        TestSupport.idle(100);
    }

    private static void drag(SpotActivity activity, Marker marker, LatLng to) {
        // The position is set before the drag-end callback so the row saved by the listener gets
        // the new coordinates.
        marker.setPosition(to);
        map(activity).getOnMarkerDragListener().onMarkerDragEnd(marker);
    }

    @Test
    public void mapShowsTheSpotsAndRegistersMovesOpensAndDeletesThem() {
        TestSupport.onboarded("ann@example.com");
        // Marks the long-tap hint as understood and picks style 1, which is asserted below to load
        // mapstyle_dark.
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit()
                .putBoolean("PREF_LONGTAP_ON_MAP_UNDERSTANDING", true).putString("maps_style", "1").commit();
        rangeSettings("1", "5", "7"); // feet; 200 m and 500 m
        SaveTripBean trip = insertTrip("Kyoto");
        SpotBean kinkaku = insertSpot(trip, "Kinkaku-ji", 35.0394, 135.7292, 1);
        SpotBean ginkaku = insertSpot(trip, "Ginkaku-ji", 35.0270, 135.7982, 2);
        // Turns Ginkaku-ji's sub range off and writes the row back, so that spot draws one circle
        // instead of two.
        ginkaku.setSubNotificationStatus(0);
        TestSupport.app().getContentResolver().update(SpotColumns.CONTENT_URI,
                BeanContentValuesMapper.spotToValues(ginkaku), "_id = ?", new String[]{ginkaku.getId()});
        SpotActivity activity = open(trip);
        GoogleMap map = map(activity);

        // A marker per spot, a circle per range that is on, the camera on all spots, the style of settings.
        assertEquals(2, map.getMarkers().size());
        // Kinkaku-ji has both ranges on and Ginkaku-ji only one: 2 + 1 = 3 circles.
        assertEquals(3, map.getCircles().size());
        List<CameraUpdate> moves = map.getCameraUpdates();
        // The last camera update must frame both spots.
        CameraUpdate camera = moves.get(moves.size() - 1);
        assertTrue(camera.getBounds().contains(new LatLng(35.0394, 135.7292)));
        assertTrue(camera.getBounds().contains(new LatLng(35.0270, 135.7982)));
        assertEquals(MapStyleOptions.loadRawResourceStyle(activity, R.raw.mapstyle_dark).getJson(), map.getMapStyle().getJson());

        // Long-press: a temporary marker and the register dialog; the name is required.
        LatLng nijo = new LatLng(35.0142, 135.7481);
        longPress(activity, nijo);
        // The long press adds a temporary third marker before anything is saved.
        assertEquals(3, map.getMarkers().size());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        TestSupport.idle(300);
        assertEquals(activity.getString(R.string.snac_invalid_item_name), snackbarText(activity));
        // Confirming with no name shows the error snackbar and removes the temporary marker, back
        // to 2.
        assertEquals(2, map.getMarkers().size());
        longPress(activity, nijo);
        AlertDialog dialog = (AlertDialog) ((SpotRegisterDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SpotRegisterDialogFragment")).getDialog();
        // Defaults in feet: 200 m / 0.3048 = 656.2, shown as 656, and 500 m / 0.3048 = 1640.4,
        // shown as 1640.
        assertEquals(656, ((SeekBar) dialog.findViewById(R.id.dialog_range_seekbar)).getProgress());
        assertEquals(1640, ((SeekBar) dialog.findViewById(R.id.dialog_sub_range_seekbar)).getProgress());
        ((EditText) dialog.findViewById(R.id.spot_item_name)).setText("Nijo-jo");
        ((EditText) dialog.findViewById(R.id.spot_item_memo)).setText("castle");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        SpotBean saved = readSpot(trip, "Nijo-jo");
        assertEquals("castle", saved.getMemo());
        assertEquals(200, saved.getRange());
        assertEquals(500, saved.getSubRange());
        // Next sort order after the stored 1 and 2.
        assertEquals(3, saved.getSortOrder());
        assertEquals(3, map.getMarkers().size());
        // The marker's tag is the new row id, which links the marker to its row.
        assertEquals(saved.getId(), marker(map, "Nijo-jo").getTag());

        // Drag saves the new position.
        drag(activity, marker(map, "Kinkaku-ji"), new LatLng(35.0400, 135.7300));
        assertEquals(35.0400, readSpot(kinkaku.getId()).getLatitude(), 1e-9);

        // Tap selects (red, info window), the info window opens the details.
        Marker selected = marker(map, "Ginkaku-ji");
        map.clickMarker(selected);
        // A tapped marker turns red and its custom info window shows the spot name.
        assertEquals(BitmapDescriptorFactory.HUE_RED, selected.getIcon().getHue(), 0);
        assertEquals("Ginkaku-ji", ((TextView) selected.getInfoWindowView().findViewById(R.id.spotName)).getText().toString());
        map.getOnInfoWindowClickListener().onInfoWindowClick(selected);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The info window opens the detail view with the spot passed as a Serializable extra.
        assertEquals("BUNDLE_VALUE_FRAGMENT_DETAIL_VIEW", detail.getStringExtra("BUNDLE_FRAGMENT_TYPE"));
        assertEquals("Ginkaku-ji", ((SpotBean) detail.getSerializableExtra("BUNDLE_SPOT_BEAN")).getItemName());

        // Long-press on the info window deletes after a confirmation, with an Undo.
        map.getOnInfoWindowLongClickListener().onInfoWindowLongClick(selected);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        TestSupport.idle(500);
        // A confirmed delete removes both the row and the marker, and the snackbar offers undo
        // naming the spot.
        assertNull(readSpot(ginkaku.getId()));
        assertFalse(map.getMarkers().contains(selected));
        assertEquals(String.format(activity.getString(R.string.snac_undo_message), "Ginkaku-ji"), snackbarText(activity));
        clickSnackbarAction(activity);
        // Undo brings the marker back, three again.
        assertEquals(3, map.getMarkers().size());
        // The restored spot is still the stored one: moving it saves its row.
        drag(activity, marker(map, "Ginkaku-ji"), new LatLng(35.0300, 135.8000));
        assertEquals(35.0300, readSpot(trip, "Ginkaku-ji").getLatitude(), 1e-9);
    }
}
