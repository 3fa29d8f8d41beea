/*
 * Provides the form that creates, edits or copies a trip. onCreate reads the mode and trip from
 * the fragment arguments, and onCreateView fills the form when editing or copying. Each date field
 * opens DatePickerFragment with request code 1001 or 1002. onActivityResult writes the picked text
 * back and keeps the start date from coming after the end date. The create button either shows a
 * loaded interstitial ad, whose close callback starts the save, or starts the save at once.
 * runSave hands a SaveTask to a worker thread, which picks insertTrip, updateTrip or insertCopy by
 * mode and then posts back to notifySaved on the main thread. Throughout, the condition_yyyymmdd
 * string marks a date that is not set.
 */
package info.valtelin.trip.mapping.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;

import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.activities.BackPressHandler;
import info.valtelin.trip.mapping.binding.TripEditBinding;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.CursorBeanMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.data.TripColumns;
import info.valtelin.trip.mapping.utils.AdUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 旅行情報の新規作成・編集画面
 *
 */
public class ConditionFragment extends Fragment implements BackPressHandler {
    // ***** インスタンスメンバ /一時データ *****

    // 画面のバインディング
    private  TripEditBinding binding;

    // 操作モード
    String mode;

    // 処理対象の旅行
    SaveTripBean trip;

    // 開始日等選択ダイアログのフォーマット
    private DateFormat dateFormat;

    // インターステイシャル広告
    private InterstitialAd interstitialAd;

    // ***** インスタンスメンバ /リスナー制御 *****

    // リスナー
    private OnConditionSavedListener listener;

    /**
     * リスナー
     */
    public interface OnConditionSavedListener {
        /**
         * Called on the main thread with the saved bean, by notifySaved. The hosting activity must
         * implement this interface, and onAttach enforces that.
         */
        void onTripSaved(SaveTripBean trip);
    }

    // ***** 内部メソッド *****

    /**
     * 保存完了をリスナーに通知します
     * @param bean
     */
    final void notifySaved(SaveTripBean bean) {
        // Runs on the main thread through ResultDelivery, and hides the progress that runSave
        // showed before the worker started.
        binding.createProgress.setVisibility(View.GONE);
        listener.onTripSaved(bean);
        Bundle bundle = new Bundle();
        // Each flag is 1 when the field is filled and 0 otherwise. For example, a trip with a name
        // but no dates logs condition_from 0, condition_to 0 and condition_description 1.
        bundle.putInt("condition_from",  null!= bean.getTermFrom()? 1 : 0);
        bundle.putInt("condition_to",  null!= bean.getTermTo()? 1 : 0);
        bundle.putInt("condition_description", !TextUtils.isEmpty(bean.getTripName())? 1 : 0);
        AnalyticsTracker.getInstance().logEvent("select_content", bundle);
    }

    /**
     * プログレスを表示します
     */
    private void showProgress() {
        // handleBack checks this visibility, so back presses are ignored for as long as the
        // progress is shown.
        binding.createProgress.setVisibility(View.VISIBLE);
    }

    /**
     * インタースティシャル広告をロード開始する
     */
    private void loadInterstitial() {
        // Called once from onCreate and again after each ad is closed, so a new ad is loading for
        // the next save.
        AdUtils.initialize(requireContext());
        final AdRequest request = AdUtils.buildAdRequest(requireContext());
        interstitialAd.loadAd(request);
    }

