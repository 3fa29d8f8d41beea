/*
 * Saves the trip for a ConditionFragment on a worker thread, choosing insert, update or copy from
 * the fragment's mode. It then posts a ResultDelivery to the main looper so that notifySaved runs
 * on the UI thread. result stays null when the mode matches none of the three.
 */
package info.valtelin.trip.mapping.adapters;

import android.os.Handler;
import android.os.Looper;

import info.valtelin.trip.mapping.contents.SaveTripBean;

/**
 * バックグラウンドで旅行情報を保存して UIスレッドに制御を戻します
 *
 */
class SaveTask implements Runnable {
    // 対象フラグメント
    final ConditionFragment fragment;
    // ハンドラ
    Handler handler;
    // 旅行情報
    SaveTripBean result;
    
    /**
     * コンストラクタ
     */
    SaveTask(ConditionFragment frag) {
        this.fragment = frag;
        // The handler is bound to the main looper when the task is created, so posting from the
        // worker thread delivers to the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        if ("BUNDLE_VALUE_FRAGMENT_CONDITION_CREATE".equals(fragment.mode)) {
            result = fragment.insertTrip();
        } else if ("BUNDLE_VALUE_FRAGMENT_CONDITION_EDIT".equals(fragment.mode)) {
            final SaveTripBean current = fragment.trip;
            fragment.updateTrip(current);
            // updateTrip changes the bean in place, so result is the fragment's own trip object.
            result = current;
        } else if ("BUNDLE_VALUE_FRAGMENT_CONDITION_COPY".equals(fragment.mode)) {
            result = fragment.insertCopy(fragment.trip);
        }
        // UIスレッドに結果を通知する
        handler.post(new ResultDelivery(this));
    }
}
