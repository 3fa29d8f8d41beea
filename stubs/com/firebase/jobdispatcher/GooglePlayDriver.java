// Stand-in for Firebase JobDispatcher's GooglePlayDriver, without Google Play services: schedule()
// starts the job's service at once with Context.startService (action JobService.ACTION_EXECUTE,
// extras JobService.EXTRA_TAG and JobService.EXTRA_EXTRAS); a recurring job is started again
// every windowEnd seconds (at least 1) on the main looper until cancelled. A job whose tag is
// already scheduled is kept unless the new one replaces it. cancel(tag) / cancelAll() forget the
// jobs and stop their services. Scheduled jobs are shared by all drivers of the process.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GooglePlayDriver implements Driver {
    private static final Map<String, Job> scheduled = new HashMap<>();
    private static Handler handler;

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    private static synchronized Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    public int schedule(Job job) {
        synchronized (scheduled) {
            Job current = scheduled.get(job.getTag());
            if (current != null) {
                if (!job.shouldReplaceCurrent()) {
                    return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
                }
                cancel(job.getTag());
            }
            scheduled.put(job.getTag(), job);
        }
        run(job);
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }

    private void run(final Job job) {
        Intent intent = new Intent(JobService.ACTION_EXECUTE).setClass(context, job.getService());
        intent.putExtra(JobService.EXTRA_TAG, job.getTag());
        if (job.getExtras() != null) {
            intent.putExtra(JobService.EXTRA_EXTRAS, job.getExtras());
        }
        context.startService(intent);
        if (job.isRecurring()) {
            long period = Math.max(1, job.getTrigger().getWindowEnd()) * 1000L;
            handler().postAtTime(new Runnable() {
                @Override
                public void run() {
                    synchronized (scheduled) {
                        if (scheduled.get(job.getTag()) != job) return;
                    }
                    GooglePlayDriver.this.run(job);
                }
            }, job, android.os.SystemClock.uptimeMillis() + period);
        }
    }

    @Override
    public int cancel(String tag) {
        Job job;
        synchronized (scheduled) {
            job = scheduled.remove(tag);
        }
        if (job != null) {
            handler().removeCallbacksAndMessages(job);
            context.stopService(new Intent(context, job.getService()));
        }
        return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
    }

    @Override
    public int cancelAll() {
        ArrayList<String> tags;
        synchronized (scheduled) {
            tags = new ArrayList<>(scheduled.keySet());
        }
        for (String tag : tags) {
            cancel(tag);
        }
        return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
    }
}
