/*
 * Handles a tap on a trip row's delete button by asking for confirmation in a dialog whose message
 * names the trip, then logs that the dialog was shown. Pressing OK hands off to
 * DeleteConfirmListener, which does the removal; Cancel only closes the dialog.
 */
package info.valtelin.trip.mapping.adapters;

import android.os.Bundle;
import android.view.View;

import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.trip.mapping.R;

/**
 * リストアイテムの削除ボタンをクリックした時の処理
 */
class DeleteClickListener implements View.OnClickListener {
    /**
     * Package-visible so DeleteConfirmListener can reach the adapter's context, list and service
     * stop through this listener.
     */
    final TripListAdapter adapter;
    final TripListAdapter.ViewHolder holder;

    DeleteClickListener(TripListAdapter adapter, TripListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        new androidx.appcompat.app.AlertDialog.Builder(adapter.context)
                .setMessage(String.format(adapter.context.getString(R.string.dialogtext_delete_tripbean), holder.bean.getTripName()))
                .setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();

        Bundle bundle = new Bundle();
        bundle.putString("content_type", "DeleteConfirmation");  // 削除確認ダイアログ
        AnalyticsTracker.getInstance().logEvent("select_content", bundle);
    }
}
