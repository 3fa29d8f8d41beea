/*
 * Turns trip and spot beans into ContentValues keyed by the same column names that
 * CursorBeanMapper reads back, so the two classes must change together. Dates are written as
 * strings through the shared fileNameFormat. Both methods leave the bean's id out of the values
 * and stamp updated_time with the current time when the bean has none.
 */
package info.valtelin.trip.mapping.contents;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import static info.valtelin.trip.mapping.utils.FormatConstants.fileNameFormat;

import java.util.Date;

/**
 * BeanからContentValuesを生成するためのMapper.
 */
public class BeanContentValuesMapper {

  /**
   * Writes the seven trip columns. Unset dates become null columns instead of formatted strings.
   */
  public static ContentValues tripToValues(@NonNull SaveTripBean saveTripBean) {
    final ContentValues contentValues = new ContentValues();
    contentValues.put("selected_trip_activity", saveTripBean.getSelectedTripActivity());
    contentValues.put("trip_name", saveTripBean.getTripName());
    contentValues.put("trip_note", saveTripBean.getTripNote());
    contentValues.put("trip_thumbnail", saveTripBean.getTripThumbnailPath());
    // A null termFrom is stored as null. readTripBean then treats it as empty and leaves termFrom
    // unset, so the value round-trips as null.
    contentValues.put("term_from", (saveTripBean.getTermFrom() == null ? null : fileNameFormat.format(saveTripBean.getTermFrom())));
    contentValues.put("term_to", (saveTripBean.getTermTo() != null ? fileNameFormat.format(saveTripBean.getTermTo()) : null));
    // When no update time is set, the current time is formatted in its place, so updated_time is
    // never null in the result.
    contentValues.put("updated_time", (saveTripBean.getUpdate_time() == null ? fileNameFormat.format(new Date()) : fileNameFormat.format(saveTripBean.getUpdate_time())));

    return contentValues;
  }

  /**
   * Writes the sixteen spot columns, including trip_id, which ties the spot to its trip. The int
   * and double fields are stored as they are, with no range check.
   */
  public static ContentValues spotToValues(@NonNull SpotBean saveItemBean) {
    final ContentValues contentValues = new ContentValues();
    contentValues.put("trip_id", saveItemBean.getTripId());
    contentValues.put("item_name", saveItemBean.getItemName());
    contentValues.put("notification_status", saveItemBean.getNotificationStatus());
    contentValues.put("sub_notification_status", saveItemBean.getSubNotificationStatus());
    contentValues.put("range", saveItemBean.getRange());
    contentValues.put("sub_range", saveItemBean.getSubRange());
    contentValues.put("latitude", saveItemBean.getLatitude());
    contentValues.put("longitude", saveItemBean.getLongitude());
    contentValues.put("postcode", saveItemBean.getPostCode());
    contentValues.put("address", saveItemBean.getAddress());
    contentValues.put("tel", saveItemBean.getTel());
    // The bean's urlStr is stored under the column name url, which readSpotBean reads back into
    // setUrlStr.
    contentValues.put("url", saveItemBean.getUrlStr());
    contentValues.put("memo", saveItemBean.getMemo());
    contentValues.put("thumbnail", saveItemBean.getThumbnailPath());
    contentValues.put("sort_order", saveItemBean.getSortOrder());
    // As with trips, a missing update time falls back to the current time at the moment of
    // mapping.
    contentValues.put("updated_time", (saveItemBean.getUpdate_time() == null ? fileNameFormat.format(new Date()) : fileNameFormat.format(saveItemBean.getUpdate_time())));
    return contentValues;
  }

}
