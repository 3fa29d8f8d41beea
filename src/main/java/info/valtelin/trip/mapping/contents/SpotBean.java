/*
 * Observable, serializable holder for one spot row. Its fields match the columns written by
 * spotToValues and read by readSpotBean, with urlStr stored as url, postCode as postcode and
 * thumbnailPath as thumbnail. Setters only assign values, with no range checks or change
 * notification. Primitive fields default to 0 until set.
 */
package info.valtelin.trip.mapping.contents;

import androidx.databinding.BaseObservable;

import java.io.Serializable;
import java.util.Date;

/**
 * スポットBean.
 */
public class SpotBean extends BaseObservable implements Serializable {
  /**
   * Fixed at 1; ShareBean4Item and ShareBean4Bundle serialize spots, so incompatible field changes
   * break reading data serialized before them.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Filled from the _id column by readSpotBean and never written by spotToValues, so it stays null
   * for a spot built in memory.
   */
  private String id;
  /**
   * Holds the owning trip's id as a string and is saved in the trip_id column.
   */
  private String tripId;
  /** 関連するスポット名 */
  private String itemName;
  /** 通知ステータス */
  private int notificationStatus;
  /** 通知ステータス Sub */
  private int subNotificationStatus;
  /** 通知範囲 */
  private int range;
  /** 通知範囲 Sub */
  private int subRange;
  /** 緯度 */
  private double latitude;
  /** 経度 */
  private double longitude;
  /** 郵便番号 */
  private String postCode;
  /** Address */
  private String address;
  /** 電話番号 */
  private String tel;
  /** URL */
  private String urlStr;
  /** メモ. */
  private String memo;
  /** サムネイル画像ファイルパス */
  private String thumbnailPath;
  /** 並び順 */
  private int sortOrder;
  /** 更新日 */
  private Date update_time;

  public String getAddress() {
    return this.address;
  }

  public String getId() {
    return this.id;
  }

  public String getItemName() {
    return this.itemName;
  }

  /**
   * Returns 0.0 for a spot whose coordinates were never set.
   */
  public double getLatitude() {
    return this.latitude;
  }

  public double getLongitude() {
    return this.longitude;
  }

  public String getMemo() {
    return this.memo;
  }

  public int getNotificationStatus() {
    return this.notificationStatus;
  }

  public String getPostCode() {
    return this.postCode;
  }

  public int getRange() {
    return this.range;
  }

  /**
   * Holds whatever value was stored in the sort_order column.
   */
  public int getSortOrder() {
    return this.sortOrder;
  }

  public int getSubNotificationStatus() {
    return this.subNotificationStatus;
  }

  public int getSubRange() {
    return this.subRange;
  }

  public String getTel() {
    return this.tel;
  }

  public String getThumbnailPath() {
    return this.thumbnailPath;
  }

  public String getTripId() {
    return this.tripId;
  }

  public Date getUpdate_time() {
    return this.update_time;
  }

  public String getUrlStr() {
    return this.urlStr;
  }

  public void setAddress(final String address) {
    this.address = address;
  }

  public void setId(final String id) {
    this.id = id;
  }

  public void setItemName(final String itemName) {
    this.itemName = itemName;
  }

  /**
   * Any double is accepted; no latitude range is enforced here.
   */
  public void setLatitude(final double latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(final double longitude) {
    this.longitude = longitude;
  }

  public void setMemo(final String memo) {
    this.memo = memo;
  }

  public void setNotificationStatus(final int notificationStatus) {
    this.notificationStatus = notificationStatus;
  }

  public void setPostCode(final String postCode) {
    this.postCode = postCode;
  }

  public void setRange(final int range) {
    this.range = range;
  }

  /**
   * Saved as sort_order by spotToValues.
   */
  public void setSortOrder(final int sortOrder) {
    this.sortOrder = sortOrder;
  }

  public void setSubNotificationStatus(final int subNotificationStatus) {
    this.subNotificationStatus = subNotificationStatus;
  }

  public void setSubRange(final int subRange) {
    this.subRange = subRange;
  }

  public void setTel(final String tel) {
    this.tel = tel;
  }

  public void setThumbnailPath(final String thumbnailPath) {
    this.thumbnailPath = thumbnailPath;
  }

  public void setTripId(final String tripId) {
    this.tripId = tripId;
  }

  /**
   * Passing null makes spotToValues store the current time when the spot is saved.
   */
  public void setUpdate_time(final Date update_time) {
    this.update_time = update_time;
  }

  /**
   * Saved under the url column.
   */
  public void setUrlStr(final String urlStr) {
    this.urlStr = urlStr;
  }
}
