/*
 * Callback through which a fragment takes over the activity's back press.
 */
package info.valtelin.trip.mapping.activities;

/**
 * 戻るボタン処理Interface
 */
public interface BackPressHandler{
	public void handleBack();
}
