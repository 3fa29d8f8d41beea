/*
 * Initialises the analytics tracker once, when the application process is created.
 */
package info.valtelin.trip.mapping;

import android.app.Application;

import info.valtelin.common.logging.AnalyticsTracker;

/**
 * アプリケーション：起動時に一度だけアナリティクスを初期化する
 */
public class MappingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsTracker.initialize(this);
    }
}
