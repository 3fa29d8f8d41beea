package info.valtelin.trip.mapping.adapters;

public interface Callback {
	/**
	 * Receives whether the host should hide its floating button.
	 */
	public void onResult(boolean hideFab);
}
