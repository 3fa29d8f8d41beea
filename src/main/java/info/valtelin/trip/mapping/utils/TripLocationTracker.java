/*
 * Compares each location fix with the spots of one trip and sends an immediate alarm broadcast for
 * every spot whose enabled range contains the fix. getInstance keeps a single instance and
 * overwrites its context and trip on every call. Each fix is logged, added to the front of a
 * capped location.log in the cache directory, and saved to shared preferences as the last position
 * after matching. Spots are read fresh from the content provider on every fix, so edits take
 * effect on the next one.
 */
package info.valtelin.trip.mapping.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.contents.CursorBeanMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.receivers.SpotAlarmBroadcastReceiver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Process-wide singleton that matches the current location against the spots of the trip last
 * passed to getInstance and fires alarms for nearby ones.
 */
public class TripLocationTracker {
    private static TripLocationTracker instance = null;
    private Context context;
    private SaveTripBean trip;

    private TripLocationTracker(Context context, SaveTripBean trip) {
        this.context = context;
        this.trip = trip;
    }

    /**
     * The trip and spot go to SpotAlarmBroadcastReceiver as Gson JSON strings in the extras; the
     * alarm time is now, so it fires at once and wakes the device if needed.
     */
    private void scheduleAlarm(SaveTripBean trip, SpotBean spotBean) {
        Intent intent = new Intent(context, SpotAlarmBroadcastReceiver.class);
        intent.putExtra("BUNDLE_ALARM_TRIPBEAN_JSON", new Gson().toJson(trip));
        // The spot id must be a decimal integer string, because Integer.valueOf turns it into the
        // request code below and throws NumberFormatException otherwise.
        intent.putExtra("BUNDLE_ALARM_TIMELINEBEAN_JSON", new Gson().toJson(spotBean));
        // The spot id as request code with FLAG_CANCEL_CURRENT means a new alarm replaces only the
        // pending one of the same spot.
        PendingIntent pending = PendingIntent.getBroadcast(context, Integer.valueOf(spotBean.getId()), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, new Date().getTime(), pending);
    }

    /**
     * インスタンスを取得する。
     * <li>呼び出されるたびに、渡された旅行情報とコンテキストで検知を行う。
     *
     * @return インスタンス
     */
    public static TripLocationTracker getInstance(Context context, SaveTripBean trip) {
        // The instance is created only once; later calls overwrite context and trip on that same
        // object, so every reference already held also switches to the new trip.
        if (instance == null) {
            instance = new TripLocationTracker(context, trip);
        }
        instance.context = context;
        instance.trip = trip;
        return instance;
    }

    // ログファイルに直接追記する
    private void appendToLogFile(String value) {
        File dir = context.getCacheDir();
        // The newest entry goes first: the old file is read back, then the file is rewritten with
        // the new value followed by that old text.
        File logFile = new File(dir + File.separator + "location.log");

        StringBuilder sb = new StringBuilder();
        {
            FileReader fr = null;
            try {
                // On first use the file is missing, so the empty FileNotFoundException catch
                // leaves the old text empty.
                fr = new FileReader(logFile);
                BufferedReader br = new BufferedReader(fr);
                String line;
                String sep = System.getProperty("line.separator");
                int lineCount = 0;
                while ((line = br.readLine()) != null) {
                    // Reading stops after 101 lines, counting blank ones, which caps the file
                    // size; older lines past that are dropped on the rewrite.
                    sb.append(line + sep);
                    if (lineCount < 100) {
                        lineCount++;
                        continue;
                    }
                    break;
                }
                fr.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
        FileWriter fw;
        try {
            // FileWriter without append truncates the file, which is why the old content is read
            // before this point.
            fw = new FileWriter(logFile);
            PrintWriter pw = new PrintWriter(new BufferedWriter(fw));
            pw.println(value);
            // The value already ends with a separator, and println adds another, so a blank line
            // separates entries.
            pw.println(sb.toString());
            pw.close();
        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    /**
     * A trip must have been set through getInstance, because trip is read here before the null
     * check on location.
     */
    public void onLocationChanged(Location location) {
        Logger.logDebug("マッチング対象 : " + trip.getTripName());

        final String sep = System.getProperty("line.separator");
        // A result without a fix (null location) is neither logged nor matched.
        if (location != null) {
            // トラッキング現在地の位置情報をログとログファイルに出力
            StringBuilder sb = new StringBuilder();
            sb.append("---------- LoggingSwitchFragment ---------- " + sep);
            // The timestamp uses the shared formatter and so has the same yyyyMMdd_HHmmss layout
            // as saved dates.
            sb.append(FormatConstants.fileNameFormat.format(new Date()) + sep);
            sb.append("Latitude = " + String.valueOf(location.getLatitude()) + sep);
            sb.append("Longitude = " + String.valueOf(location.getLongitude()) + sep);
            sb.append("Accuracy = " + String.valueOf(location.getAccuracy()) + sep);
            sb.append("Altitude = " + String.valueOf(location.getAltitude()) + sep);
            sb.append("Speed = " + String.valueOf(location.getSpeed()) + sep);
            sb.append("Bearing = " + String.valueOf(location.getBearing()) + sep);
            Logger.logDebug(sb.toString());
            appendToLogFile(sb.toString());
        } else {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // 前回の緯度・経度の読み込み
        double lastLatitude = Double.valueOf(prefs.getString("PREF_LAST_LATITUDE", "0"));
        double lastLongitude = Double.valueOf(prefs.getString("PREF_LAST_LONGITUTE", "0"));
        float[] result = new float[1];
        Location.distanceBetween(lastLatitude, lastLongitude, location.getLatitude(), location.getLongitude(), result);

        List<SpotBean> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // This trip's spots come back in descending sort_order; a null cursor or no rows leaves
        // the list empty, so no alarm fires.
        Cursor c = resolver.query(
                SpotColumns.CONTENT_URI,
                null,
                "trip_id = ?",
                new String[]{
                        trip.getId()
                },
                "sort_order DESC"
        );
        if (c != null && c.moveToFirst()) {
            do {
                list.add(CursorBeanMapper.readSpotBean(c));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        // The result array is reused for each spot, and result[0] is the distance in metres from
        // the fix to that spot.
        for (SpotBean spotBean : list) {
            // 通知すべきかどうか判定するにあたっての2点間の距離の算出
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), spotBean.getLatitude(), spotBean.getLongitude(), result);

            // すべてのスポット位置のリストで、2点間の距離がスポットの通知距離よりも小さい（＝近い）ときに…
            if (result[0] < spotBean.getSubRange() || result[0] < spotBean.getRange()) {
                // A spot within both ranges with both statuses set schedules twice, and the second
                // replaces the first.
                if (spotBean.getSubNotificationStatus() == 1 && result[0] < spotBean.getSubRange()) {
                    // Each branch needs both its own status equal to 1 and its own range; for
                    // example, at 150 m with subRange 200 and range 100 only this branch fires.
                    scheduleAlarm(trip, spotBean);
                }
                if (spotBean.getNotificationStatus() == 1 && result[0] < spotBean.getRange()) {
                    scheduleAlarm(trip, spotBean);
                }
            }
        }
        // 現在地を前回の位置として保存する
        SharedPreferences.Editor editor = prefs.edit();
        // Saved after matching, so the next fix reads this one as the previous position; apply
        // writes in the background.
        editor.putString("PREF_LAST_LATITUDE", String.valueOf(location.getLatitude()));
        editor.putString("PREF_LAST_LONGITUTE", String.valueOf(location.getLongitude()));
        editor.apply();
    }
}