    /**
     * 画面の変更点をbeanに反映して、DBを更新します
     * @param current
     */
    final SaveTripBean updateTrip(final SaveTripBean current) {
        // Runs on the SaveTask worker thread. It reads the view text directly and writes into the
        // bean it is given, which in edit mode is the same object held in trip.
        current.setTripName(binding.tripNameEdit.getText().toString());
        current.setTripNote(binding.tripNotesEdit.getText().toString());
        // 開始日
        String src = binding.fromDateText.getText().toString();
        // A date is applied only when the text is neither empty nor the unset placeholder. A
        // placeholder leaves the stored start date as it was.
        if (!TextUtils.isEmpty(src) && ! getString(R.string.condition_yyyymmdd).equals(src)) {
            // When a start date already exists, it is only parsed again if its formatted text
            // differs from the field. If the text matches, the existing Date object, including its
            // time of day, is kept rather than replaced by a midnight value from parse.
            if (null == current.getTermFrom() ) {
                // 未設定の場合は、非空のときだけ反映
                try {
                    current.setTermFrom(dateFormat.parse(src));
                } catch (ParseException e) {
                    // A parse failure is only logged. The bean keeps its previous start date and
                    // the save goes on.
                    Logger.logException(e);
                }
            } else if (!dateFormat.format(current.getTermFrom()).equals(src)) {
                // 既存日付に差分がある場合は、非空のときだけ反映
                try {
                    current.setTermFrom(dateFormat.parse(src));
                } catch (ParseException e) {
                    Logger.logException(e);
                }
            }
        }
        // 終了日
        src = binding.toDateText.getText().toString();
        // An existing end date is replaced only when its text differs. Placeholder or empty text
        // clears it, as picking a start after the end resets the end field to the placeholder.
        if (!TextUtils.isEmpty(src) && ! getString(R.string.condition_yyyymmdd).equals(src)) {
            if (null == current.getTermTo()) {
                // 未設定の場合は、非空のときだけ反映
                try {
                    current.setTermTo(dateFormat.parse(src));
                } catch (ParseException e) {
                    Logger.logException(e);
                }
            } else if (!dateFormat.format(current.getTermTo()).equals(src)) {
                // 既存日付に差分がある場合は、非空のときだけ反映
                try {
                    current.setTermTo(dateFormat.parse(src));
                } catch (ParseException e) {
                    Logger.logException(e);
                }
            }
        } else {
            // 未設定に戻された終了日は消去する
            current.setTermTo(null);
        }
        // 更新日
        current.setUpdate_time(new Date());
        // 影響行数が0の場合はログ出力しておく
        if (0 == getActivity().getContentResolver().update(TripColumns.CONTENT_URI, BeanContentValuesMapper.tripToValues(current), "_id= ?", new String[] {current.getId()})) {
            Logger.logError("旅行情報の更新に失敗しました");
        }
        // アクティビティのコードを更新しておく
        getActivity().setResult(Activity.RESULT_OK);
        return current;
    }

    /**
     * 画面の入力値を元に、旅行情報を登録します
     * @return
     */
    final SaveTripBean insertTrip() {
        // Builds a fresh bean with no id. When the insert succeeds, the row read back below
        // replaces it with what the provider stored.
        SaveTripBean current = new SaveTripBean();
        current.setTripName(binding.tripNameEdit.getText().toString());
        current.setTripNote(binding.tripNotesEdit.getText().toString());
        // サムネイルパス
        String idx = String.valueOf(new Random().nextInt(10) + 1);
        if (idx.length() < 2) idx = "0" + idx;
        current.setTripThumbnailPath("thumbnails/thumbnail_" + idx + ".JPG");
        // 開始日
        String src = binding.fromDateText.getText().toString();
        if (!TextUtils.isEmpty(src) && ! getString(R.string.condition_yyyymmdd).equals(src)) {
            try {
                current.setTermFrom(dateFormat.parse(src));
            } catch (ParseException e) {
                Logger.logException(e);
            }
        }
        // 終了日
        src = binding.toDateText.getText().toString();
        if (!TextUtils.isEmpty(src) && ! getString(R.string.condition_yyyymmdd).equals(src)) {
            try {
                current.setTermTo(dateFormat.parse(src));
            } catch (ParseException e) {
                Logger.logException(e);
            }
        }
        // 登録
        Uri uri = getActivity().getContentResolver().insert(TripColumns.CONTENT_URI, BeanContentValuesMapper.tripToValues(current));

        // When the insert returns a URI, that row is queried and the last row read becomes the
        // returned bean. When the URI is null, the local bean that was never stored is returned
        // instead.
        if (null != uri) {
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            while (cursor.moveToNext()) {
                current = CursorBeanMapper.readTripBean(cursor);
            }
            cursor.close();
        }

        // アクティビティのコードを更新しておく
        getActivity().setResult(Activity.RESULT_OK);
        return current;
    }

    /**
     * 新規登録・更新などの保存処理を開始します。
     */
    private void runSave() {
        // The progress is shown before the work starts, so handleBack stays blocked for the whole
        // save.
        showProgress();
        // Each save gets its own single-thread executor, so the provider calls run off the main
        // thread; shutdown lets its thread end once the save is done.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new SaveTask(this));
        executor.shutdown();
    }

