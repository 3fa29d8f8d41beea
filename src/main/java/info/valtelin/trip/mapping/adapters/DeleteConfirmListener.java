/*
 * Runs when OK is pressed in the delete confirmation dialog. It first stops any running location
 * service, then removes the trip from the adapter's list, deletes the trip row and every spot row
 * with that trip id through the content resolver, and logs the deletion. If stopping the service
 * fails, a toast is shown and nothing is removed or deleted.
 */
package info.valtelin.trip.mapping.adapters;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.data.TripColumns;

/**
 * トリップバンドル一覧画面での、削除確認ダイアログボタンをクリックしたときの処理
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeleteClickListener clickListener;

    DeleteConfirmListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // stopLocationService returns true when no trip is running, so deletion only stops here
        // when the stop fails or the stored service type is not 0 or 1.
        boolean isSuccess = clickListener.adapter.stopLocationService();
        if (!isSuccess) {
            Toast.makeText(clickListener.adapter.context,
                    clickListener.adapter.context.getString(R.string.location_service_destroy_failed), Toast.LENGTH_LONG).show();
            return;
        }

        clickListener.adapter.notifyItemRemoved(clickListener.holder.getAdapterPosition());
        clickListener.adapter.trips.remove(clickListener.holder.bean);
        // データベースから削除する
        clickListener.adapter.context.getContentResolver().delete(TripColumns.CONTENT_URI,
                "_id = ?", new String[]{clickListener.holder.bean.getId()});
        // Spots are matched by trip_id, so all spots belonging to the trip go with it.
        clickListener.adapter.context.getContentResolver().delete(SpotColumns.CONTENT_URI,
                "trip_id = ?", new String[]{clickListener.holder.bean.getId()});

        Bundle bundle = new Bundle();
        bundle.putString("content_type", "TripDeleted");  // バンドル削除
        AnalyticsTracker.getInstance().logEvent("select_content", bundle);
    }
}
