/*
 * Runs as a foreground service that keeps receiving location updates for one trip and passes each
 * fix to the trip tracker. onStartCommand first reads the SaveTripBean from the intent extras. It
 * then builds a notification whose text reflects the accuracy preference and whose taps open
 * either the stop screen or the spot screen, goes foreground, and finally starts the shared
 * LocationUpdater with resultListener. Location batches arrive through resultListener, which hands
 * the last location of each batch to TripLocationTracker together with the stored tripBean.
 * onDestroy and onTaskRemoved stop the updater, and binding is not offered because onBind returns
 * null.
 */
package info.valtelin.trip.mapping.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.location.LocationResult;

import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.activities.HomeTabActivity;
import info.valtelin.trip.mapping.activities.SpotActivity;
import info.valtelin.trip.mapping.activities.StopLocationServiceActivity;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.utils.TripLocationTracker;

import java.util.Date;
import java.util.Random;

/**
 * 位置情報取得サービス
 */
public class FusedLocationService extends Service {

    /**
     * Assigned only in onStartCommand, so it is null until the first start, which is why onDestroy
     * and onTaskRemoved check it before stopping.
     */
    private LocationUpdater locationUpdater = null;
    /**
     * Trip taken from the start intent; resultListener reads it for every fix, so a later start
     * redirects all following updates to the new trip.
     */
    private SaveTripBean tripBean;

    /**
     * Runs on the LocationUpdater's handler thread rather than the main thread, because start
     * registers the callback with that thread's looper.
     */
    LocationUpdater.LocationResultListener resultListener = new LocationUpdater.LocationResultListener() {
        @Override
        public void onResult(LocationResult result) {
            if (result == null) {
                Logger.logNotice("\u4f4d\u7f6e\u60c5\u5831\u3092\u53d6\u5f97\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f");
            } else {
                Logger.logDebug("FusedLocationService\u304b\u3089\u5ea7\u6a19\u53d6\u5f97");
                // Only the newest location of a batch is forwarded; earlier fixes in the same
                // result are not passed on.
                Location location = result.getLastLocation();
                TripLocationTracker.getInstance(FusedLocationService.this, tripBean).onLocationChanged(location);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logNotice("FusedLocationService#onBind");
        // A null binder means clients cannot bind, so the service is used only through
        // startService-style starts.
        return null;
    }

    @Override
    public void onCreate() {
        Logger.logInfo("FusedLocationService#onCreate");
    }

    @Override
    public void onDestroy() {
        // Because LocationUpdater is a single shared instance, stopping it here also ends updates
        // that TimerLocationService registered on the same instance.
        if (locationUpdater != null) {
            locationUpdater.stop();
        }
        Logger.logInfo("FusedLocationService#onDestroy");
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.logNotice("FusedLocationService#onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it recreates a START_STICKY service after killing
        // it; no trip can be restored then, so the service asks not to be restarted again.
        if (intent == null) {
            Logger.logError("FusedLocationService#onStartCommand without intent");
            // インテントがnullの場合は再起動しない
            return START_NOT_STICKY;
        }

        Logger.logInfo("FusedLocationService#onStartCommand");

        // 引き渡したSaveTripBeanを取得
        Bundle extras = intent.getExtras();
        // The key and the SaveTripBean type must match what the starting code put in the extras;
        // tripBean is used below for the notification title and the spot screen.
        tripBean = (SaveTripBean) extras.getSerializable("BUNDLE_TRIP_BEAN");

        // 取得頻度設定に応じた表示文言を決定
        String accuracyText = null;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // 取得頻度関連設定を取り出し
            String accuracyValueStr = prefs.getString(getString(R.string.accuracy_preference_key), null);
            if (accuracyValueStr == null) {
                // プリファレンスが空の場合はデフォルトとして高精度を設定
                accuracyText = getString(R.string.location_service_priority_high);
            } else {
                // Integer.valueOf throws NumberFormatException for non-numeric text; that is an
                // IllegalArgumentException, so it is caught and accuracyText stays null.
                int accuracyValue = Integer.valueOf(accuracyValueStr).intValue();
                // Values other than 0, 1 and 2 match no case and leave accuracyText null, so the
                // accuracy line of the notification is shown empty.
                switch (accuracyValue) {
                    case 0:
                        accuracyText = getString(R.string.location_service_priority_high);
                        break;
                    case 1:
                        accuracyText = getString(R.string.location_service_priority_middle);
                        break;
                    case 2:
                        accuracyText = getString(R.string.location_service_priority_low);
                        break;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.logException(e);
        }

        // 停止ボタンのインテントを作成
        Intent stopIntent = new Intent(this, StopLocationServiceActivity.class);
        // Request code 1 keeps this PendingIntent distinct from the one for the spot screen, and
        // FLAG_UPDATE_CURRENT lets a later start refresh an existing match instead of reusing old
        // extras.
        PendingIntent stopPendingIntent = PendingIntent.getActivity(this, 1, stopIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // トリップスポット画面のインテントを作成
        Intent homeIntent = new Intent(this, HomeTabActivity.class);
        // SINGLE_TOP avoids a second HomeTabActivity when one is already on top of the stack.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // This intent and homeIntent are launched together by getActivities, so HomeTabActivity
        // sits below SpotActivity and pressing back from the spot screen returns home.
        Intent tripSpotIntent = new Intent(this, SpotActivity.class)
                .putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_SPOT")
                .putExtra("BUNDLE_TRIP_BEAN", tripBean);

        // 上記のインテントからPendingIntentを作成
        PendingIntent tripSpotPendingIntent = PendingIntent.getActivities(this, 0, new Intent[] {homeIntent, tripSpotIntent},
                PendingIntent.FLAG_UPDATE_CURRENT);

        // カスタムレイアウトの作成
        RemoteViews customView = new RemoteViews(this.getPackageName(), R.layout.notification_service_view);
        customView.setImageViewResource(R.id.content_icon_image, R.drawable.ic_notification);
        customView.setTextViewText(R.id.content_title_text, tripBean.getTripName());
        customView.setTextViewText(R.id.content_message_text, getString(R.string.location_service_running_message));
        customView.setTextViewText(R.id.content_accuracy_text, accuracyText);
        customView.setTextViewText(R.id.content_action_button, getString(R.string.location_service_stop_button));
        customView.setOnClickPendingIntent(R.id.content_action_button, stopPendingIntent);
        // Tapping the body of the notification opens the spot screen; only the action button leads
        // to the stop screen.
        customView.setOnClickPendingIntent(R.id.content_action_view, tripSpotPendingIntent);

        // 通知のIDを生成
        Random rand = new Random(new Date().getTime());
        // The generator is seeded with the current time in milliseconds, so each start uses a
        // fresh id rather than a fixed one.
        int notificationId = rand.nextInt();
        // 通知を構成
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                getString(R.string.channelId_01));
        // The channel named by channelId_01 must already exist for the notification to be shown on
        // Android 8 and later.
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setCustomContentView(customView);
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        Notification notification = builder.build();
        // サービスの上位化
        startForeground(notificationId, notification);

        // 座標取得を開始
        locationUpdater = LocationUpdater.getInstance(this, resultListener);
        // getInstance hands an existing instance this service's listener, but it keeps the
        // LocationRequest built from the preferences at its first creation.
        locationUpdater.start();

        // サービスが終了された場合に再起動されるようにする
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the app's task away ends location updates here, while the service itself is left
        // to the system.
        if (locationUpdater != null) {
            locationUpdater.stop();
        }
        Logger.logInfo("FusedLocationService#onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.logNotice("FusedLocationService#onUnbind");
        return super.onUnbind(intent);
    }

}
