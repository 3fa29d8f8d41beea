/*
 * Wraps the fused location provider in one shared instance. getInstance creates that instance
 * once, building a LocationRequest from the accuracy preference, and on later calls only swaps in
 * the caller's context and listener. start checks location permission, then registers this object
 * as the callback on a fresh HandlerThread's looper; stop unregisters it and quits that thread.
 * Each LocationResult goes through onLocationResult to the current listener, so only the latest
 * caller of getInstance hears results, and a stop from either service ends updates for both.
 */
package info.valtelin.trip.mapping.services;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.HandlerThread;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;

/**
 * Process-wide singleton that receives fused-location updates and forwards each batch to the
 * listener of the latest getInstance call.
 */
public class LocationUpdater extends LocationCallback {

    /** 生成時に受け取るコンテキスト */
    private Context context;
    /** 統合LocationClient */
    private FusedLocationProviderClient client;
    /** 座標取得リクエスト */
    private LocationRequest request;
    /** インスタンス */
    private static LocationUpdater instance = null;
    /** 座標取得結果をコールバックするためのリスナー */
    private LocationResultListener listener;
    /** 座標を受け取るスレッド(stopで終了する) */
    private HandlerThread thread;

    /**
     * プライベートコンストラクタ
     * @param context コンテキスト
     * @param listener 結果を受け取るリスナー
     */
    private LocationUpdater(Context context, LocationResultListener listener) {
        // The context must be assigned before createLocationRequest runs below, since that method
        // reads preferences through it.
        this.context = context;
        this.listener = listener;

        this.client = LocationServices.getFusedLocationProviderClient(context);
        this.request = createLocationRequest();
    }

    /**
     * 位置情報取得リクエストオブジェクトの作成
     * @return LocationRequestオブジェクト
     */
    private LocationRequest createLocationRequest() {
        LocationRequest request = new LocationRequest();

        // 取得頻度関連設定を取り出し
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String accuracyValueStr = prefs.getString(context.getString(R.string.accuracy_preference_key), null);
        // A missing preference falls back to the same priority and timing as value 0.
        if (accuracyValueStr == null) {
            // プリファレンスが空の場合はデフォルトとして高精度を設定
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // 取得間隔を設定
            request.setInterval(30000L).setFastestInterval(10000L).setMaxWaitTime(30000L);
        } else {
            // A non-numeric preference throws NumberFormatException out of the constructor, and a
            // number other than 0, 1 or 2 leaves the request at LocationRequest's defaults.
            int accuracyValue = Integer.valueOf(accuracyValueStr).intValue();
            switch (accuracyValue) {
                case 0:
                    request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    // 取得間隔を設定
                    request.setInterval(30000L).setFastestInterval(10000L).setMaxWaitTime(30000L);
                    break;
                case 1:
                    request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                    // 取得間隔を設定
                    request.setInterval(60000L).setFastestInterval(30000L).setMaxWaitTime(60000L);
                    break;
                case 2:
                    // Values 1 and 2 share the balanced priority and differ only in timing: for 2,
                    // updates are wanted every 180 s, no faster than every 60 s, with batched
                    // delivery waiting at most 60 s.
                    request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                    // 取得間隔を設定
                    request.setInterval(180000L).setFastestInterval(60000L).setMaxWaitTime(60000L);
                    break;
            }
        }

        return request;
    }

    /**
     * 自分のインスタンスを返す
     * @param context コンテキスト
     * @param listener 結果を受け取るリスナー
     * @return LocationUpdaterインスタンス
     */
    public static LocationUpdater getInstance(Context context, LocationResultListener listener) {
        if (instance == null) {
            instance = new LocationUpdater(context, listener);
        }
        // A later call hands its context and listener on; the client and the LocationRequest stay
        // those of the first creation.
        instance.context = context;
        instance.listener = listener;
        return instance;
    }

    /**
     * 座標取得を開始する
     */
    public void start() {
        // Updates are requested when either fine or coarse permission is held; start returns
        // without registering only when both are missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 位置情報の権限がなければ要求してreturnする
            Logger.logInfo("Permission required.");
            // From a service context no permission dialog can be shown, so start just returns and
            // no updates arrive.
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
            return;
        }

        // Each start creates a new thread, which stop quits.
        thread = new HandlerThread("LocationHandlerThread");
        thread.start();
        // Passing the thread's looper makes onLocationResult, and so the listener, run on that
        // background thread.
        client.requestLocationUpdates(request, this, thread.getLooper());
    }

    /**
     * 座標更新を停止する
     */
    public void stop() {
        // Deliveries are removed before the thread that would run them is quit.
        client.removeLocationUpdates(this);
        if (thread != null) {
            // quitSafely lets location callbacks already queued finish before the looper ends.
            thread.quitSafely();
        }
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        // The listener is whichever one getInstance set last, so results go to the most recently
        // started service.
        listener.onResult(locationResult);
    }

    public interface LocationResultListener {
        public void onResult(LocationResult result);
    }
}
