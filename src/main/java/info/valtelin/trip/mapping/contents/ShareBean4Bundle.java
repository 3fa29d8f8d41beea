/*
 * Serializable container that carries one trip, its list of spots and an int version together for
 * sharing. Serialization succeeds only if the list given to setSpotBeanList is itself
 * serializable, since the list is a serialized field.
 */
package info.valtelin.trip.mapping.contents;

import java.io.Serializable;
import java.util.List;

/**
 * シェア用Bean.
 */
public class ShareBean4Bundle implements Serializable {

	/**
	 * Fixed at 1; changing it makes bundles written earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/** SaveTripBean */
	private SaveTripBean saveTripBean;
	/** List<SpotBean> */
	private List<SpotBean> spotBeanList;
	/** バージョン */
	private int version;

	public SaveTripBean getSaveTripBean() {
		return saveTripBean;
	}

	public List<SpotBean> getSpotBeanList() {
		return spotBeanList;
	}

	public int getVersion() {
		return version;
	}

	public void setSaveTripBean(SaveTripBean saveTripBean) {
		this.saveTripBean = saveTripBean;
	}

	/**
	 * The list is kept by reference, so later changes made by the caller show up in this bundle.
	 */
	public void setSpotBeanList(List<SpotBean> spotBeanList) {
		this.spotBeanList = spotBeanList;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