    /**
     * 登録されたデータを画面表示します
     */
    private void populateFields() {
        // Used for edit and copy modes. A null date shows the placeholder, so a later save sees
        // the placeholder and keeps that date unset.
        binding.tripNameEdit.setText(trip.getTripName());
        binding.tripNotesEdit.setText(trip.getTripNote());
        String fromDate = getString(R.string.condition_yyyymmdd);
        if (null != trip.getTermFrom()) {
            fromDate = dateFormat.format(trip.getTermFrom());
        }
        binding.fromDateText.setText(fromDate);
        String toDate = getString(R.string.condition_yyyymmdd);
        if (null != trip.getTermTo()) {
            toDate = dateFormat.format(trip.getTermTo());
        }
        binding.toDateText.setText(toDate);

        // Making the button focusable in touch mode lets requestFocus take effect, so focus starts
        // on the button rather than on a text field.
        binding.createButton.setFocusable(true);
        binding.createButton.setFocusableInTouchMode(true);
        binding.createButton.requestFocus();
    }

    /**
     * 画面の値を使用して コピー登録を行います
     * @return
     */
    final SaveTripBean insertCopy(SaveTripBean current) {
        // Applies the same field merge rules as updateTrip, but it changes the passed trip in
        // place and then inserts it as a new row instead of updating by id.
        current.setTripName(binding.tripNameEdit.getText().toString());
        current.setTripNote(binding.tripNotesEdit.getText().toString());
        // 開始日
        String src = binding.fromDateText.getText().toString();
        if (!TextUtils.isEmpty(src) && ! getString(R.string.condition_yyyymmdd).equals(src)) {
            if (null == current.getTermFrom() ) {
                // 未設定の場合は、非空のときだけ反映
                try {
                    current.setTermFrom(dateFormat.parse(src));
                } catch (ParseException e) {
                    Logger.logException(e);
                }
            } else if (!dateFormat.format(current.getTermFrom()).equals(src)) {
                // 既存日付に差分がある場合は、非空のときだけ反映
                try {
                    current.setTermFrom(dateFormat.parse(src));
                } catch (ParseException e) {
                    Logger.logException(e);
                }
            }
        }
        // 終了日
        src = binding.toDateText.getText().toString();
        if (!TextUtils.isEmpty(src) && ! getString(R.string.condition_yyyymmdd).equals(src)) {
            if (null == current.getTermTo()) {
                // 未設定の場合は、非空のときだけ反映
                try {
                    current.setTermTo(dateFormat.parse(src));
                } catch (ParseException e) {
                    Logger.logException(e);
                }
            } else if (!dateFormat.format(current.getTermTo()).equals(src)) {
                // 既存日付に差分がある場合は、非空のときだけ反映
                try {
                    current.setTermTo(dateFormat.parse(src));
                } catch (ParseException e) {
                    Logger.logException(e);
                }
            }
        } else {
            // 未設定に戻された終了日は消去する
            current.setTermTo(null);
        }
        // 登録
        Uri uri = getActivity().getContentResolver().insert(TripColumns.CONTENT_URI, BeanContentValuesMapper.tripToValues(current));

        // As in insertTrip, the stored row is read back into the returned bean. A null URI returns
        // the local bean.
        if (null != uri) {
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            while (cursor.moveToNext()) {
                current = CursorBeanMapper.readTripBean(cursor);
            }
            cursor.close();
        }
        // アクティビティのコードを更新しておく
        getActivity().setResult(Activity.RESULT_OK);
        return current;
    }

    // ***** 内部ヘルパメソッド *****

