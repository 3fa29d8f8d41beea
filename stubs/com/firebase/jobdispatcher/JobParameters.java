// Stand-in for Firebase JobDispatcher's JobParameters: the tag and extras of the job a JobService
// runs.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class JobParameters {
    private final String tag;
    private final Bundle extras;

    public JobParameters(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public String getTag() {
        return tag;
    }

    /** The job's extras, or null when it had none. */
    public Bundle getExtras() {
        return extras;
    }
}
