/*
 * Runs on the main thread and passes the SaveTask's result to the fragment's notifySaved.
 */
package info.valtelin.trip.mapping.adapters;

/**
 * 結果を UIスレッド上で配信します
 *
 */
class ResultDelivery implements Runnable {
    final SaveTask task;

    ResultDelivery(SaveTask task) { this.task = task; }

    @Override
    public void run() {
        task.fragment.notifySaved(task.result);
    }
}
