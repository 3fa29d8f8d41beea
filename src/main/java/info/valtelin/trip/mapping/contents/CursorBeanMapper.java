/*
 * Reads the cursor's current row into a trip or spot bean by column name, reversing
 * BeanContentValuesMapper. Neither method moves the cursor, so the caller must position it on a
 * row and later close it. getColumnIndexOrThrow throws IllegalArgumentException when a column is
 * missing. Date strings are parsed with fileNameFormat, and a ParseException is rethrown wrapped
 * in a RuntimeException, so callers see no checked exception.
 */
package info.valtelin.trip.mapping.contents;

import android.database.Cursor;
import android.text.TextUtils;

import static info.valtelin.trip.mapping.utils.FormatConstants.fileNameFormat;

import java.text.ParseException;

/**
 * SQliteのカーソルからBeanを生成するためのMapper.
 */
public class CursorBeanMapper {

  public static SaveTripBean readTripBean(Cursor cursor) {
    try {
      final SaveTripBean bean = new SaveTripBean();
      // The row id is read as a string even when the column holds an integer, which matches the
      // String id on the bean.
      bean.setId(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
      bean.setSelectedTripActivity(cursor.getInt(cursor.getColumnIndexOrThrow("selected_trip_activity")));
      bean.setTripName(cursor.getString(cursor.getColumnIndexOrThrow("trip_name")));
      bean.setTripNote(cursor.getString(cursor.getColumnIndexOrThrow("trip_note")));
      bean.setTripThumbnailPath(cursor.getString(cursor.getColumnIndexOrThrow("trip_thumbnail")));
      final String termFrom = cursor.getString(cursor.getColumnIndexOrThrow("term_from"));
      // TextUtils.isEmpty is true for both null and "", so a NULL or blank column leaves termFrom
      // null instead of reaching parse.
      if (!TextUtils.isEmpty(termFrom)) {
        bean.setTermFrom(fileNameFormat.parse(termFrom));
      }
      final String termTo = cursor.getString(cursor.getColumnIndexOrThrow("term_to"));
      if (!TextUtils.isEmpty(termTo)) {
        bean.setTermTo(fileNameFormat.parse(termTo));
      }
      final String updatedTime = cursor.getString(cursor.getColumnIndexOrThrow("updated_time"));
      if (!TextUtils.isEmpty(updatedTime)) {
        bean.setUpdate_time(fileNameFormat.parse(updatedTime));
      }
      return bean;
    } catch (final ParseException pe) {
      throw new RuntimeException(pe);
    }
  }

  /**
   * Fills every SpotBean field from the column names that spotToValues writes, including _id,
   * which spotToValues does not write.
   */
  public static SpotBean readSpotBean(Cursor cursor) {
    try {
      final SpotBean bean = new SpotBean();
      bean.setId(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
      bean.setTripId(cursor.getString(cursor.getColumnIndexOrThrow("trip_id")));
      bean.setItemName(cursor.getString(cursor.getColumnIndexOrThrow("item_name")));
      // Integer and double columns are read without a null check, so their values go straight into
      // the primitive fields.
      bean.setNotificationStatus(cursor.getInt(cursor.getColumnIndexOrThrow("notification_status")));
      bean.setSubNotificationStatus(cursor.getInt(cursor.getColumnIndexOrThrow("sub_notification_status")));
      bean.setRange(cursor.getInt(cursor.getColumnIndexOrThrow("range")));
      bean.setSubRange(cursor.getInt(cursor.getColumnIndexOrThrow("sub_range")));
      bean.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
      bean.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
      bean.setPostCode(cursor.getString(cursor.getColumnIndexOrThrow("postcode")));
      bean.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
      bean.setTel(cursor.getString(cursor.getColumnIndexOrThrow("tel")));
      bean.setUrlStr(cursor.getString(cursor.getColumnIndexOrThrow("url")));
      bean.setMemo(cursor.getString(cursor.getColumnIndexOrThrow("memo")));
      bean.setThumbnailPath(cursor.getString(cursor.getColumnIndexOrThrow("thumbnail")));
      bean.setSortOrder(cursor.getInt(cursor.getColumnIndexOrThrow("sort_order")));
      // Only updated_time is parsed for spots. An empty or NULL value leaves update_time null.
      final String updatedTime = cursor.getString(cursor.getColumnIndexOrThrow("updated_time"));
      if (!TextUtils.isEmpty(updatedTime)) {
        bean.setUpdate_time(fileNameFormat.parse(updatedTime));
      }
      return bean;
    } catch (final ParseException pe) {
      // As in readTripBean, the checked ParseException is wrapped so that cursor loops need no try
      // block.
      throw new RuntimeException(pe);
    }
  }

}
