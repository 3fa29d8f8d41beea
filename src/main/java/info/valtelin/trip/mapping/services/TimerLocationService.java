/*
 * Runs as a one-shot job that starts the shared LocationUpdater for a trip and holds the job
 * thread so that a fix can arrive before success is reported. The trip comes as JSON under the key
 * TimerLocationService and is rebuilt into a SaveTripBean with Gson. Fixes arrive on the updater's
 * thread through resultListener, which sets locationReceived and passes the last location to
 * TripLocationTracker. How long the job waits depends on the accuracy preference, and onDestroy
 * stops the updater.
 */
package info.valtelin.trip.mapping.services;

import android.location.Location;

import androidx.preference.PreferenceManager;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.SimpleJobService;
import com.google.android.gms.location.LocationResult;
import com.google.gson.Gson;

import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.utils.TripLocationTracker;

/**
 * 一定時間間隔で起動する単発起動位置情報取得サービス
 */
public class TimerLocationService extends SimpleJobService {
    /**
     * Stays null when the job ran without extras, so onDestroy then skips stopping.
     */
    private LocationUpdater locationUpdater = null;
    private SaveTripBean tripBean;
    /**
     * Set from the location callback thread and read from the job thread.
     */
    private volatile boolean locationReceived = false;

    LocationUpdater.LocationResultListener resultListener = new LocationUpdater.LocationResultListener() {
        @Override
        public void onResult(LocationResult result) {
            // Set before the null check, so even an empty result counts as received for the wait
            // check in onRunJob.
            locationReceived = true;
            if (result == null) {
                Logger.logNotice("\u4f4d\u7f6e\u60c5\u5831\u3092\u53d6\u5f97\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f");
            } else {
                Logger.logDebug("TimerLocationService\u304b\u3089\u5ea7\u6a19\u53d6\u5f97");
                Location location = result.getLastLocation();
                TripLocationTracker.getInstance(TimerLocationService.this, tripBean).onLocationChanged(location);
            }
        }
    };

    @Override
    public int onRunJob(JobParameters jobParameters) {
        // RESULT_FAIL_RETRY asks the dispatcher to run the job again later.
        if (jobParameters.getExtras() == null) {
            // データを受け取れなかった場合はリトライ指定
            Logger.logInfo("TimerLocationService#RESULT_FAIL_RETRY");
            return RESULT_FAIL_RETRY;
        } else {
            String jobParameterJson = jobParameters.getExtras().getString("TimerLocationService");
            // JSONをSaveTripBeanに再生
            tripBean = new Gson().fromJson(jobParameterJson, SaveTripBean.class);

            // 座標取得を開始
            locationUpdater = LocationUpdater.getInstance(this, resultListener);
            // With this job service as context, start only logs and returns when no location
            // permission is held, and the wait below still happens.
            locationUpdater.start();
        }

        // プリファレンスから取得頻度関連設定を取り出し
        // 設定に応じて待機時間を決定
        String accuracyValueStr = PreferenceManager.getDefaultSharedPreferences(this).getString(
                getString(R.string.accuracy_preference_key), null);
        // One second is the wait when the preference has never been set, and any number other than
        // 0, 1 or 2 also keeps it.
        long delayMillis = 1000L;
        if (accuracyValueStr != null) {
            int accuracyValue = Integer.valueOf(accuracyValueStr).intValue();
            switch (accuracyValue) {
                case 0:
                    // Example: with value 0 the job waits at most 3333 ms, shorter than the 10 s
                    // fastest interval LocationUpdater sets for the same value.
                    delayMillis = 3333L;
                    break;
                case 1:
                    delayMillis = 10000L;
                    break;
                case 2:
                    delayMillis = 20000L;
                    break;
            }
        }
        try {
            // The flag is checked only once, so the job sleeps the full delay even if a fix
            // arrives meanwhile, and it returns success whether or not one came.
            if (locationReceived == false) {
                // まだ座標を受け取っていなければ待つ
                Logger.logInfo("SLEEP: " + delayMillis + "ms");
                Thread.sleep(delayMillis);
            }
        } catch (InterruptedException ie) {
            // An interrupt only cuts the wait short; the job still reports success.
            Logger.logInfo("\u5272\u308a\u8fbc\u307f\u4f8b\u5916\u304c\u767a\u751f");
        }

        Logger.logInfo("TimerLocationService#RESULT_SUCCESS");
        return RESULT_SUCCESS;
    }

    @Override
    public void onCreate() {
        Logger.logInfo("TimerLocationService#onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Stopping here also ends updates for FusedLocationService, because both services share
        // the one LocationUpdater instance.
        if (locationUpdater != null) {
            locationUpdater.stop();
        }
        Logger.logInfo("TimerLocationService#onDestroy");
        super.onDestroy();
    }
}
