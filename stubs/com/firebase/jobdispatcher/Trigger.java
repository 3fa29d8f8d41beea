// Stand-in for Firebase JobDispatcher's Trigger: when a job runs, as a window of seconds from
// scheduling (executionWindow); a recurring job repeats every windowEnd seconds.
package com.firebase.jobdispatcher;

public final class Trigger {
    private final int windowStart;
    private final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("bad execution window: " + windowStart + ".." + windowEnd);
        }
        return new Trigger(windowStart, windowEnd);
    }

    public int getWindowEnd() {
        return windowEnd;
    }
}
