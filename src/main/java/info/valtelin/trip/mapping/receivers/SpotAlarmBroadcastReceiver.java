/*
 * Turns an alarm broadcast for one spot into a notification. The trip and spot arrive as JSON
 * extras and are rebuilt with Gson. The range unit comes from shared preferences, and sound,
 * vibration and light follow preference switches. The action button opens a two-activity stack,
 * with the home screen under the spot detail screen, and passes an extra that tells the detail
 * screen which notification flag to clear. The notification is posted under the spot's id, so a
 * repeated alarm for the same spot replaces the earlier one.
 */
package info.valtelin.trip.mapping.receivers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;

import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.activities.HomeTabActivity;
import info.valtelin.trip.mapping.activities.SpotDetailActivity;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.utils.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SpotAlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set at the start of each onReceive and read only within that call.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent callIntent) {
        Logger.logInfo("AlarmBroadcastReceiverがBroadcastを受信しました");

        this.context = context;

        DateFormat.getDateFormat(context.getApplicationContext());

        //旅行情報のBeanを取得
        String tripBeanJson = callIntent.getStringExtra("BUNDLE_ALARM_TRIPBEAN_JSON");
        SaveTripBean tripBean = new Gson().fromJson(tripBeanJson, SaveTripBean.class);

        //スポット情報のBeanを取得
        String spotBeanJson = callIntent.getStringExtra("BUNDLE_ALARM_TIMELINEBEAN_JSON");
        // Gson returns null for a null JSON string, so a missing spot extra fails with a
        // NullPointerException at the first spot access.
        SpotBean spotBean = new Gson().fromJson(spotBeanJson, SpotBean.class);

        int range = 0;
        int subRange = 0;
        //SharedPreferencesを取得
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        //単位
        String rangeUnit = prefs.getString(this.context.getString(R.string.range_unit_preference_key), "0");
        //範囲を取得
        TypedArray entry_default_range = this.context.getResources().obtainTypedArray(R.array.entry_default_range);
        String rangeMainSetting = prefs.getString(this.context.getString(R.string.default_range_preference_key), null);
        if (rangeMainSetting != null) {
            // The preference stores an index into the entry_default_range array, not a distance;
            // an index with no entry yields 0.
            range = entry_default_range.getInt(Integer.valueOf(rangeMainSetting), 0);
        }
        //サブ範囲を取得
        String rangeSubSetting = prefs.getString(this.context.getString(R.string.default_sub_range_preference_key), null);
        if (rangeSubSetting != null) {
            subRange = entry_default_range.getInt(Integer.valueOf(rangeSubSetting), 0);
        }
        entry_default_range.recycle();

        String rangeStr = rangeUnit;
        // A unit value outside 0..2 keeps the preference-derived ranges and shows the raw unit
        // string; a non-numeric value throws NumberFormatException.
        switch (Integer.valueOf(rangeUnit)) {
            case 0:
                //meter
                rangeStr = this.context.getString(R.string.range_meter);
                // The spot's stored ranges are shown as meters unchanged, replacing the preference
                // values read above.
                range = spotBean.getRange();
                subRange = spotBean.getSubRange();
                break;
            case 1:
                //feet ft
                rangeStr = this.context.getString(R.string.range_feet);
                // Divides by 0.3048 and truncates, so a 100 m range shows as 328 ft.
                range = (int) (spotBean.getRange() / 0.3048);
                subRange = (int) (spotBean.getSubRange() / 0.3048);
                break;
            case 2:
                //yard yd
                rangeStr = this.context.getString(R.string.range_yard);
                // Same truncation with 0.9144, so a 100 m range shows as 109 yd.
                range = (int) (spotBean.getRange() / 0.9144);
                subRange = (int) (spotBean.getSubRange() / 0.9144);
                break;
        }
        //Intentを生成
        Intent homeInt = new Intent(context, HomeTabActivity.class);
        homeInt.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent spotInt = new Intent(context, SpotDetailActivity.class);
        //通知設定処理
        String message="";
        //通知がクリックされた時、どの通知表示メッセージを通知クリアメッセージに設定するかセット
        if (spotBean.getSubNotificationStatus() == 1) {
            message=String.format(context.getString(R.string.notification_message_spot_sub), spotBean.getItemName(), subRange, rangeStr);
            spotInt.putExtra("BUNDLE_NOTIFICATION_MESSAGE", "BUNDLE_SUB_NOTIFICATION_CLEAR");
        } else if (spotBean.getNotificationStatus() == 1) {
            message=String.format(context.getString(R.string.notification_message_spot), spotBean.getItemName(), range, rangeStr);
            spotInt.putExtra("BUNDLE_NOTIFICATION_MESSAGE", "BUNDLE_NOTIFICATION_CLEAR");
        } else {
            Logger.logNotice("有効な通知設定が見つかりませんでした");
        }
        //詳細画面を表示する
        spotInt.putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_DETAIL_VIEW");
        //渡すBeanをIntentに設定
        spotInt.putExtra("BUNDLE_TRIP_BEAN", tripBean);
        spotInt.putExtra("BUNDLE_SPOT_BEAN", spotBean);
        //作成したspotIntentを保管
        List<Intent> notiIntentList = new ArrayList<Intent>();

        notiIntentList.add(homeInt);
        notiIntentList.add(spotInt);
        // getActivities builds the back stack in array order, so the spot detail opens above home.
        // The spot id as request code keeps each spot's PendingIntent separate, and
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
        PendingIntent stackBuilderPending = PendingIntent.getActivities(context, Integer.valueOf(spotBean.getId()), notiIntentList.toArray(new Intent[notiIntentList.size()]), PendingIntent.FLAG_UPDATE_CURRENT);


        String ringUri = prefs.getString(context.getString(R.string.alarm_preference_key), null);
        String ringUriStr = prefs.getString(context.getString(R.string.alarm_url_preference_key), null);
        //通知音の設定
        //未設定の場合はデフォルト通知音、空の場合はサイレント、値がある場合はその通知音を設定
        Uri ringToneUri;
        ringToneUri = null;
        // With no stored sound preference the system default sound plays; a stored preference with
        // no URI string leaves null, which sets no sound.
        if (ringUri == null) {
            ringToneUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        } else if (ringUriStr != null) {
            ringToneUri = Uri.parse(ringUriStr);
        }
        //バイブ設定
        boolean vibPref = prefs.getBoolean(context.getString(R.string.vibration_preference_key), true);
        //spot用にオリジナルバイブを設定
        long[] vibPattern;
        vibPattern = new long[1];
        vibPattern[0] = 0;
        //バイブ設定を有効に（デフォルト値）
        if (vibPref) {
            //振動のパターン 短い短い長い 1000msの無音 2500ms長い強い振動 1000msの無音 2500ms長い強い振動 1000msの無音 2500ms長い強い振動
            vibPattern = new long[]{0, 500, 500, 500, 500, 1000, 1000, 1000, 1000, 2500, 1000, 2500, 1000, 2500};
        }
        //ライト設定
        boolean ledPref = prefs.getBoolean(context.getString(R.string.led_preference_key), true);
        int ledOn = 0;
        int ledOff = 0;
        //ライト設定を有効に（デフォルト値）
        if (ledPref) {
            // When the preference is on, the LED blinks 1000 ms on and 3000 ms off; when it is
            // off, both times stay zero.
            ledOn = 1000;
            ledOff = 3000;
        }

        Bitmap largeBitmap = null;

        //スポット画像が設定されている場合はデフォルトアイコンの代わりに表示する
        if (!TextUtils.isEmpty(spotBean.getThumbnailPath())) {
            try {
                largeBitmap = ImageUtils.decodeThumbnailSafely(context, Uri.parse(spotBean.getThumbnailPath()));
            } catch (IOException e) {
                // A decode failure falls back to the launcher icon, so a set but unreadable
                // thumbnail still produces an expanded picture.
                Logger.logException(e);
                //エラー時にアプリのアイコンを表示
                largeBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher);
            }
        }

        //通知の設定
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.channelId_01));
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setLargeIcon(largeBitmap);
        // ステータスバーに通知が表示された時に、ステータスバーに表示されるテキストを設定
        builder.setTicker(spotBean.getItemName());

        builder.setContentText(message);
        // 通知の表示が展開された時に、大きい方のアイコンとタイトルと文章を設定
        builder.setContentTitle(spotBean.getItemName());
        if(!TextUtils.isEmpty(spotBean.getMemo())) {
            builder.setSubText(spotBean.getMemo());
        }
        builder.setWhen(System.currentTimeMillis());
        builder.setSound(ringToneUri);
        builder.setVibrate(vibPattern);
        builder.setLights(Color.BLUE, ledOn, ledOff);
        // Only the action button carries the PendingIntent; no content intent is set for a tap on
        // the notification body.
        builder.addAction(R.drawable.ic_clear, context.getString(R.string.notification_button_clear), stackBuilderPending);
        //大きい表示
        if (largeBitmap != null) {
            // The style attaches itself to the builder, so build() below includes it.
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
            bigPictureStyle.bigPicture(largeBitmap);
            bigPictureStyle.setBigContentTitle(spotBean.getItemName());
            bigPictureStyle.setSummaryText(message);
        }

        Notification notification = builder.build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The tag plus the spot id identify the notification; posting again with the same pair
        // replaces it.
        notificationManager.notify(context.getString(R.string.app_view_name), Integer.valueOf(spotBean.getId()), notification);
    }


}
