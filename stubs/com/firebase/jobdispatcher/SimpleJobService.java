// Stand-in for Firebase JobDispatcher's SimpleJobService: runs onRunJob on a background thread,
// then, on the main looper, finishes the job (RESULT_FAIL_RETRY asks for a retry) and so stops
// the service.
package com.firebase.jobdispatcher;

import android.os.Handler;
import android.os.Looper;

public abstract class SimpleJobService extends JobService {
    public abstract int onRunJob(JobParameters job);

    @Override
    public boolean onStartJob(final JobParameters job) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = onRunJob(job);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        jobFinished(job, result == RESULT_FAIL_RETRY);
                    }
                });
            }
        }, "SimpleJobService").start();
        return true;
    }
}
