/*
 * Edits one spot of a trip: it fills a form from a SpotBean, lets the user pick a place through
 * Places autocomplete and an image through the document picker, and writes the form back through
 * the ContentResolver. The mode argument chooses the path: edit and copy prefill the form with
 * populateForm, create fills it from an empty spot with the default ranges, and saving runs
 * updateSpot for edit or insertSpot for create and copy. The two seek bars show ranges in the
 * unit chosen in preferences, but the stored values are meters, so each save converts to meters
 * and each load converts back. latitude, longitude and thumbnailPath are held in fields between
 * loading, the picker results and the save, and a saved spot goes back to the hosting activity as
 * a result extra.
 */
package info.valtelin.trip.mapping.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPhotoRequest;
import com.google.android.libraries.places.api.net.FetchPhotoResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.binding.AbstractFragmentSpotDetailEditBinding;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.CursorBeanMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.utils.AdUtils;
import info.valtelin.trip.mapping.utils.ImageUtils;
import info.valtelin.trip.mapping.utils.PlaceFields;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * スポット詳細Fragment.
 */
public class SpotDetailFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onCreate; the same key must be used on
     * both sides.
     */
    private static final String ARG_MODE = "param1";
    private static final String ARG_TRIP = "param2";
    private static final String ARG_SPOT = "param4";
    /**
     * Possible values of mode. Anything else makes onCreateView skip populateForm and makes
     * saveSpot store nothing.
     */
    private static final String BUNDLE_VALUE_FRAGMENT_DETAIL_CREATE = "BUNDLE_VALUE_FRAGMENT_DETAIL_CREATE";
    private static final String BUNDLE_VALUE_FRAGMENT_DETAIL_EDIT = "BUNDLE_VALUE_FRAGMENT_DETAIL_EDIT";
    private static final String BUNDLE_VALUE_FRAGMENT_DETAIL_COPY = "BUNDLE_VALUE_FRAGMENT_DETAIL_COPY";
    /**
     * Extra key under which the saved SpotBean is returned to the activity in the result intent.
     */
    private static final String BUNDLE_SPOT_BEAN = "BUNDLE_SPOT_BEAN";
    /**
     * Request codes that onActivityResult uses to tell the image picker result from the
     * autocomplete result.
     */
    private static final int REQUEST_IMAGE_OPEN = 2005;
    private static final int REQUEST_CODE_AUTOCOMPLETE = 2006;
    /**
     * Match the "0", "1" and "2" values of the range unit preference after Integer.valueOf.
     */
    private static final int UNIT_METER = 0;
    private static final int UNIT_FEET = 1;
    private static final int UNIT_YARD = 2;
    /**
     * Multipliers from one UI unit to meters, e.g. 100 ft * 0.3048 = 30.48 m.
     */
    private static final double CONVERT_FEET_TO_METER = 0.3048;
    private static final double CONVERT_YARD_TO_METER = 0.9144;

    /**
     * Coordinates of the spot, set by populateForm or handlePlaceResult and copied into the bean
     * on save; they stay 0.0 for a new spot until a place is picked.
     */
    private double latitude;
    private double longitude;
    private AbstractFragmentSpotDetailEditBinding binding;
    /**
     * One of the BUNDLE_VALUE_FRAGMENT_DETAIL_* strings, taken from the arguments in onCreate.
     */
    private String mode;
    private SaveTripBean trip;
    private SpotBean spot;
    /**
     * URI string of the chosen image, or null when there is none; set by populateForm, the picker,
     * the photo fetch and the delete icon, then saved with the spot.
     */
    private String thumbnailPath;
    /**
     * Created and first loaded in onCreate; after each close it is reloaded so a later button
     * press can show it again.
     */
    private InterstitialAd interstitialAd;

    /**
     *  スポット情報を挿入する
     */
    private SpotBean insertSpot(SpotBean spot){
        // 表示順の最大値取得
        ContentResolver resolver = getActivity().getContentResolver();
        // Asks for the largest sort_order in this trip so the new spot goes after the existing
        // ones.
        Cursor cursor = resolver.query(SpotColumns.CONTENT_URI,
                new String[] {"max(sort_order)"},
                "trip_id = ? " ,
                new String[]{trip.getId()} ,
                null);
        // Stays 0 when the cursor has no row; otherwise it is the maximum plus one, e.g. a max of
        // 4 gives 5.
        int sortOrder = 0;
        if (cursor != null && cursor.moveToFirst()) {
            sortOrder = cursor.getInt(cursor.getColumnIndexOrThrow("max(sort_order)")) + 1;
        }
        if (cursor != null) {
            cursor.close();
        }
        Logger.logInfo("SORT_ORDER : " + sortOrder);

        // 設定値
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The unit preference defaults to "0", meters, when it has never been set.
        String rangeUnit = preferences.getString(getString(R.string.range_unit_preference_key), "0");

        // 通知設定範囲
        double range = 0;
        // Turns the seek bar position, in the display unit, into meters; e.g. 100 in feet gives
        // 30.48. A unit value outside 0 to 2 leaves range at 0.
        switch ((Integer.valueOf(rangeUnit))){
            case UNIT_METER : // メートル
                range = binding.radiusSeekBar.getProgress();
                break;
            case UNIT_FEET : // フィート
                range = binding.radiusSeekBar.getProgress() * CONVERT_FEET_TO_METER;
                break;
            case UNIT_YARD : // ヤード
                range = binding.radiusSeekBar.getProgress() * CONVERT_YARD_TO_METER;
                break;
        }

        // サブ通知範囲
        double subRange = 0;
        // Same conversion for the sub range bar, which onProgressChanged keeps at or above the
        // main range bar.
        switch ((Integer.valueOf(rangeUnit))){
            case UNIT_METER : // メートル
                subRange = binding.subRadiusSeekBar.getProgress();
                break;
            case UNIT_FEET : // フィート
                subRange = binding.subRadiusSeekBar.getProgress() * CONVERT_FEET_TO_METER;
                break;
            case UNIT_YARD  : // ヤード
                subRange = binding.subRadiusSeekBar.getProgress() * CONVERT_YARD_TO_METER;
                break;
        }

        //スポット情報の設定
        spot.setTripId(trip.getId());
        spot.setItemName(binding.nameInput.getText().toString());
        spot.setMemo(binding.memoInput.getText().toString());
        spot.setNotificationStatus(binding.notificationSwitch.isChecked()? 1 : 0);
        // Rounded to whole meters, so 30.48 m is stored as 30 and a loaded range saves unchanged.
        spot.setRange((int) Math.round(range));
        spot.setSubNotificationStatus(binding.subNotificationSwitch.isChecked()? 1 : 0);
        spot.setSubRange((int) Math.round(subRange));
        spot.setLatitude(latitude);
        spot.setLongitude(longitude);
        spot.setAddress(binding.addressInput.getText().toString());
        spot.setTel(binding.telInput.getText().toString());
        spot.setUrlStr(binding.urlInput.getText().toString());
        spot.setThumbnailPath(thumbnailPath);
        // Only the insert path sets a sort order; updateSpot keeps the one the bean already has.
        spot.setSortOrder(sortOrder);
        spot.setUpdate_time(new Date());

        // 挿入実行
        Uri results = getActivity().getContentResolver().insert(SpotColumns.CONTENT_URI, BeanContentValuesMapper.spotToValues(spot));

        // 挿入結果を再取得
        if (results != null) {
            // Reads the inserted row back by its URI so the returned bean matches what was stored;
            // if the loop finds no row, the bean as filled above is returned.
            Cursor resultCursor = getActivity().getContentResolver().query(results, null, null, null, null);
            while (resultCursor.moveToNext()) {
                spot = CursorBeanMapper.readSpotBean(resultCursor);
            }
            resultCursor.close();
        }
        return spot;
    }

    /**
     * スポット情報を画面に設定する.
     */
    private void populateForm(SpotBean spotBean) {
        // 設定値
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Starts as the raw preference value and is replaced by a unit label in each switch case.
        String rangeUnit = preferences.getString(getString(R.string.range_unit_preference_key), "0");
        String label = rangeUnit;
        int range = 0, maxRange = 0;
        int subRange = 0, maxSubRange = 0;

        // Reads the default range choices; a default preference value is an index into this array.
        TypedArray rangeValues = this.getResources().obtainTypedArray(R.array.entry_default_range);
        String defaultRange = preferences.getString(getString(R.string.default_range_preference_key), null);
        if (defaultRange != null) {
            range = rangeValues.getInt(Integer.valueOf(defaultRange), 0);
        }
        String defaultSubRange = preferences.getString(getString(R.string.default_sub_range_preference_key),null);
        if (defaultSubRange != null){
            subRange = rangeValues.getInt(Integer.valueOf(defaultSubRange),0);
        }
        // TypedArray must be recycled once its values are read.
        rangeValues.recycle();

        // Create mode keeps the defaults read above; edit and copy show the spot's own ranges.
        if (!BUNDLE_VALUE_FRAGMENT_DETAIL_CREATE.equals(mode)) {
            range = spotBean.getRange();
            subRange = spotBean.getSubRange();
        }
        // Converts meters to the display unit and scales the bar maximums the same way, rounding
        // so that saving converts back to the same meters; e.g. 30 m in feet shows as
        // round(30 / 0.3048) = 98, and a 1000 m maximum becomes 3281.
        switch ((Integer.valueOf(rangeUnit))){
            case UNIT_METER : // メートル
                label = getString(R.string.range_meter);
                maxRange = Integer.valueOf(getString(R.string.max_range));
                maxSubRange = Integer.valueOf(getString(R.string.max_sub_range));
                break;
            case UNIT_FEET : // フィート
                label = getString(R.string.range_feet);
                range = (int) Math.round(range / CONVERT_FEET_TO_METER);
                maxRange = (int) Math.round( Integer.valueOf(getString(R.string.max_range)) / CONVERT_FEET_TO_METER);
                subRange = (int) Math.round(subRange / CONVERT_FEET_TO_METER);
                maxSubRange = (int) Math.round( Integer.valueOf(getString(R.string.max_sub_range)) / CONVERT_FEET_TO_METER);
                break;
            case UNIT_YARD : // ヤード
                label = getString(R.string.range_yard);
                range = (int) Math.round(range / CONVERT_YARD_TO_METER);
                maxRange = (int) Math.round( Integer.valueOf(getString(R.string.max_range)) / CONVERT_YARD_TO_METER);
                subRange = (int) Math.round(subRange / CONVERT_YARD_TO_METER);
                maxSubRange = (int) Math.round( Integer.valueOf(getString(R.string.max_sub_range)) / CONVERT_YARD_TO_METER);
                break;
        }

        binding.nameInput.setText(spotBean.getItemName());
        binding.memoInput.setText(spotBean.getMemo());
        binding.notificationSwitch.setChecked(spotBean.getNotificationStatus()==1);
        binding.radiusValue.setText(String.valueOf(range));
        binding.radiusLabel.setText(label);
        // The maximum is set before the progress, so a progress above the old maximum is not
        // clamped against it.
        binding.radiusSeekBar.setMax(maxRange);
        binding.radiusSeekBar.setProgress(range);
        // Attached only after the loaded progress is set, so loading does not run it; later moves
        // push the sub range bar up to at least this bar's value.
        binding.radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean isUser) {
                // Keeps the sub range from falling below the main range, e.g. moving this bar to
                // 200 while the other is at 150 moves the other to 200.
                if(binding.subRadiusSeekBar.getProgress() <= binding.radiusSeekBar.getProgress() ){
                    binding.subRadiusSeekBar.setProgress(binding.radiusSeekBar.getProgress());
                }
                // Shows the bar position as the number in the display unit, not in meters.
                binding.radiusValue.setText(String.valueOf(binding.radiusSeekBar.getProgress()));
            }
            @Override
            public void onStartTrackingTouch(SeekBar sb) {}
            @Override
            public void onStopTrackingTouch(SeekBar sb) {}
        });
        binding.subNotificationSwitch.setChecked(spotBean.getSubNotificationStatus()==1);
        binding.subRadiusValue.setText(String.valueOf(subRange));
        binding.subRadiusLabel.setText(label);
        binding.subRadiusSeekBar.setMax(maxSubRange);
        binding.subRadiusSeekBar.setProgress(subRange);
        // Same rule from the other side: the sub range bar cannot be dragged below the main range
        // bar and snaps back to it.
        binding.subRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean isUser) {
                if(binding.subRadiusSeekBar.getProgress() <= binding.radiusSeekBar.getProgress() ){
                    binding.subRadiusSeekBar.setProgress(binding.radiusSeekBar.getProgress());
                }
                binding.subRadiusValue.setText(String.valueOf(binding.subRadiusSeekBar.getProgress()));
            }
            @Override
            public void onStartTrackingTouch(SeekBar sb) {}
            @Override
            public void onStopTrackingTouch(SeekBar sb) {}
        });
        // Coordinates are not shown in the form; they are kept in fields until the next save.
        latitude = spotBean.getLatitude();
        longitude = spotBean.getLongitude();
        binding.addressInput.setText(spotBean.getAddress());
        binding.telInput.setText(spotBean.getTel());
        binding.urlInput.setText(spotBean.getUrlStr());

        // An empty stored path becomes null, so the image is treated as absent.
        thumbnailPath = null;
        if(!"".equals(spotBean.getThumbnailPath())){
            thumbnailPath = spotBean.getThumbnailPath();
        }

        // Decodes the image from its content URI for the preview; an IOException is logged and
        // leaves the preview empty.
        if (!TextUtils.isEmpty(spotBean.getThumbnailPath())) {
            try {
                // Viewに表示
                Uri uri = Uri.parse(spotBean.getThumbnailPath());
                Bitmap bitmap = ImageUtils.decodeThumbnailSafely(getActivity(), uri);
                binding.thumbnail.setImageBitmap(bitmap);
            } catch(IOException e){
                Logger.logException(e);
            }
        }
    }

    public SpotDetailFragment() {
    }

    /**
     * Packs the mode, trip and spot into arguments so they are restored with the fragment; the
     * beans must be Serializable.
     */
    public static SpotDetailFragment newInstance(String mode, SaveTripBean trip, SpotBean spot) {
        SpotDetailFragment fragment = new SpotDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODE, mode);
        args.putSerializable(ARG_TRIP, trip);
        args.putSerializable(ARG_SPOT, spot);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Initializes the ad SDK through AdUtils and requests a new interstitial; called once at
     * creation and again after each ad is closed.
     */
    private void loadAd() {
        AdUtils.initialize(requireContext());
        AdRequest adRequest = AdUtils.buildAdRequest(requireContext());
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mode, trip and spot stay null.
        if (getArguments() != null) {
            mode = getArguments().getString(ARG_MODE);
            trip = (SaveTripBean) getArguments().getSerializable(ARG_TRIP);
            spot = (SpotBean) getArguments().getSerializable(ARG_SPOT);
        }
        // ボタンクリック時に広告表示
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.admob_unitid_whole_face_on_spot_detail));
        // Once the ad is dismissed the place search still opens, so showing the ad only delays the
        // search.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
                launchPlaceSearch();
            }
        });
        loadAd();

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true);
        DateFormat.getDateFormat(getContext().getApplicationContext());
        DateFormat.getTimeFormat(getContext().getApplicationContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.spot_edit_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is bound with data binding, and the fragment is given to it as presenter.
        View rootView = inflater.inflate(R.layout.fragment_spot_detail_edit, container, false);
        binding = DataBindingUtil.bind(rootView);
        binding.setPresenter(this);

        // 画面表示時の処理
        if(BUNDLE_VALUE_FRAGMENT_DETAIL_CREATE.equals(mode)){
            // 新規作成時は空のスポットに既定の通知範囲で表示
            populateForm(new SpotBean());
        } else if(BUNDLE_VALUE_FRAGMENT_DETAIL_EDIT.equals(mode)){
            // Edit and copy both start from the passed spot; only saving tells them apart.
            populateForm(spot);
        } else if(BUNDLE_VALUE_FRAGMENT_DETAIL_COPY.equals(mode)){
            populateForm(spot);
        }

        // 通知スイッチ切り替え時のリスナー
        binding.notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Turning notifications off also turns the sub notification off, and the listener
            // below turns notifications on when the sub one is turned on, so the sub one is never
            // on alone. These listeners are attached after populateForm, so the setChecked calls
            // made while loading do not run them.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) { //ONの時
                    binding.radiusSeekBar.setEnabled(true);
                } else if (!isChecked) { //OFFの時
                    binding.radiusSeekBar.setEnabled(false);
                    binding.subNotificationSwitch.setChecked(false);
                }
            }
        });
        binding.subNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) { //ONの時
                    binding.subRadiusSeekBar.setEnabled(true);
                    binding.notificationSwitch.setChecked(true);
                } else if (!isChecked) { //OFFの時
                    binding.subRadiusSeekBar.setEnabled(false);
                }
            }
        });
        // Shows or hides the optional fields; handlePlaceResult turns it on so the filled address,
        // phone and URL are visible.
        binding.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) { //ONの時
                    binding.optionsLayout.setVisibility(View.VISIBLE);
                } else if (!isChecked) { //OFFの時
                    binding.optionsLayout.setVisibility(View.GONE);
                }
            }
        });

        // 検索GoogleMapsボタン押下
        binding.mapButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // 広告表示するかどうかをランダム値で
                Random random = new Random();
                // nextInt(3) gives 0, 1 or 2, so a loaded ad is shown on about two presses out of
                // three and the search opens directly otherwise.
                int randomValue = random.nextInt(3);

                if(interstitialAd.isLoaded() && (randomValue == 0 || randomValue == 1)) {
                    interstitialAd.show();
                } else {
                    launchPlaceSearch();
                }

            }
        });

        // 画像削除アイコン押下
        binding.thumbnailClose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Clears the preview and the path, so the next save stores the spot without an
                // image.
                binding.thumbnail.setImageDrawable(null);
                thumbnailPath = null;
                binding.thumbnailClose.setVisibility(android.view.View.GONE);
                binding.thumbnailCamera.setBackgroundResource(android.R.color.transparent);
            }
        });
        // The delete icon and the highlight of the add icon show whether an image exists; the
        // picker and the photo fetch update them the same way later.
        if(spot != null && !TextUtils.isEmpty(spot.getThumbnailPath())){
            binding.thumbnailClose.setVisibility(android.view.View.VISIBLE);
        }else{
            binding.thumbnailClose.setVisibility(android.view.View.GONE);
        }

        // 画像登録アイコンクリック
        binding.thumbnailCamera.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Uses the document picker so a persistable read permission can be taken on the
                // result in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_IMAGE_OPEN);

                Bundle imageBundle= new Bundle();
                imageBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CreateImagePicker");
                // Logs the opening of the image picker as an analytics select content event.
                AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, imageBundle);
            }
        });
        if(spot != null && !TextUtils.isEmpty(spot.getThumbnailPath())){
            binding.thumbnailCamera.setBackgroundResource(R.drawable.button_rectangle_w);
        }else{
            binding.thumbnailCamera.setBackgroundResource(android.R.color.transparent);
        }

        // 保存ボタン押下
        binding.saveButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The spot name is required; with it empty a Snackbar is shown and nothing is
                // saved.
                if(TextUtils.isEmpty(binding.nameInput.getText())){
                    // 名称未入力の場合
                    Snackbar.make(binding.scrollView, getString(R.string.snac_invalid_item_name), Snackbar.LENGTH_SHORT).show();
                }else{
                    // After saving, the bean is returned in the result extra and the activity is
                    // finished.
                    spot = saveSpot();
                    Intent intent = new Intent();
                    intent.putExtra(BUNDLE_SPOT_BEAN, spot);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button saves like the save button, but leaves through onBackPressed instead
            // of finish; with an empty name it stays on the screen.
            case android.R.id.home:{
                // アプリアイコンを押した場合
                if(TextUtils.isEmpty(binding.nameInput.getText())){
                    Snackbar.make(binding.scrollView, getString(R.string.snac_invalid_item_name), Snackbar.LENGTH_SHORT).show();
                }else{
                    spot = saveSpot();
                    Intent intent = new Intent();
                    intent.putExtra(BUNDLE_SPOT_BEAN, spot);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().onBackPressed();
                }
                return true;
            }
            // Closes without saving and without setting a result.
            case R.id.action_close: {
                // 閉じるメニュー押下時
                getActivity().onBackPressed();
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * スポット情報更新
     */
    private SpotBean updateSpot(SpotBean spot) {
        // 設定値
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Same meter conversion as insertSpot, so a position read here means the same as one read
        // there.
        String rangeUnit = preferences.getString(getString(R.string.range_unit_preference_key), "0");

        // 通知設定範囲
        double range = 0;
        switch ((Integer.valueOf(rangeUnit))){
            case UNIT_METER :
                range = binding.radiusSeekBar.getProgress();
                break;
            case UNIT_FEET :
                range = binding.radiusSeekBar.getProgress() * CONVERT_FEET_TO_METER;
                break;
            case UNIT_YARD :
                range = binding.radiusSeekBar.getProgress() * CONVERT_YARD_TO_METER;
                break;
        }

        // サブ通知範囲
        double subRange = 0;
        switch ((Integer.valueOf(rangeUnit))){
            case UNIT_METER :
                subRange = binding.subRadiusSeekBar.getProgress();
                break;
            case UNIT_FEET :
                subRange = binding.subRadiusSeekBar.getProgress() * CONVERT_FEET_TO_METER;
                break;
            case UNIT_YARD :
                subRange = binding.subRadiusSeekBar.getProgress() * CONVERT_YARD_TO_METER;
                break;
        }

        // Fills the same fields as insertSpot except the sort order, which keeps the spot's place
        // in the list.
        spot.setTripId(trip.getId());
        spot.setItemName(binding.nameInput.getText().toString());
        spot.setMemo(binding.memoInput.getText().toString());
        spot.setNotificationStatus(binding.notificationSwitch.isChecked()? 1 : 0);
        spot.setRange((int) Math.round(range));
        spot.setSubNotificationStatus(binding.subNotificationSwitch.isChecked()? 1 : 0);
        spot.setSubRange((int) Math.round(subRange));
        spot.setLatitude(latitude);
        spot.setLongitude(longitude);
        spot.setAddress(binding.addressInput.getText().toString());
        spot.setTel(binding.telInput.getText().toString());
        spot.setUrlStr(binding.urlInput.getText().toString());
        spot.setThumbnailPath(thumbnailPath);
        spot.setUpdate_time(new Date());

        // 更新実行
        int result = getActivity().getContentResolver().update(
                SpotColumns.CONTENT_URI,
                BeanContentValuesMapper.spotToValues(spot),
                "_id= ?",
                new String[]{spot.getId()}
        );

        // 更新が失敗した場合
        if(result == 0) {
           // A result of 0 means no row matched the spot's id; the bean is still returned with the
           // form values.
           Logger.logError("スポット情報の更新に失敗しました");
        }
        return spot;
    }

    /**
     *  スポット情報保存
     */
    private SpotBean saveSpot(){
       // 表示モードに応じて保存
       if(BUNDLE_VALUE_FRAGMENT_DETAIL_CREATE.equals(mode)){
           // 新規追加処理
           spot = insertSpot(new SpotBean());
       }else if(BUNDLE_VALUE_FRAGMENT_DETAIL_EDIT.equals(mode)){
           // 編集処理
           spot = updateSpot(spot);
       }else if(BUNDLE_VALUE_FRAGMENT_DETAIL_COPY.equals(mode)){
           // 複製処理
           spot = insertSpot(spot);
       }
        // The toast is shown whatever the mode, even when nothing was stored.
        Toast.makeText(getActivity(), getString(R.string.snac_saved), Toast.LENGTH_SHORT).show();
        return spot;
    }

    /**
     * Initializes Places on first use, then opens autocomplete as an overlay asking for id, name,
     * coordinates, address, phone, website and photo metadata; the choice comes back to
     * onActivityResult.
     */
    private void launchPlaceSearch() {

        // Place Field
        if (!Places.isInitialized()) {
            Places.initialize(getContext().getApplicationContext(), getString(R.string.google_maps_key));
        }
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.PHONE_NUMBER, Place.Field.WEBSITE_URI, Place.Field.PHOTO_METADATAS);
        PlaceFields placeFields = new PlaceFields(fields);

        // 検索画面表示
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.OVERLAY, placeFields.getFields())
                .build(getContext());
        startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
    }

    /**
     * Fills the form from the chosen place; it uses the LatLng, so LAT_LNG must stay in the
     * requested fields.
     */
    private void handlePlaceResult(Intent data) {
        com.google.android.libraries.places.api.model.Place place = Autocomplete.getPlaceFromIntent(data);

        // 場所名やTell,WebをEditPlaceに入れる
        latitude = place.getLatLng().latitude;
        longitude = place.getLatLng().longitude;
        binding.addressInput.setText(place.getAddress());
        binding.telInput.setText(place.getPhoneNumber());
        binding.urlInput.setText(place.getWebsiteUri() == null ? "" : place.getWebsiteUri().toString());
        // Puts the place name in front of the existing memo rather than replacing it.
        binding.memoInput.setText(place.getName() + "\n" + binding.memoInput.getText());

        // 場所が泊まる設定を自動的にする
        binding.toggleButton.setChecked(true);

        // 画像のロード処理
        if(place.getPhotoMetadatas() != null){
            // Gets the first PhotoMetadata in the list of photo metadata objects returned.
            // 複数の画像が渡された場合も最初の一枚のみ処理対応
            PhotoMetadata photoMetadata = place.getPhotoMetadatas().get(0);

            // Get the attribution text to display with the image.
            String attributions = photoMetadata.getAttributions();
            // Adds the photo attributions to the memo so they are saved with the spot.
            binding.memoInput.setText(binding.memoInput.getText() + "\n" + attributions);

            // Create a FetchPhotoRequest. Use the optional properties maxWidth and
            // maxHeight to specify the maximum image size that is returned.
            FetchPhotoRequest requestPhoto = FetchPhotoRequest.builder(photoMetadata)
                    .setMaxWidth(photoMetadata.getWidth()/2)
                    // Optional.
                    .setMaxHeight(photoMetadata.getHeight()/2)
                    // Optional.
                    .build();

            // 画像ロード
            PlacesClient placesClient = Places.createClient(getContext());
            // Runs asynchronously; on success the bitmap is saved as a PNG through ImageUtils and
            // its URI becomes thumbnailPath, and on failure only an ApiException status is logged
            // and the form keeps its image.
            Task<FetchPhotoResponse> photoResponse = placesClient.fetchPhoto(requestPhoto);
            photoResponse.addOnSuccessListener(new OnSuccessListener<FetchPhotoResponse>() {
                @Override
                public void onSuccess(FetchPhotoResponse fetchPhotoResponse) {
                    Bitmap bitmap = fetchPhotoResponse.getBitmap();
                    Uri uriPath = ImageUtils.saveBitmapAsPng(getContext(), bitmap);
                    binding.thumbnail.setImageBitmap(bitmap);
                    thumbnailPath = uriPath.toString();
                    if (TextUtils.isEmpty(thumbnailPath)) {
                        binding.thumbnailClose.setVisibility(android.view.View.GONE);
                        binding.thumbnailCamera.setBackgroundResource(android.R.color.transparent);
                    } else {
                        binding.thumbnailClose.setVisibility(android.view.View.VISIBLE);
                        binding.thumbnailCamera.setBackgroundResource(R.drawable.button_rectangle_w);
                    }
                }}).addOnFailureListener(new OnFailureListener() {
                  @Override
                  public void onFailure(Exception exception) {
                      if (exception instanceof ApiException) {
                          ApiException apiException = (ApiException) exception;
                          int statusCode = apiException.getStatusCode();
                          Logger.logError("StatusCode : " + statusCode);
                          Logger.logError("Place not found: " + exception.getMessage());
                      }
                  }
               });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker results come back here, keyed by the request code used to start them.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_AUTOCOMPLETE: {

                // On success the form is filled; with RESULT_ERROR the status message is logged,
                // and a cancel leaves the form as it was.
                if (resultCode == Activity.RESULT_OK) {
                    handlePlaceResult(data);
                } else if (resultCode == com.google.android.libraries.places.widget.AutocompleteActivity.RESULT_ERROR) {
                    Status status = Autocomplete.getStatusFromIntent(data);
                    Logger.logError(status.getStatusMessage());
                }
                break;
            }
            // A cancelled pick or missing data leaves the current image unchanged.
            case REQUEST_IMAGE_OPEN: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri originalUri = null;
                        try {
                            originalUri = data.getData();
                            // Keeps read access to the picked URI after a restart, since only its
                            // string is saved and populateForm decodes it later.
                            ContentResolver contentResolver = getActivity().getContentResolver();
                            // Permission check
                            contentResolver.takePersistableUriPermission(originalUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            Bitmap bitmap = ImageUtils.decodeThumbnailSafely(getActivity(), originalUri);
                            binding.thumbnail.setImageBitmap(bitmap);
                            // The picked URI itself is stored, not a copy of the image.
                            thumbnailPath = originalUri.toString();

                            if (TextUtils.isEmpty(thumbnailPath)) {
                                binding.thumbnailClose.setVisibility(android.view.View.GONE);
                                binding.thumbnailCamera.setBackgroundResource(android.R.color.transparent);
                            } else {
                                binding.thumbnailClose.setVisibility(android.view.View.VISIBLE);
                                binding.thumbnailCamera.setBackgroundResource(R.drawable.button_rectangle_w);
                            }
                        } catch (IOException e) {
                            // A decode failure is printed, and the path and icons set before the
                            // failure are left as they are.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
    /**
     * Checked on every resume, so the place search button follows a location permission granted or
     * revoked while the screen was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        // SDKバージョンが23以上の場合のみ
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // パーミッションチェック
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 位置情報パーミッションが許可されていない場合は検索ボタンを無効化する
                binding.mapButton.setEnabled(false);
            } else {
                // Below API 23 permissions are granted at install, so the button is always enabled
                // there.
                binding.mapButton.setEnabled(true);
            }
        } else {
            binding.mapButton.setEnabled(true);
        }
    }
}
