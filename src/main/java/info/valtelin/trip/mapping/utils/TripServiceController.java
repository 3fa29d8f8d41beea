/*
 * Starts and stops location tracking for one trip, either as a service started directly or as a
 * recurring FirebaseJobDispatcher job that runs TimerLocationService. Each start stores the trip
 * id under PREF_LOCATION_RUNNING_TRIP_ID and each stop removes it, so the key reflects the last
 * call, not which method is running. The trip either comes from the caller or, with the second
 * constructor, is looked up by _id through the trip content provider.
 */
package info.valtelin.trip.mapping.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;
import com.google.gson.Gson;

import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.contents.CursorBeanMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.data.TripColumns;
import info.valtelin.trip.mapping.services.FusedLocationService;
import info.valtelin.trip.mapping.services.TimerLocationService;

public class TripServiceController {
    private Context context;
    private SaveTripBean trip;

    public TripServiceController(Context context, SaveTripBean trip) {
        this.context = context;
        this.trip = trip;
    }

    /**
     * The loop keeps the last row read; when no row matches, NullPointerException is thrown with
     * the id in its message, so no instance exists without a trip.
     */
    public TripServiceController(Context context, String systemId) {
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(TripColumns.CONTENT_URI, null, "_id = ?", new String[]{systemId}, null);
        SaveTripBean tripBean = null;
        if (c != null && c.moveToFirst()) {
            do {
                tripBean = CursorBeanMapper.readTripBean(c);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        if (tripBean == null) {
            throw new NullPointerException("指定された旅行方法が見つかりませんでした:" + systemId);
        }
        this.context = context;
        this.trip = tripBean;
    }

    /**
     * Fused位置情報サービスを起動する。
     * @return true:サービス起動成功
     */
    public boolean startFusedLocationService() {
        Logger.logDebug("FusedLocationService開始");
        Intent serviceIntent = new Intent(context, FusedLocationService.class);
        serviceIntent.putExtra("BUNDLE_TRIP_BEAN", trip);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREF_LOCATION_RUNNING_TRIP_ID", trip.getId());
        editor.apply();
        Logger.logInfo(trip.getTripName() + "の旅行情報スポットが検知対象です");
        // Stopping first ends any running instance, so the start below begins a new one that
        // receives this trip's intent.
        context.stopService(serviceIntent);
        // From Android O a background start must go through startForegroundService, after which
        // the service has to call startForeground soon or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
        return true;
    }

    /**
     * タイマでの位置情報サービスを起動する
     */
    public boolean startTimerLocationService() {
        Logger.logDebug("TimerLocationService開始");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREF_LOCATION_RUNNING_TRIP_ID", trip.getId());
        editor.apply();
        Logger.logInfo(trip.getTripName() + "の旅行情報スポットが検知対象です");

        // 位置情報精度ごとに検出関係のタイマを設定する
        String accuracyValue = prefs.getString(context.getString(R.string.accuracy_preference_key), null);
        // Defaults apply only when no accuracy preference is stored; in seconds, as
        // Trigger.executionWindow expects.
        int windowStart = 30;
        int windowEnd = 60;
        if (accuracyValue != null) {
            switch (Integer.valueOf(accuracyValue)) {
                case 0:
                    // 10～30秒
                    windowStart = 10;
                    windowEnd = 30;
                    break;
                case 1:
                    // 30～60秒
                    windowStart = 30;
                    windowEnd = 60;
                    break;
                case 2:
                    // 60秒
                    windowStart = 60;
                    windowEnd = 60;
                    break;
                // Any other number gives a window from 0 to 0 seconds, so each run is asked for as
                // soon as possible.
                default:
                    windowStart = 0;
                    windowEnd = 0;
            }
        }
        Bundle bundle = new Bundle();
        // The job receives the trip as a Gson JSON string stored under the same name as the tag.
        bundle.putString("TimerLocationService", new Gson().toJson(trip));
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // Lifetime FOREVER keeps the recurring job across reboots, and setReplaceCurrent makes a
        // new schedule with this tag replace the old job instead of adding a second one.
        Job myJob = dispatcher.newJobBuilder()
                .setService(TimerLocationService.class)
                .setTag("TimerLocationService")
                .setTrigger(Trigger.executionWindow(windowStart, windowEnd))
                .setLifetime(Lifetime.FOREVER)
                .setRecurring(true)
                .setReplaceCurrent(true)
                .setExtras(bundle)
                .build();
        // schedule returns 0 on success; any other code is logged and the method reports false.
        int result = dispatcher.schedule(myJob);
        if (result == 0) {
            Logger.logDebug("windowStart:" + windowStart + ", windowEnd:" + windowEnd + " でスケジューリングしました");
            return true;
        } else {
            Logger.logError("スケジューリングに失敗しました: result = " + result);
            return false;
        }
    }

    public boolean stopFusedLocationService() {
        Logger.logDebug("FusedLocationService停止");
        Intent serviceIntent = new Intent(context, FusedLocationService.class);
        serviceIntent.putExtra("BUNDLE_TRIP_BEAN", trip);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Putting null removes the key, so readers see no running trip.
        editor.putString("PREF_LOCATION_RUNNING_TRIP_ID", null);
        editor.apply();
        context.stopService(serviceIntent);
        Logger.logInfo(trip.getTripName() + "の旅行情報スポットの検知を停止します");
        return true;
    }

    public boolean stopTimerLocationService() {
        Logger.logDebug("TimerLocationService停止");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREF_LOCATION_RUNNING_TRIP_ID", null);
        editor.apply();

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // The job is cancelled by the tag used when it was scheduled; 0 means it was cancelled,
        // and any other code is logged and gives false.
        int result = dispatcher.cancel("TimerLocationService");
        if (result == 0) {
            Logger.logDebug("スケジュール解除しました");
            return true;
        } else {
            Logger.logError("スケジュール解除に失敗しました: result = " + result);
            return false;
        }
    }
}
