// Stand-in for Firebase Analytics' FirebaseAnalytics: nothing is sent; logEvent records each
// event (name and a copy of its parameters) in a process-wide list that a test reads with
// getLoggedEvents() and empties with clearLoggedEvents(). Event/Param hold the standard names.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static final List<Pair<String, Bundle>> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        synchronized (loggedEvents) {
            loggedEvents.add(Pair.create(name, params == null ? null : new Bundle(params)));
        }
    }

    /** The events logged so far, oldest first: (name, parameters) (for tests). */
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }

    /** Forgets the events logged so far (for tests). */
    public static void clearLoggedEvents() {
        synchronized (loggedEvents) {
            loggedEvents.clear();
        }
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
        public static final String SHARE = "share";
        public static final String VIEW_ITEM = "view_item";

        protected Event() {
        }
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";

        protected Param() {
        }
    }
}
