/*
 * Provides buttons that schedule and cancel test alarms through AlarmManager. Each click builds a
 * throwaway SaveTripBean filled with fixed test values, plus a SpotBean for the spot alarm. It
 * serializes the beans to JSON into a broadcast Intent for TripAlarmBroadcastReceiver or
 * SpotAlarmBroadcastReceiver and wraps that Intent in a PendingIntent. Scheduling and cancelling
 * must build matching PendingIntents: the same receiver class and request code 0, because extras
 * are ignored when the system compares intents. The two date-format fields are refreshed on every
 * schedule or cancel call and used only for the log line.
 */
package info.valtelin.trip.mapping.adapters;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.binding.AlarmButtonsBinding;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.receivers.SpotAlarmBroadcastReceiver;
import info.valtelin.trip.mapping.receivers.TripAlarmBroadcastReceiver;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * 通知テスト
 */
public class DevNotificationFragment extends Fragment {

    /**
     * Assigned in onCreateView; the three alarm buttons are reached through it.
     */
    private AlarmButtonsBinding binding;

    /**
     * Re-read from the device settings in every schedule and cancel call, so a locale change
     * between clicks shows up in the next log line.
     */
    private DateFormat dateFormat;

    private DateFormat timeFormat;

    /**
     * Arms an exact wake-up alarm offset seconds from now by adding offset to the seconds field.
     * Calendar is lenient by default, so second 55 plus 10 becomes 65 and rolls over to second 5
     * of the next minute.
     */
    private void scheduleTripAlarm(SaveTripBean tripBean, int offset) {
        dateFormat = android.text.format.DateFormat.getDateFormat(getContext().getApplicationContext());
        timeFormat = android.text.format.DateFormat.getTimeFormat(getContext().getApplicationContext());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + offset);

        Logger.logInfo("アラームを設定します: " + dateFormat.format(calendar.getTime()) + " " + timeFormat.format(calendar.getTime()));

        Intent intent = new Intent(getActivity(), TripAlarmBroadcastReceiver.class);
        // The receiver gets the trip as JSON plus the raw offset, so it can rebuild the bean with
        // Gson.
        intent.putExtra("BUNDLE_ALARM_TRIPBEAN_JSON", new Gson().toJson(tripBean));
        intent.putExtra("BUNDLE_ALARM_OFFSET", offset);
        // Request code 0 with FLAG_CANCEL_CURRENT means a second click replaces the pending trip
        // alarm rather than adding another. Only one trip alarm exists at a time.
        PendingIntent broadcastIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts wall-clock milliseconds and wakes the device. setExact requests
        // delivery at that moment instead of inside a batched window.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcastIntent);
    }

    /**
     * Fires a spot alarm at once, because the trigger time is the current time. It targets its own
     * receiver class, so it neither replaces nor is cancelled by the trip alarm, even though both
     * use request code 0.
     */
    private void scheduleSpotAlarm(SaveTripBean tripBean, SpotBean spotBean) {
        Intent intent = new Intent(getActivity(), SpotAlarmBroadcastReceiver.class);
        intent.putExtra("BUNDLE_ALARM_TRIPBEAN_JSON", new Gson().toJson(tripBean));
        intent.putExtra("BUNDLE_ALARM_TIMELINEBEAN_JSON", new Gson().toJson(spotBean));
        PendingIntent broadcastIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, new Date().getTime(), broadcastIntent);
    }

    /**
     * Overwrites the given bean with fixed test data and returns the same instance. Callers ignore
     * the return value and keep using the bean they passed in.
     */
    private SaveTripBean fillTestTrip(SaveTripBean tripBean) {
        tripBean.setId("0");
        tripBean.setSelectedTripActivity(0);
        tripBean.setTermFrom(new Date());
        tripBean.setTermTo(new Date());
        tripBean.setTripName("TEST TRIP");
        tripBean.setTripNote("TEST TRIP NOTE");
        // nextInt(10) yields 0 to 9, so the index runs from 1 to 10. Single digits get a leading
        // zero: 7 becomes 07 and gives thumbnails/thumbnail_07.JPG, while 10 stays as it is.
        String imageInx = String.valueOf(new Random().nextInt(10) + 1);
        if(imageInx.length() < 2) {
            imageInx = "0" + imageInx;
        }
        tripBean.setTripThumbnailPath("thumbnails/thumbnail_" + imageInx + ".JPG");
        tripBean.setUpdate_time(new Date());
        return tripBean;
    }

    /**
     * Links the spot to the trip through the trip's id, which fillTestTrip sets to 0, so
     * fillTestTrip must run before this.
     */
    private SpotBean fillTestSpot(SaveTripBean tripBean, SpotBean spotBean) {
        spotBean.setId("0");
        spotBean.setTripId(tripBean.getId());
        spotBean.setItemName("TEST SPOT");
        spotBean.setMemo("TEST SPOT NOTE");
        spotBean.setNotificationStatus(0);
        spotBean.setUpdate_time(new Date());
        return spotBean;
    }

    /***********************************************
     * Factory
     ***********************************************/
    public static DevNotificationFragment newInstance() {
        DevNotificationFragment fragment = new DevNotificationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a PendingIntent equal to the one from scheduleTripAlarm and hands it to
     * AlarmManager.cancel. The match goes by receiver class and request code, not extras. The
     * calendar time is computed only for the log message and does not affect which alarm is
     * removed.
     */
    private void cancelTripAlarm(SaveTripBean tripBean, int offset) {
        dateFormat = android.text.format.DateFormat.getDateFormat(getContext().getApplicationContext());
        timeFormat = android.text.format.DateFormat.getTimeFormat(getContext().getApplicationContext());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + offset);

        Logger.logInfo("アラームを解除設定します: " + dateFormat.format(calendar.getTime()) + " " + timeFormat.format(calendar.getTime()));

        Intent intent = new Intent(getActivity(), TripAlarmBroadcastReceiver.class);
        intent.putExtra("BUNDLE_ALARM_TRIPBEAN_JSON", new Gson().toJson(tripBean));
        intent.putExtra("BUNDLE_ALARM_OFFSET", offset);
        PendingIntent broadcastIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(broadcastIntent);
    }

    /***********************************************
     * Life cycle
     ***********************************************/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, like the dev menu, so no container layout params apply.
        View view = inflater.inflate(R.layout.dev_notification, null, false);
        binding = DataBindingUtil.bind(view);

        binding.tripAlarmSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new test trip is built on every press. Pressing again within the 10 seconds
                // restarts the countdown from the new press.
                SaveTripBean tripBean = new SaveTripBean();
                fillTestTrip(tripBean);
                scheduleTripAlarm(tripBean, 10);

            }
        });

        binding.tripAlarmResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveTripBean tripBean = new SaveTripBean();
                fillTestTrip(tripBean);
                // The offset here only changes the logged time; the cancel matches the pending
                // trip alarm whatever offset was used to set it.
                cancelTripAlarm(tripBean, 10);
            }
        });

        binding.spotAlarmSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveTripBean tripBean = new SaveTripBean();
                fillTestTrip(tripBean);
                SpotBean spotBean = new SpotBean();
                fillTestSpot(tripBean, spotBean);
                scheduleSpotAlarm(tripBean, spotBean);
            }
        });
        return view;
    }
}
