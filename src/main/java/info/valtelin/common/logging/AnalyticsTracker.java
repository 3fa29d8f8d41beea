/*
 * Wraps one Firebase Analytics instance in a process-wide singleton. initialize must run exactly
 * once, before any getInstance call; otherwise either method throws IllegalStateException.
 * logEvent passes an event name and a parameter Bundle straight to Firebase.
 */
package info.valtelin.common.logging;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * アナリティクストラッカー
 */
public final class AnalyticsTracker {
    private static AnalyticsTracker instance;

    private final Context appContext;
    private FirebaseAnalytics analytics;

    private AnalyticsTracker(Context context) {
        // Keeping the application context instead of the passed one stops the singleton from
        // holding on to an Activity.
        this.appContext = context.getApplicationContext();
        analytics = FirebaseAnalytics.getInstance(appContext);
    }

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }
        instance = new AnalyticsTracker(context);
    }

    public void logEvent(final String name, Bundle bundle) {
        analytics.logEvent(name, bundle);
    }
}
