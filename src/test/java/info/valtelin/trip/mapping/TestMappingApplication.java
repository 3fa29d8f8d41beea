package info.valtelin.trip.mapping;

import java.lang.reflect.Field;

import info.valtelin.common.logging.AnalyticsTracker;

/**
 * Robolectric takes this class in place of MappingApplication (the "Test" prefix) and makes a new
 * one for each test in the same process, while statics stay: the tracker of the previous test is
 * dropped first, so that AnalyticsTracker.initialize still runs once per application,
 * FileProvider forgets the previous application's folders, and material's SnackbarManager, which
 * holds a queued snackbar only weakly, starts empty instead of keeping the previous test's one.
 */
public class TestMappingApplication extends MappingApplication {

    @Override
    public void onCreate() {
        try {
            Field instance = AnalyticsTracker.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                    .getDeclaredField("snackbarManager");
            snackbars.setAccessible(true);
            snackbars.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        TestSupport.forgetFileProviderRoots();
        super.onCreate();
    }
}
