/*
 * Turns a trip alarm broadcast into a reminder notification about a trip's start or end. The trip
 * arrives as JSON, and the sign of an integer offset extra chooses between a before-start message
 * with the start date and an after-end message with the end date. Sound, vibration and light
 * follow the same preference rules as the spot reminder. Tapping opens the home screen on the
 * trip's spot list and dismisses the notification.
 */
package info.valtelin.trip.mapping.receivers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;

import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.activities.HomeTabActivity;
import info.valtelin.trip.mapping.contents.SaveTripBean;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;

public class TripAlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Refreshed on every broadcast with the date format for the device's current settings.
     */
    private DateFormat dateFormat;

    @Override
    public void onReceive(Context context, Intent callIntent) {
        Logger.logInfo("AlarmBroadcastReceiverがBroadcastを受信しました");

        dateFormat = android.text.format.DateFormat.getDateFormat(context.getApplicationContext());

        //旅行情報のBeanを取得
        String tripBeanJson = callIntent.getStringExtra("BUNDLE_ALARM_TRIPBEAN_JSON");
        SaveTripBean tripBean = new Gson().fromJson(tripBeanJson, SaveTripBean.class);

        // A missing offset defaults to 0, which matches neither branch below, so message and day
        // stay empty.
        int offset = callIntent.getIntExtra("BUNDLE_ALARM_OFFSET", 0);

        String message = "";
        String day = "";
        if (offset < 0) {
            message = context.getString(R.string.notification_message_beforeday);
            // A negative offset selects the before-day text and the trip's start date.
            day = dateFormat.format(tripBean.getTermFrom());
        } else if (offset > 0) {
            message = context.getString(R.string.notification_message_nextday);
            day = dateFormat.format(tripBean.getTermTo());
        }

        //Intentを生成
        Intent homeInt = new Intent(context, HomeTabActivity.class);
        //1画面目はスポットの一覧を表示させる。
        homeInt.putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_SPOT");
        //渡すBeanをIntentに設定
        homeInt.putExtra("BUNDLE_TRIP_BEAN", tripBean);

        //Activityがスタックに存在する場合はすべて消して生成する
        homeInt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        //通知時のIntentを生成(旅行ごとのリクエストコードで、他の旅行の通知を上書きしない)
        PendingIntent pend = PendingIntent.getActivity(context, Integer.valueOf(tripBean.getId()), homeInt, PendingIntent.FLAG_UPDATE_CURRENT);

        //SharedPreferencesを取得
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String ringUri = prefs.getString(context.getString(R.string.alarm_preference_key), null);
        String ringUriStr = prefs.getString(context.getString(R.string.alarm_url_preference_key), null);
        //通知音の設定
        //未設定の場合はデフォルト通知音、空の場合はサイレント、値がある場合はその通知音を設定
        Uri ringToneUri = null;
        if (ringUri == null) {
            ringToneUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        } else if (ringUriStr != null) {
            ringToneUri = Uri.parse(ringUriStr);
        }
        //バイブ設定
        boolean vibPref = prefs.getBoolean(context.getString(R.string.vibration_preference_key), true);
        long[] vibPattern;
        //振動の設定
        vibPattern = new long[1];
        vibPattern[0] = 0;
        if (vibPref) {
            //振動のパターン 短い短い長い
            vibPattern[0] = 0;
            // Read as a 0 ms delay, then 250 on, 250 off, 500 on, 500 off, 1000 on and 1000 off.
            vibPattern = new long[]{vibPattern[0], 250, 250, 500, 500, 1000, 1000};
        }
        //ライト設定
        boolean ledPref = prefs.getBoolean(context.getString(R.string.led_preference_key), true);
        int ledOn = 0;
        int ledOff = 0;
        //ライト設定を有効に（デフォルト値）
        if (ledPref) {
            ledOn = 1000;
            ledOff = 3000;
        }

        Bitmap largeBitmap;

        // The thumbnail path is opened as an app asset, not as a content URI; try-with-resources
        // closes the stream after decoding.
        try (InputStream asset = context.getResources().getAssets().open(tripBean.getTripThumbnailPath())) {
            // Create a bitmap from asset's input stream.
            largeBitmap = BitmapFactory.decodeStream(asset);
        } catch (IOException ex) {
            // Any asset read failure falls back to the launcher icon.
            largeBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_launcher);
        }

        //通知の設定
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.channelId_03));
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setLargeIcon(largeBitmap);
        // ステータスバーに通知が表示された時に、ステータスバーに表示されるテキストを設定
        builder.setTicker(tripBean.getTripName());

        // The message resource is used as a format string with the trip name as its argument.
        builder.setContentText(String.format(message, tripBean.getTripName()));
        // 通知の表示が展開された時に、大きい方のアイコンとタイトルと文章を設定
        builder.setContentTitle(tripBean.getTripName());
        builder.setSubText(tripBean.getTripNote());
        builder.setSubText(day);
        builder.setWhen(System.currentTimeMillis());
        builder.setSound(ringToneUri);
        builder.setVibrate(vibPattern);
        builder.setLights(Color.BLUE, ledOn, ledOff);
        builder.setContentIntent(pend);
        // Together with the content intent, auto-cancel removes the notification when it is
        // tapped.
        builder.setAutoCancel(true);

        Notification notification = builder.build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The trip id is the notification id under the shared app tag, so a later alarm for the
        // same trip replaces this one.
        notificationManager.notify(context.getString(R.string.app_view_name), Integer.valueOf(tripBean.getId()), notification);
    }
}
