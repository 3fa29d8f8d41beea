/*
 * Shows a date dialog that opens on the Date passed to newInstance. The choice goes back to the
 * target fragment by calling that fragment's onActivityResult directly with the target request
 * code and RESULT_OK. The picked date travels as text in the device short date format, under the
 * extra INTENT_KEY_YYYYMMDD.
 */
package info.valtelin.trip.mapping.adapters;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日付選択 ダイアログ
 *
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String ARG_DATE = "param1";

    private Date date;

    private DateFormat dateFormat;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param date The date the dialog opens on.
     * @return A new instance of fragment DatePickerFragment.
     */
    public static DatePickerFragment newInstance(final Date date) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        // The date is stored as a Serializable under ARG_DATE, and onCreate reads it back as the
        // dialog's starting value.
        args.putSerializable(ARG_DATE, date);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * コンストラクタ
     */
    public DatePickerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // デフォルト値となる日付
            date = (Date) getArguments().getSerializable(ARG_DATE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        // date comes from the arguments. Calendar.MONTH is zero-based, which matches the month
        // parameter of DatePickerDialog.
        calendar.setTime(date);

        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        // ダイアログを生成します
        final DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        // 日付フォーマッタの初期化
        dateFormat = android.text.format.DateFormat.getDateFormat(getContext().getApplicationContext());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // dateFormat is only created in onCreateDialog, so this callback relies on the dialog
        // having been built first. Without a target fragment the choice is dropped and the dialog
        // is not dismissed here.
        if (null != getTargetFragment()) {
            // 日付文字列の整形
            final Calendar calen = Calendar.getInstance();
            // month is zero-based, so month = 0 means January. The time of day left from
            // getInstance does not matter, because only the date part is formatted.
            calen.set(year, month, dayOfMonth);
            final String dateStr = dateFormat.format(calen.getTime());
            // 呼び出し元 Fragment に結果を返す
            final Intent intent = new Intent();
            intent.putExtra("INTENT_KEY_YYYYMMDD", dateStr);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            dismiss();
        }
    }
}
