// Stand-in for the Mobile Ads SDK's MobileAds: initialize() only records that it ran (no ad
// network here).
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    /** Whether initialize ran (not in Google's API; for tests). */
    public static boolean isInitialized() {
        return initialized;
    }
}
