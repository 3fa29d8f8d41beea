package info.valtelin.trip.mapping.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * 広告（AdMob）の初期化、リクエスト作成、バナー表示
 */
public class AdUtils {
    public static void initialize(Context context) {
        MobileAds.initialize(context);
    }

    public static AdRequest buildAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    /**
     * Adds a new banner to the container and starts loading it; the caller pauses, resumes and
     * destroys the returned view.
     */
    public static AdView createBannerAdView(Context context, Activity activity, FrameLayout container, String unitId) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(unitId);
        container.addView(adView);
        adView.loadAd(buildAdRequest(context));
        return adView;
    }
}
