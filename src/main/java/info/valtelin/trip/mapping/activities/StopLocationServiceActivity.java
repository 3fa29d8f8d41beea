/*
 * Activity with no layout that stops location tracking: it reads the running trip id from default
 * shared preferences and, if one is stored, stops FusedLocationService, removes the id and logs a
 * StopAlarm analytics event. It finishes in every case.
 */
package info.valtelin.trip.mapping.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import info.valtelin.common.activities.LocaleContextWrapper;
import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.services.FusedLocationService;

/**
 * 位置情報取得サービスの動作停止を制御します。
 */
public class StopLocationServiceActivity
    extends AppCompatActivity {

    /** 現在位置情報更新を継続中の旅行情報ID */
    private static String runningTripId = null;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 位置情報更新中のトリップIDを取得してサービスを停止
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With no stored id, nothing is stopped and the activity just finishes.
        runningTripId = prefs.getString("PREF_LOCATION_RUNNING_TRIP_ID", null);
        if (runningTripId != null) {
            // 今走っているものを終了させる
            Intent intent = new Intent(this, FusedLocationService.class);
            stopService(intent);
            // 位置情報更新中のトリップIDを削除
            SharedPreferences.Editor editor = prefs.edit();
            // Putting null removes the key, so a later read returns the null default.
            editor.putString("PREF_LOCATION_RUNNING_TRIP_ID", null);
            editor.apply();
            Logger.logInfo("検知対象の旅行情報スポットを削除しました");
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "StopAlarm");
            AnalyticsTracker.getInstance().logEvent("select_content", bundle);
        }
        finish();
    }
}
