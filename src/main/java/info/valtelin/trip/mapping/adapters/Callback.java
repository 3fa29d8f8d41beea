package info.valtelin.trip.mapping.adapters;

public interface Callback {
	/**
	 * Receives whether the awaited operation succeeded.
	 */
	public void onResult(boolean isSuccess);
}
