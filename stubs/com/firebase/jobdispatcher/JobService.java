// Stand-in for Firebase JobDispatcher's JobService: a started Service that runs the job named by
// its start intent (extras EXTRA_TAG, a String, and EXTRA_EXTRAS, the job's Bundle; see
// GooglePlayDriver). onStartJob returns whether work goes on elsewhere; the service stops when
// that work calls jobFinished (at once when onStartJob returned false). A job finished with
// needsReschedule is started again 30 seconds later.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class JobService extends Service {
    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    public static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    public static final String EXTRA_EXTRAS = "com.firebase.jobdispatcher.EXTRAS";

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL_RETRY = 1;
    public static final int RESULT_FAIL_NORETRY = 2;

    private final Map<JobParameters, Integer> startIds = new HashMap<>();

    public abstract boolean onStartJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        JobParameters job = new JobParameters(intent.getStringExtra(EXTRA_TAG), intent.getBundleExtra(EXTRA_EXTRAS));
        synchronized (startIds) {
            startIds.put(job, startId);
        }
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
        return START_NOT_STICKY;
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        Integer startId;
        synchronized (startIds) {
            startId = startIds.remove(job);
        }
        if (needsReschedule) {
            final Context app = getApplicationContext();
            final Intent again = new Intent(ACTION_EXECUTE).setClass(app, getClass());
            again.putExtra(EXTRA_TAG, job.getTag());
            if (job.getExtras() != null) {
                again.putExtra(EXTRA_EXTRAS, job.getExtras());
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    app.startService(again);
                }
            }, 30000L);
        }
        if (startId != null) {
            stopSelf(startId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
