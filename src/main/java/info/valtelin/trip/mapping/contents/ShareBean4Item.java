/*
 * Serializable wrapper that pairs a single spot with an int version for sharing.
 */
package info.valtelin.trip.mapping.contents;

import java.io.Serializable;

/**
 * シェア用Bean.
 */
public class ShareBean4Item implements Serializable {

	private static final long serialVersionUID = 1L;

	/** SpotBean */
	private SpotBean spotBean;

	/** バージョン */
	private int version;

	public SpotBean getSpotBean() {
		return spotBean;
	}

	public int getVersion() {
		return version;
	}

	public void setSpotBean(SpotBean spotBean) {
		this.spotBean = spotBean;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Static access to the constant declared above, which is always 1.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
