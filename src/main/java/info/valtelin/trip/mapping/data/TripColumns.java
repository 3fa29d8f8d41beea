/*
 * Holds the content URI of the provider's trip collection, plus the standard _id and _count column
 * names.
 */
package info.valtelin.trip.mapping.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class TripColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://info.valtelin.trip.mapping.provider.mapping/trip");
}
