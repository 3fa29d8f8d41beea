/*
 * Observable, serializable holder for one trip row. Its fields match the columns that tripToValues
 * writes and readTripBean reads. The setters only assign values and do not call
 * notifyPropertyChanged.
 */
package info.valtelin.trip.mapping.contents;

import androidx.databinding.BaseObservable;

import java.io.Serializable;
import java.util.Date;

/**
 * 保存する旅行データBean.
 */
public class SaveTripBean extends BaseObservable implements Serializable {

	/**
	 * Fixed at 1. Serialized trips, including those inside ShareBean4Bundle, read back only while
	 * the stored form stays compatible with this value.
	 */
	private static final long serialVersionUID = 1L;

	/** ID */
	private String id;
	/** 選択中のアクティビティ種別 */
	private int selectedTripActivity;
	/** 旅行名 */
	private String tripName;
	/** 旅行名以下の備考欄 */
	private String tripNote;
	/** サムネイルファイルパス */
	private String tripThumbnailPath;
	/** 開始日 */
	private Date termFrom;
	/** 終了日 */ 
	private Date termTo;

	/** 更新日時 */
	private Date update_time;

	/*
	 * getter setter
	 */
	public String getId() {
		// May be null for a trip built in memory, because only readTripBean sets the id from the
		// _id column.
		return id;
	}

	public int getSelectedTripActivity() {
		return selectedTripActivity;
	}

	public Date getTermFrom() {
		return termFrom;
	}

	public Date getTermTo() {
		return termTo;
	}

	public String getTripName() {
		return tripName;
	}

	public String getTripNote() {
		return tripNote;
	}

	public String getTripThumbnailPath() {
		return tripThumbnailPath;
	}

	public Date getUpdate_time() {
		return update_time;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSelectedTripActivity(int selectedTripActivity) {
		this.selectedTripActivity = selectedTripActivity;
	}

	/**
	 * A null start date is stored as a null term_from column by tripToValues.
	 */
	public void setTermFrom(Date termFrom) {
		this.termFrom = termFrom;
	}

	public void setTermTo(Date termTo) {
		this.termTo = termTo;
	}

	public void setTripName(String tripName) {
		this.tripName = tripName;
	}

	public void setTripNote(String tripNote) {
		this.tripNote = tripNote;
	}

	public void setTripThumbnailPath(String tripThumbnailPath) {
		this.tripThumbnailPath = tripThumbnailPath;
	}

	/**
	 * Leaving this null makes tripToValues write the current time when the trip is saved.
	 */
	public void setUpdate_time(Date update_time) {
		this.update_time = update_time;
	}
}