    /**
     * @return ソース日付が終了日以前です。
     */
    private boolean isStartNotAfterEnd(CharSequence src, CharSequence end) {
        // Returns false for an empty or placeholder start, which makes case 1002 copy the picked
        // end date into the start field. Text that cannot be parsed also gives false. Equal dates
        // give true, because compareTo returns 0.
        if (TextUtils.isEmpty(src)) return false;
        if (src.equals(getString(R.string.condition_yyyymmdd))) return  false;
        try {
            final java.text.DateFormat inner = android.text.format.DateFormat.getDateFormat(getContext().getApplicationContext());
            final Date firstDay = inner.parse(src.toString());
            final Date lastDay = inner.parse(end.toString());
            return firstDay.compareTo(lastDay) <= 0;

        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * @return ソース日付が終了日以前です。
     */
    private boolean isDateOrdered(CharSequence src, CharSequence end) {
        // Unlike isStartNotAfterEnd, this has no placeholder check. A placeholder or empty end
        // fails to parse and returns false, so case 1001 resets the end field to the placeholder
        // it already holds.
        try {
            final java.text.DateFormat inner = android.text.format.DateFormat.getDateFormat(getContext().getApplicationContext());
            final Date firstDay = inner.parse(src.toString());
            final Date lastDay = inner.parse(end.toString());
            return firstDay.compareTo(lastDay) <= 0;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     *
     * @param mode The operation mode.
     * @param trip The trip to edit or copy.
     * @return A new instance of fragment ConditionFragment.
     */
    public static ConditionFragment newInstance(final String mode, final SaveTripBean trip) {
        // onCreate reads ARGUMENT_1 back as the mode and ARGUMENT_2 as the trip. The mode is only
        // recognised when it equals one of the three BUNDLE_VALUE_FRAGMENT_CONDITION_ strings.
        ConditionFragment fragment = new ConditionFragment();
        Bundle args = new Bundle();
        args.putString("ARGUMENT_1", mode);
        args.putSerializable("ARGUMENT_2", trip);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * コンストラクタ
     */
    public ConditionFragment() {}

    // ***** オーバーライド Fragment *****

    @Override
    public void handleBack() {
        // While a save is running the back press does nothing. Otherwise the back stack is popped,
        // or the activity is finished when the stack is empty.
        if (binding.createProgress.getVisibility() != View.VISIBLE) {
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() != 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // DatePickerFragment.onDateSet calls this directly, using code 1001 for the start field
        // and 1002 for the end field.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1001:
                    // 開始日の日付ダイアログから戻った場合
                    final String fromDateStr = data.getStringExtra("INTENT_KEY_YYYYMMDD");
                    final CharSequence endDateStr = binding.toDateText.getText();
                    binding.fromDateText.setText(fromDateStr);
                    // 開始日終了日の逆転を検証
                    if (!isDateOrdered(fromDateStr, endDateStr)) {
                        binding.toDateText.setText(getString(R.string.condition_yyyymmdd));
                    }
                    break;
                case 1002:
                    final String ymd = data.getStringExtra("INTENT_KEY_YYYYMMDD");
                    final CharSequence startDateStr = binding.fromDateText.getText();
                    // Picking an end earlier than the start, or with no start set, also moves the
                    // start to that date. For example, with the start on the 10th, picking the 5th
                    // as end sets both fields to the 5th.
                    if (!isStartNotAfterEnd(startDateStr, ymd)) {
                        binding.fromDateText.setText(ymd);
                    }
                    binding.toDateText.setText(ymd);
                    break;
                default:
                    break;
            }
        } else {
            // Any result other than RESULT_OK is only logged, and the fields stay as they were.
            Logger.logInfo("キャンセルしました");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnConditionSavedListener makes attaching throw, so
        // listener is set whenever the fragment is attached.
        if (context instanceof OnConditionSavedListener) {
            listener = (OnConditionSavedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mode and trip stay null. Then no title is set, and no mode branch
        // matches here, in onCreateView or in SaveTask.
        if (getArguments() != null) {
            mode = getArguments().getString("ARGUMENT_1");
            trip = (SaveTripBean) getArguments().getSerializable("ARGUMENT_2");

            if ("BUNDLE_VALUE_FRAGMENT_CONDITION_CREATE".equals(mode)) {
                getActivity().setTitle(getString(R.string.condition_create));
            } else if ("BUNDLE_VALUE_FRAGMENT_CONDITION_EDIT".equals(mode)) {
                getActivity().setTitle(getString(R.string.condition_edit));
            } else if ("BUNDLE_VALUE_FRAGMENT_CONDITION_COPY".equals(mode)) {
                getActivity().setTitle(getString(R.string.condition_copy));
            }
        }

        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.admob_unitid_whole_face_on_create));
        // Closing the ad both starts loading the next ad and runs the save. A save that went
        // through the ad therefore starts only after the user dismisses it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitial();
                runSave();
            }
        });
        loadInterstitial();

        // Uses the device's short date format. The form fields and DatePickerFragment both use
        // this kind of format, so text that is formatted and then parsed gives back the same date.
        dateFormat = android.text.format.DateFormat.getDateFormat(getContext().getApplicationContext());
        android.text.format.DateFormat.getTimeFormat(getContext().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View root = inflater.inflate(R.layout.fragment_condition, container, false);

        binding = DataBindingUtil.bind(root);
        // Hands the fragment to the layout as its view model.
        binding.setViewModel(this);

        // 操作モードに応じてボタン表示と入力値を設定しておく
        if ("BUNDLE_VALUE_FRAGMENT_CONDITION_CREATE".equals(mode)) {
            binding.createButton.setText(getString(R.string.condition_create));
        } else if ("BUNDLE_VALUE_FRAGMENT_CONDITION_EDIT".equals(mode)) {
            binding.createButton.setText(getString(R.string.condition_edit));
            populateFields();
        } else if ("BUNDLE_VALUE_FRAGMENT_CONDITION_COPY".equals(mode)) {
            binding.createButton.setText(getString(R.string.condition_copy));
            populateFields();
        }
        // 画面要素のイベントに対し、リスナーを設定しておく
        binding.fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final DatePickerFragment datePicker;
                    // The picker opens on today when the field holds the placeholder, and
                    // otherwise on the date parsed from the field. A parse failure is logged and
                    // no picker opens.
                    if (getString(R.string.condition_yyyymmdd).equals(binding.fromDateText.getText().toString())) {
                        // 未設定時のデフォルト (現在時刻の日付)
                        final Date date = new Date();
                        datePicker = DatePickerFragment.newInstance(date);
                    } else {
                        final Date date =  dateFormat.parse(binding.fromDateText.getText().toString());
                        datePicker = DatePickerFragment.newInstance(date);
                    }
                    datePicker.setTargetFragment(ConditionFragment.this, 1001);
                    datePicker.show(getActivity().getSupportFragmentManager(), DatePickerFragment.class.getSimpleName());
                } catch (ParseException e) {
                    Logger.logException(e);
                }
            }
        });
        binding.toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final DatePickerFragment datePicker;
                    // For an unset end, the picker starts on the start date when one is set, and
                    // otherwise on today.
                    if (getString(R.string.condition_yyyymmdd).equals(binding.toDateText.getText().toString())) {
                        // 未設定時のデフォルト (開始日と同じ日付)
                        if (getString(R.string.condition_yyyymmdd).equals(binding.fromDateText.getText().toString())) {
                            // 未設定の場合は現在時刻の日付
                            final Date date = new Date();
                            datePicker = DatePickerFragment.newInstance(date);
                        } else {
                            // 開始日が設定済みの場合はその日付
                            final Date date =  dateFormat.parse(binding.fromDateText.getText().toString());
                            datePicker = DatePickerFragment.newInstance(date);
                        }
                    } else {
                        final Date date =  dateFormat.parse(binding.toDateText.getText().toString());
                        datePicker = DatePickerFragment.newInstance(date);
                    }
                    // Request code 1002 sends the picked date to the end-date branch of
                    // onActivityResult.
                    datePicker.setTargetFragment(ConditionFragment.this, 1002);
                    datePicker.show(getActivity().getSupportFragmentManager(), DatePickerFragment.class.getSimpleName());
                } catch (ParseException e) {
                    Logger.logException(e);
                }
                
            }
        });
        binding.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty trip name blocks saving and shows a snackbar. Dates may stay unset.
                if (TextUtils.isEmpty(binding.tripNameEdit.getText())) {
                    Snackbar.make(binding.createButton, getString(R.string.snac_invalid_trip_name), Snackbar.LENGTH_SHORT).show();
                    return;
                }

                final Random rand = new Random();
                // With an ad loaded, nextInt(3) == 0 shows it about one time in three, and the
                // save then waits for onAdClosed. In every other case the save starts at once.
                if (interstitialAd.isLoaded() && rand.nextInt(3) == 0) {
                    interstitialAd.show();
                } else {
                    runSave();
                }
            }
        });

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the activity reference that onAttach stored.
        listener = null;
    }
}
