/*
 * Round-trips a trip and two spots through the content resolver and the bean mappers under
 * Robolectric. The test inserts them, queries by item URI and by selection, updates by item URI
 * and deletes by selection, checking both the row counts and the mapped fields.
 */
package info.valtelin.trip.mapping.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.CursorBeanMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;

@RunWith(RobolectricTestRunner.class)
public class MappingContentProviderTest {

    /**
     * Builds an unsaved spot with a fixed range, sub range and position; only the trip, name and
     * sort order vary.
     */
    private static SpotBean spot(String tripId, String name, int sortOrder) {
        SpotBean spot = new SpotBean();
        spot.setTripId(tripId);
        spot.setItemName(name);
        spot.setNotificationStatus(1);
        spot.setRange(300);
        spot.setSubRange(1000);
        spot.setLatitude(35.6812);
        spot.setLongitude(139.7671);
        spot.setSortOrder(sortOrder);
        return spot;
    }

    @Test
    public void tripsAndSpotsGoThroughTheProvider() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        SaveTripBean trip = new SaveTripBean();
        trip.setTripName("Kyoto");
        trip.setTripNote("temples");
        trip.setTermFrom(new Date(1700000000000L));
        Uri tripUri = resolver.insert(TripColumns.CONTENT_URI, BeanContentValuesMapper.tripToValues(trip));
        // The trip id is the numeric last segment of the returned URI, kept as a string because
        // the beans hold their ids that way.
        String tripId = String.valueOf(ContentUris.parseId(tripUri));
        resolver.insert(SpotColumns.CONTENT_URI, BeanContentValuesMapper.spotToValues(spot(tripId, "Kinkaku-ji", 0)));
        Uri second = resolver.insert(SpotColumns.CONTENT_URI, BeanContentValuesMapper.spotToValues(spot(tripId, "Ginkaku-ji", 1)));

        try (Cursor cursor = resolver.query(tripUri, null, null, null, null)) {
            cursor.moveToFirst();
            SaveTripBean read = CursorBeanMapper.readTripBean(cursor);
            assertEquals(tripId, read.getId());
            assertEquals("Kyoto", read.getTripName());
            assertEquals("temples", read.getTripNote());
            // Compared in whole seconds, so the stored term need not keep milliseconds. termTo was
            // never set and reads back as null.
            assertEquals(1700000000000L / 1000, read.getTermFrom().getTime() / 1000);
            assertNull(read.getTermTo());
        }
        // Sorted by sort_order, the last row is Ginkaku-ji, with sort order 1.
        try (Cursor cursor = resolver.query(SpotColumns.CONTENT_URI, null, "trip_id = ?", new String[] {tripId}, "sort_order")) {
            assertEquals(2, cursor.getCount());
            cursor.moveToLast();
            SpotBean read = CursorBeanMapper.readSpotBean(cursor);
            assertEquals("Ginkaku-ji", read.getItemName());
            assertEquals(300, read.getRange());
            assertEquals(139.7671, read.getLongitude(), 1e-9);
        }

        SpotBean renamed = spot(tripId, "Silver Pavilion", 1);
        // The item URI from the second insert addresses that row alone, so exactly one row
        // changes.
        assertEquals(1, resolver.update(second, BeanContentValuesMapper.spotToValues(renamed), null, null));
        assertEquals(1, resolver.delete(SpotColumns.CONTENT_URI, "item_name = ?", new String[] {"Kinkaku-ji"}));
        // The unfiltered query sees only the renamed spot, because the delete by name removed the
        // other.
        try (Cursor cursor = resolver.query(SpotColumns.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Silver Pavilion", CursorBeanMapper.readSpotBean(cursor).getItemName());
        }
    }
}
