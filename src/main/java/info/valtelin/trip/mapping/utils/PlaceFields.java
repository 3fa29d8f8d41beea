/*
 * Wraps a list of Places SDK field identifiers and returns them as a new list, in the given order
 * and with duplicates kept.
 */
package info.valtelin.trip.mapping.utils;

import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;

public class PlaceFields {
    private final List<FieldEntry> entries = new ArrayList<>();

    public PlaceFields(List<Place.Field> fields) {
        for (Place.Field field : fields) {
            entries.add(new FieldEntry(field));
        }
    }

    public List<Place.Field> getFields() {
        // A fresh list is built on each call, so callers that change it leave the stored entries
        // untouched.
        List<Place.Field> list = new ArrayList<>();
        for (FieldEntry entry : entries) {
            list.add(entry.placeField);
        }
        return list;
    }

    /**
     * Each entry holds only the one field reference it was built with.
     */
    private static class FieldEntry {
        final Place.Field placeField;

        public FieldEntry(Place.Field placeField) {
            this.placeField = placeField;
        }
    }
}
