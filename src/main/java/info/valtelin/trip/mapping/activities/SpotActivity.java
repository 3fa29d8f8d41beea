/*
 * Shows the spots of one trip in a two-page pager and lets the user add spots from Places
 * autocomplete, import a spot from a QR code read by camera or from an image, edit spots in
 * SpotDetailActivity, and switch a location service on or off. onCreate reads the trip from the
 * launching intent, loads its spots into the shared spots list and hands that same list to the
 * pager adapter. Each later change edits the list and calls pagerAdapter.updateSpots. Every
 * sub-screen result comes back through onActivityResult, which sends it on by request code.
 * Interstitial ads sometimes come before an action, and closing one reloads all ads and then runs
 * that action.
 */
package info.valtelin.trip.mapping.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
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
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.qrcode.QRCodeReader;

import info.valtelin.common.activities.LocaleContextWrapper;
import info.valtelin.common.activities.LocationPermissionActivity;
import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.adapters.Callback;
import info.valtelin.trip.mapping.adapters.MapFragment;
import info.valtelin.trip.mapping.binding.SpotBaseBinding;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.CursorBeanMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.ShareBean4Item;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.utils.AdUtils;
import info.valtelin.trip.mapping.utils.ImageUtils;
import info.valtelin.trip.mapping.utils.ItemJsonImporter;
import info.valtelin.trip.mapping.utils.PlaceFields;
import info.valtelin.trip.mapping.utils.TripServiceController;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Receives location-permission outcomes from LocationPermissionActivity through the three
 * onPermission callbacks, and FAB visibility requests from fragments through Callback.onResult.
 */
public class SpotActivity extends LocationPermissionActivity implements Callback {
    private SpotBaseBinding binding;
    private SaveTripBean trip;
    /**
     * Each interstitial is loaded by loadAds, and its listener calls loadAds again on close so it
     * can be shown another time.
     */
    private InterstitialAd autocompleteAd;
    private InterstitialAd locationAd;
    private InterstitialAd qrAd;
    /**
     * Stays null unless onCreate finds intent extras. It is the one list that saveSpot and
     * updateSpotFromIntent change in place and then pass to the pager adapter.
     */
    private List<SpotBean> spots = null;
    private ConditionPagerAdapter pagerAdapter;

    /**
     * Opens the content URI read-only and decodes it with BitmapFactory, which returns null for
     * data it cannot decode. The caller turns that null into a read-failure message.
     */
    private Bitmap readBitmap(Uri selectedImage) throws IOException {
        // 画像を読み込む
        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedImage, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap qrImage = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        // The descriptor is closed only after decoding has finished reading from it.
        parcelFileDescriptor.close();
        return qrImage;
    }

    /**
     * Parses the scanned or decoded QR text with ItemJsonImporter. A null result, a bean without a
     * spot, or a wrong type from the cast all end in the catch block, which logs the error and
     * shows the import-failed toast. On confirmation the spot goes to SpotDetailActivity as a
     * copy, and the edited result returns under request code 9002 to updateSpotFromIntent. Cancel
     * does nothing.
     */
    private void importSpotFromQrCode(String result) {
        try {
            ItemJsonImporter importer = new ItemJsonImporter();
            ShareBean4Item importedItem = (ShareBean4Item) importer.loadBean(SpotActivity.this, result);
            if (importedItem == null || importedItem.getSpotBean() == null) {
                throw new Exception("オブジェクトを復元できませんでした");
            }
            // 確認ダイアログを表示
            SpotBean bean = importedItem.getSpotBean();
            new AlertDialog.Builder(SpotActivity.this)
                    .setMessage(String.format(getString(R.string.dialogtext_import4item), bean.getItemName()))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // SpotDetailに遷移して取り込ませる
                            Intent intent = new Intent(SpotActivity.this, SpotDetailActivity.class);
                            // The fragment type and the trip and spot beans travel as extras under
                            // the same keys that updateSpotFromIntent later reads back.
                            intent.putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_DETAIL_COPY");
                            intent.putExtra("BUNDLE_TRIP_BEAN", trip);
                            intent.putExtra("BUNDLE_SPOT_BEAN", bean);
                            // 9002 is the request code handled in onActivityResult, where
                            // RESULT_OK calls updateSpotFromIntent.
                            startActivityForResult(intent, 9002);

                            // アナリティクスに記録
                            Bundle logBundle = new Bundle();
                            logBundle.putString("content_type", "SpotImportFromQRCode");
                            AnalyticsTracker.getInstance().logEvent("select_content", logBundle);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();

        } catch (Exception e) {
            Logger.logException(e);
            Toast.makeText(SpotActivity.this, getString(R.string.toast_failed_import_qrcode), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips between the two pages. If the current fragment is a MapFragment the pager moves to
     * page 1, and otherwise it moves to page 0.
     */
    private void switchFragment() {
        if (pagerAdapter.getCurrentFragment() instanceof MapFragment) {
            binding.viewPager.setCurrentItem(1);
        } else {
            binding.viewPager.setCurrentItem(0);
        }
    }

    /**
     * Offers two sources for a QR code. The positive button scans with the camera and the neutral
     * button picks an image. There is no cancel button.
     */
    private void showQrReadDialog() {
        new AlertDialog.Builder(SpotActivity.this)
                .setMessage(R.string.dialogtext_read_qrcode)
                .setPositiveButton(R.string.dialogtext_read_qrcode_from_camera, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startCameraQrScan();
                    }
                })
                .setNeutralButton(R.string.dialogtext_read_qrcode_from_image, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickImageForQrScan();
                    }
                }).show();

    }

    /**
     * Picks the first camera whose lens faces back and parses its string id as an int. If no such
     * camera is found, or any step throws, the id stays 0. For example, with ids "0" (front) and
     * "1" (back) the scan uses 1.
     */
    private void startCameraQrScan() {
        int facing_back_camera_id = 0;
        try {
            CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
            //カメラの数だけfor文で回す
            for (String id : manager.getCameraIdList()) {
                //カメラのIDを取得
                CameraCharacteristics cc = manager.getCameraCharacteristics(id);//カメラのプロパティを取得できる。
                // cc.get returns an Integer. A null value would throw while unboxing, and the
                // catch below would then leave the default id.
                if (cc.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                    //カメラが背面のものを選択する
                    facing_back_camera_id = Integer.valueOf(id);
                    break;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        IntentIntegrator integrator = new IntentIntegrator(SpotActivity.this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);//QRコードに限定
        integrator.setPrompt(getString(R.string.spot_qrcode_scancamera_message));// QRコードの下にメッセージが表示されるがnullも可
        integrator.setCameraId(facing_back_camera_id);// カメラのデバイスID。背面カメラが複数の場合、カスタマイズが必要。
        integrator.setBeepEnabled(false);// バーコード読み込んだときの音は鳴らさない
        integrator.setBarcodeImageEnabled(false);//バーコードの画像を撮影しない
        integrator.setOrientationLocked(false);//画面の向きを解除
        // The scanner result does not come back under a request code of its own choosing. It is
        // recognised in onActivityResult by IntentIntegrator.parseActivityResult, before the
        // request-code switch runs.
        integrator.initiateScan();
    }

    private void pickImageForQrScan() {
        // The document picker is limited to openable images. Its result comes back under request
        // code 2005 and is decoded as a QR code there.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 2005);
    }

    /**
     * Builds a new SpotBean from the Place the autocomplete screen returned and stores it,
     * immediately when there is no photo and otherwise after the photo fetch finishes. The sort
     * order is one above the trip's current maximum, so it comes first in the descending order
     * used by onCreate. For example, a maximum of 4 gives the new spot 5.
     */
    private void addPlaceFromIntent(Intent data) {
        Cursor cursor = getContentResolver().query(SpotColumns.CONTENT_URI, new String[]{"max(sort_order)",},
                "trip_id = ? ", new String[]{trip.getId()}, null);
        int sortOrder = 0;
        if (cursor != null && cursor.moveToFirst()) {
            sortOrder = 1 + cursor.getInt(cursor.getColumnIndexOrThrow("max(sort_order)"));
        }
        if (cursor != null) cursor.close();
        Logger.logInfo("SORT_ORDER : " + sortOrder);

        // The default range preferences hold an index, stored as a string, into the
        // entry_default_range array, not a distance. For example, a stored "2" reads the array's
        // third entry. A missing preference leaves the range at 0.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SpotActivity.this);
        // デフォルト通知範囲設定の取得
        TypedArray rangeValuesArray = getResources().obtainTypedArray(R.array.entry_default_range);
        String rangeIndexStr = sharedPreferences.getString(getString(R.string.default_range_preference_key), null);
        int defaultRange = 0;
        if (rangeIndexStr != null) {
            defaultRange = rangeValuesArray.getInt(Integer.valueOf(rangeIndexStr), defaultRange);
        }

        String subRangeIndexStr = sharedPreferences.getString(getString(R.string.default_sub_range_preference_key), null);
        int defaultSubRange = 0;
        if (subRangeIndexStr != null) {
            defaultSubRange = rangeValuesArray.getInt(Integer.valueOf(subRangeIndexStr), defaultSubRange);
        }
        // Both range lookups must happen before recycle, because the TypedArray cannot be read
        // after it has been recycled.
        rangeValuesArray.recycle();

        Place place = Autocomplete.getPlaceFromIntent(data);
        SpotBean bean = new SpotBean();
        bean.setTripId(trip.getId());
        bean.setItemName(place.getName().toString());
        // New spots start with both the main and the sub notification status set to 1.
        bean.setNotificationStatus(1);
        bean.setSubNotificationStatus(1);
        bean.setRange(defaultRange);
        bean.setSubRange(defaultSubRange);
        bean.setLatitude(place.getLatLng().latitude);
        bean.setLongitude(place.getLatLng().longitude);
        // Address, phone number and website become empty strings when the Place has none, so the
        // bean never carries null for them.
        bean.setAddress(place.getAddress() == null ? "" : place.getAddress().toString());
        bean.setTel(place.getPhoneNumber() == null ? "" : place.getPhoneNumber().toString());
        bean.setUrlStr(place.getWebsiteUri() == null ? "" : place.getWebsiteUri().toString());
        bean.setMemo("");
        bean.setSortOrder(sortOrder);

        // With no photo metadata the spot is saved right away and the snackbar is shown at once.
        // The early return skips the asynchronous photo path.
        if (place.getPhotoMetadatas() == null) {
            // 写真がない場合の処理
            saveSpot(bean);
            String msg = String.format(getString(R.string.snac_add_message), bean.getItemName());
            Snackbar.make(binding.viewPager, msg, Snackbar.LENGTH_LONG).show();
            return;
        }
        // Only the first photo is used. Its attribution text replaces the empty memo set above.
        PhotoMetadata photoMetadata = place.getPhotoMetadatas().get(0);
        // 撮影者情報をメモに保存
        bean.setMemo(photoMetadata.getAttributions());
        // 写真の取得のリクエスト
        FetchPhotoRequest fetchPhotoRequest = FetchPhotoRequest.builder(photoMetadata)
                .setMaxWidth(photoMetadata.getWidth() / 2) // Optional.
                .setMaxHeight(photoMetadata.getHeight() / 2) // Optional.
                .build();
        // 写真の保存
        PlacesClient placesClient = Places.createClient(this);
        // The fetch runs asynchronously. The spot is saved and added to spots only inside one of
        // the listeners below, so it is not in the list when this method returns.
        Task<FetchPhotoResponse> task = placesClient.fetchPhoto(fetchPhotoRequest);
        // On success the bitmap is saved as a PNG, the returned URI becomes the thumbnail path,
        // and only then is the spot saved.
        task.addOnSuccessListener(new OnSuccessListener<FetchPhotoResponse>() {
            @Override
            public void onSuccess(FetchPhotoResponse fetchPhotoResponse) {
                Bitmap photo = fetchPhotoResponse.getBitmap();
                // 画像のサムネイルを保存
                Uri filePath = ImageUtils.saveBitmapAsPng(SpotActivity.this, photo);
                // UIデータにパスをセットする
                bean.setThumbnailPath(filePath.toString());
                saveSpot(bean);
                String msg = String.format(getString(R.string.snac_add_message), bean.getItemName());
                Snackbar.make(binding.viewPager, msg, Snackbar.LENGTH_LONG).show();
            }
        });
        // On failure only an ApiException leads to saving the spot without a thumbnail and showing
        // the snackbar. For any other exception type nothing is saved and no message is shown.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Logger.logError("StatusCode : " + apiException.getStatusCode());
                    Logger.logError("Place not found: " + e.getMessage());
                    saveSpot(bean);
                    String msg = String.format(getString(R.string.snac_add_message), bean.getItemName());
                    Snackbar.make(binding.viewPager, msg, Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds one AdRequest and loads it into all three interstitials. It runs once in onCreate and
     * again after any ad closes, because a shown interstitial must be loaded again before it can
     * be shown.
     */
    private void loadAds() {
        AdUtils.initialize(SpotActivity.this);
        AdRequest adRequest = AdUtils.buildAdRequest(this);
        autocompleteAd.loadAd(adRequest);
        locationAd.loadAd(adRequest);
        qrAd.loadAd(adRequest);
    }

    /**
     * Initializes the Places SDK with the maps key only the first time, then opens the overlay
     * autocomplete screen. Its result returns under request code 2006.
     */
    private void launchPlaceAutocomplete() {

        // オートコンプリート画面の呼び出し(オーバーレイ)。Places APIを呼び出す際に利用
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.google_maps_key));
        }

        // The requested fields go through PlaceFields, and its getFields result is what the
        // autocomplete intent asks for. addPlaceFromIntent reads the name, location, address,
        // phone, website and photo metadata of the returned Place.
        List<Place.Field> fields = new PlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG,
                Place.Field.NAME, Place.Field.ADDRESS, Place.Field.PHONE_NUMBER, Place.Field.WEBSITE_URI, Place.Field.PHOTO_METADATAS)).getFields();

        Intent intent =
                new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                        .build(this);
        startActivityForResult(intent, 2006);
    }

    /**
     * The switch has already changed state when this runs, so isChecked is the state the user
     * asked for. Turning on with GPS off opens the location settings instead. Otherwise the stored
     * service type picks the timer service (0) or the fused provider (1). When a start or stop
     * call returns false, the switch is set back.
     */
    private void toggleLocationService() {
        boolean statusOn = binding.locationSwitch.isChecked();
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS is checked only when turning on. Turning off goes ahead even with GPS disabled.
        if (statusOn && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // GPS PROVIDERが使用可能かチェックする
            Toast.makeText(SpotActivity.this, getString(R.string.toast_request_gps), Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            // GPS設定画面
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Request code 6001 brings the user back to onActivityResult. There, if GPS is now on,
            // the switch is checked and this method runs again.
            startActivityForResult(intent, 6001);
            return;
        }

        // ロケーションサービス設定の取得
        Context context = SpotActivity.this;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int locationServiceType =
                Integer.valueOf(preferences.getString(getString(R.string.location_service_preference_key), "1"));
        switch (locationServiceType) {
            case 0:
                // タイマー
                if (statusOn) {
                    if (new TripServiceController(context, trip).startTimerLocationService()) {
                        Toast.makeText(SpotActivity.this, getString(R.string.location_service_started), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SpotActivity.this, getString(R.string.location_service_start_failed), Toast.LENGTH_LONG).show();
                        // Unchecking the switch keeps it showing that the timer service did not
                        // start.
                        binding.locationSwitch.setChecked(false);
                    }
                } else {
                    if (new TripServiceController(context, trip).stopTimerLocationService()) {
                        Toast.makeText(SpotActivity.this, getString(R.string.location_service_destroyed), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SpotActivity.this, getString(R.string.location_service_destroy_failed), Toast.LENGTH_LONG).show();
                        // Rechecking the switch keeps it showing that the timer service is still
                        // running after a failed stop.
                        binding.locationSwitch.setChecked(true);
                    }
                }
                break;
            case 1:
                // フュージョンロケーションプロバイダーを使う
                if (statusOn) {
                    if (new TripServiceController(context, trip).startFusedLocationService()) {
                        Toast.makeText(SpotActivity.this, getString(R.string.location_service_started), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SpotActivity.this, getString(R.string.location_service_start_failed), Toast.LENGTH_LONG).show();
                        // Reverts the switch because the fused-provider service failed to start.
                        binding.locationSwitch.setChecked(false);
                    }
                } else {
                    if (new TripServiceController(context, trip).stopFusedLocationService()) {
                        Toast.makeText(SpotActivity.this, getString(R.string.location_service_destroyed), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SpotActivity.this, getString(R.string.location_service_destroy_failed), Toast.LENGTH_LONG).show();
                        // Rechecks the switch because the fused-provider service failed to stop.
                        binding.locationSwitch.setChecked(true);
                    }
                }
                break;
            default:
                // 何もしない
                break;
        }

    }

    /**
     * Inserts the bean through the content provider, then reads the new row back through the
     * returned URI. The bean added to spots therefore carries the stored values, including the id
     * that updateSpotFromIntent later matches on. The row is appended at the end of the list.
     */
    private void saveSpot(SpotBean bean) {
        Uri newUri = getContentResolver().insert(SpotColumns.CONTENT_URI, BeanContentValuesMapper.spotToValues(bean));
        SpotBean spotBean = null;
        // When the insert returns null, no bean is added, but the adapter is still refreshed and
        // the analytics event is still logged.
        if (newUri != null) {
            Cursor cursor = getContentResolver().query(newUri, null, null, null, null);
            while (cursor.moveToNext()) {
                spotBean = CursorBeanMapper.readSpotBean(cursor);
                spots.add(spotBean);
            }
            cursor.close();
        }

        // The adapter receives the whole shared list, not just the new item.
        pagerAdapter.updateSpots(spots);

        // アナリティクスに記録
        Bundle logBundle = new Bundle();
        logBundle.putString("SPOT_ADD", bean.getItemName());
        AnalyticsTracker.getInstance().logEvent("select_content", logBundle);
    }

    /**
     * Replaces the spot with the same id as the returned bean at its current position, or puts the
     * bean first when no id matches. For example, with ids [7, 5, 3], a returned id 5 is replaced
     * at index 1, and an id 9 gives [9, 7, 5, 3].
     */
    private void updateSpotFromIntent(Intent data) {
        // 一覧内のBean情報とインテントから取得したBean情報を入れ替える。
        SpotBean spotBean = (SpotBean) data.getExtras().getSerializable("BUNDLE_SPOT_BEAN");
        boolean isUpdate = false;
        int position = 0;
        for (int i = 0; i < spots.size(); i++) {
            SpotBean currentBean = spots.get(i);
            if (spotBean.getId().equals(currentBean.getId())) {
                position = i;
                isUpdate = true;
                break;
            }
        }
        if (isUpdate) {
            // Removing and then inserting at the same index keeps the order of every other spot.
            spots.remove(position);
            spots.add(position, spotBean);
        } else {
            // 新規登録だった場合は先頭に入れる
            spots.add(0, spotBean);
        }
        pagerAdapter.updateSpots(spots);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated items are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.gps_menu, menu);
        return true;
    }

    /**
     * With the location permission permanently refused, the switch is disabled and the pager's
     * fragment is paused. The snackbar action is the only way offered to reach the app's system
     * settings page.
     */
    @Override
    protected void onPermissionPermanentlyDenied() {
        binding.locationSwitch.setEnabled(false);
        pagerAdapter.pauseFragment();

        Snackbar.make(binding.viewPager, getString(R.string.permission_error_snacbar_message), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.permission_error_snacbar_action), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // 本アプリの設定画面を開く
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI sends the details screen to this app's own entry.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);

                        // アナリティクスに記録
                        Bundle logBundle = new Bundle();
                        logBundle.putString("content_type", "AppSettings");
                        AnalyticsTracker.getInstance().logEvent("select_content", logBundle);
                    }
                }).show();
    }

    /**
     * Re-enables the switch and resumes the fragment that onPermissionPermanentlyDenied paused.
     */
    @Override
    protected void onPermissionGranted() {
        binding.locationSwitch.setEnabled(true);
        pagerAdapter.resumeFragment();
    }

    /**
     * Explains why location is needed before the permission is requested again. Tapping outside
     * cannot dismiss the dialog, and OK calls requestLocationPermission.
     */
    @Override
    protected void onPermissionRationaleNeeded() {
        Dialog dialog = new AlertDialog.Builder(SpotActivity.this).setTitle(getString(R.string.permission_confirmation_dialog_title))
                .setMessage(getString(R.string.permission_confirmation_dialog_message_location))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestLocationPermission();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context passes through LocaleContextWrapper.wrap before the framework attaches
        // it, so this activity's resource lookups go through the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    @Override
    public void onResult(boolean hideFab) {
        if (hideFab) {
            binding.fab.hide();
        } else {
            binding.fab.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner result is checked before the switch because its request code is not one of
        // the cases below. A non-null IntentResult means the scanner returned. Null contents mean
        // the scan was cancelled, and the return stops the switch from also handling it.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                importSpotFromQrCode(result.getContents());
            }
            return;
        }

        switch (requestCode) {
            case 9002:
                // Only a confirmed edit from SpotDetailActivity changes the list. Cancelled edits
                // are ignored.
                if (resultCode == RESULT_OK) {
                    updateSpotFromIntent(data);
                }
                break;

            case 6001:
                // The settings screen gives no useful result code, so the GPS provider is queried
                // directly. If it is still off, the switch is left as it is and no service call is
                // made.
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    binding.locationSwitch.setChecked(true);
                    toggleLocationService();
                }
                break;

            case 2006:
                // RESULT_ERROR only logs the status message. A cancelled autocomplete falls
                // through both branches and does nothing.
                if (resultCode == RESULT_OK) {
                    addPlaceFromIntent(data);
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    Status status = Autocomplete.getStatusFromIntent(data);
                    Logger.logError(status.getStatusMessage());
                }
                break;
            case 2005:
                Logger.logInfo("画像選択画面が閉じられました");
                // The intent is null when the picker closes without a selection.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    try {
                        Bitmap qrImage = readBitmap(selectedImage);
                        // A null bitmap becomes an IOException so that it shares the read-failure
                        // toast below.
                        if (qrImage == null) throw new IOException("画像を読み込めませんでした");
                        int width = qrImage.getWidth();
                        int height = qrImage.getHeight();
                        // One ARGB int per pixel, filled row by row with stride width. For
                        // example, a 100x80 image fills 8000 ints.
                        int[] pixels = new int[width * height];
                        qrImage.getPixels(pixels, 0, width, 0, 0, width, height);

                        // ZXing turns the pixels into luminance, binarizes them with
                        // HybridBinarizer and decodes a single QR code. The decoded text goes down
                        // the same import path as a camera scan.
                        RGBLuminanceSource source = new RGBLuminanceSource(qrImage.getWidth(), qrImage.getHeight(), pixels);
                        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                        QRCodeReader reader = new QRCodeReader();
                        Result readResult = reader.decode(binaryBitmap);
                        importSpotFromQrCode(readResult.getText());
                    } catch (NotFoundException e) {
                        Logger.logException(e);
                        Toast.makeText(this, getString(R.string.toast_failed_read_qrcode), Toast.LENGTH_LONG).show();
                    } catch (FormatException | ChecksumException e) {
                        Logger.logException(e);
                        Toast.makeText(this, getString(R.string.toast_failed_format_qrcode), Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        Logger.logException(e);
                        Toast.makeText(this, getString(R.string.toast_failed_read_qrcode), Toast.LENGTH_LONG).show();
                    }

                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot);

        // Data binding inflates the layout, and the binding's views are used by every other
        // method.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_spot);
        binding.setActivity(this);

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // 日付のフォーマットを取得しておく
        DateFormat.getDateFormat(getApplicationContext());

        // 位置情報サービス切り替えの前に表示する広告
        locationAd = new InterstitialAd(this);
        locationAd.setAdUnitId(getString(R.string.admob_unitid_whole_face_on_spot_location));
        // When the location ad closes, the ads are reloaded and the toggle then runs with whatever
        // state the switch has at that moment.
        locationAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAds();
                toggleLocationService();
                // アナリティクスに記録
                Bundle logBundle = new Bundle();
                logBundle.putString("content_type", "LocationServiceSwitched");
                AnalyticsTracker.getInstance().logEvent("select_content", logBundle);

            }
        });

        // Places APIの前に表示する広告(オートコンプリート呼び出し)
        autocompleteAd = new InterstitialAd(this);
        autocompleteAd.setAdUnitId(getString(R.string.admob_unitid_whole_face_on_spot));
        // After the autocomplete ad closes, the autocomplete screen opens. That makes the ad a
        // step before adding a place.
        autocompleteAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAds();
                launchPlaceAutocomplete();
            }
        });

        qrAd = new InterstitialAd(SpotActivity.this);
        qrAd.setAdUnitId(getString(R.string.admob_unitid_whole_face_on_spot_qrcamera));
        // After the QR ad closes, the source-choice dialog is shown and the click is logged. That
        // path does the same as the no-ad branch in onOptionsItemSelected.
        qrAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAds();
                showQrReadDialog();
                // アナリティクスに記録
                Bundle logBundle = new Bundle();
                logBundle.putString("content_type", "ClickAppReadQRCode");
                AnalyticsTracker.getInstance().logEvent("select_content", logBundle);
            }
        });

        // Must come after all three interstitials have been created and given unit IDs and
        // listeners, because loadAds loads every one of them.
        loadAds();

        // Without extras no trip or spots are loaded, and the activity finishes with
        // RESULT_CANCELED. The code after this block still runs during this call.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            trip = (SaveTripBean) extras.getSerializable("BUNDLE_TRIP_BEAN");

            setTitle(trip.getTripName());

            // FABの実装
            binding.fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 0と1は広告、2は広告を表示しない
                    Random random = new Random();
                    // nextInt(3) returns 0, 1 or 2, so a loaded ad is shown for two of the three
                    // values. If the ad is not loaded, autocomplete opens directly.
                    int showAd = random.nextInt(3);

                    if (autocompleteAd.isLoaded() && (showAd == 0 || showAd == 1)) {
                        autocompleteAd.show();
                    } else {
                        launchPlaceAutocomplete();
                    }

                }
            });


            spots = new ArrayList<SpotBean>();
            // 旅行に紐づくスポットを読み込む
            Cursor cursor = getContentResolver().query(SpotColumns.CONTENT_URI, null,
                    "trip_id = ?", new String[]{trip.getId()}, "sort_order DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SpotBean bean = CursorBeanMapper.readSpotBean(cursor);
                    spots.add(bean);
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();

            // The adapter is given the same list object that saveSpot and updateSpotFromIntent
            // later change.
            pagerAdapter = new ConditionPagerAdapter(this, getSupportFragmentManager(), trip, spots);

            binding.viewPager.setAdapter(pagerAdapter);
            binding.tabLayout.setupWithViewPager(binding.viewPager);

            // 位置情報サービスを開始する
            binding.locationSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Random random = new Random();
                    // nextInt(2) shows a loaded ad for one of its two values. The analytics event
                    // is logged either here or in the ad's close listener, so every switch tap is
                    // recorded once.
                    int showAd = random.nextInt(2);

                    if (locationAd.isLoaded() && showAd == 0) {
                        locationAd.show();
                    } else {
                        toggleLocationService();
                        // アナリティクスに記録
                        Bundle logBundle = new Bundle();
                        logBundle.putString("content_type", "LocationServiceSwitched");
                        AnalyticsTracker.getInstance().logEvent("select_content", logBundle);
                    }

                }
            });
        } else {
            Logger.logError("適切なFragmentが指定されていません");
            setResult(RESULT_CANCELED);
            finish();
        }

        // Runtime permission checks apply from API 23. A denied permission is requested, and the
        // outcome comes back through the onPermission callbacks. Below API 23 this block is
        // skipped and the switch is not enabled here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // ロケーション権限が有効か確認(許可済みの場合は位置情報サービスの有効/無効を切り替えられるようにする)
            if (ContextCompat.checkSelfPermission(SpotActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_DENIED) {
                requestLocationPermission();
            } else {
                binding.locationSwitch.setEnabled(true);
            }

        }

        // ボトムのメッセージ表示
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The hint keeps appearing on each creation until the user taps its action, which stores
        // true. Letting the snackbar time out leaves the flag false.
        if (!preferences.getBoolean("PREF_LONGTAP_ON_MAP_UNDERSTANDING", false)) {
            String msg = getString(R.string.snac_longtap_shows_inputdialog_understanding);
            String action = getString(R.string.notice_understanding);
            Snackbar.make(binding.viewPager, msg, Snackbar.LENGTH_LONG).setAction(action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 次回は表示されない
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SpotActivity.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("PREF_LONGTAP_ON_MAP_UNDERSTANDING", true);
                    editor.apply();
                }
            }).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the branches that log an event fill the bundle.
        Bundle logBundle = new Bundle();
        // アクションバーの処理
        switch (item.getItemId()) {
            case android.R.id.home:
                // The cancelled result is set before going back, so the caller sees
                // RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                onBackPressed();
                return true;
            case R.id.action_change_fragment:
                switchFragment();
                // アナリティクスに記録
                logBundle.putString("content_type", "ClickSwitchFragment");
                AnalyticsTracker.getInstance().logEvent("select_content", logBundle);
                return true;
            case R.id.action_read_qr:
                // 一定の割合で広告を表示する
                Random random = new Random();
                // Only the value 0 of 0 to 2 shows the QR ad, so a loaded ad appears for one of
                // three taps. Otherwise the dialog opens and the click is logged here, while the
                // ad path logs it when the ad closes.
                int showQrAd = random.nextInt(3);
                if (qrAd.isLoaded() && showQrAd == 0) {
                    qrAd.show();
                } else {
                    showQrReadDialog();
                    // アナリティクスに記録
                    logBundle.putString("content_type", "ClickAppReadQRCode");
                    AnalyticsTracker.getInstance().logEvent("select_content", logBundle);
                }
                return true;
            default:
                // Returning false leaves item IDs not handled here to default processing.
                return false;
        }
    }

    /**
     * Rebuilds the switch from the stored running trip id rather than from the switch's own state.
     * Android calls onActivityResult before onResume, so this resync wins over a switch change
     * made while handling a result. No stored id turns it off. A stored id with GPS off turns it
     * off. Otherwise it is on only when the id equals this trip's id, for example stored "12" with
     * this trip "12".
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 位置情報サービスのボタンを実際の状態に合わせて作成し直す。
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SpotActivity.this);
        String tripId = prefs.getString("PREF_LOCATION_RUNNING_TRIP_ID", null);
        if (tripId == null) {
            Logger.logInfo("検知対象の旅行情報スポットは保存されていません");
            binding.locationSwitch.setChecked(false);
        } else {
            Logger.logInfo(tripId + "の旅行情報スポットが検知対象です");
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // GPSセンサーが有効でない場合。
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Logger.logNotice("GPS PROVIDERが使用できません");
                binding.locationSwitch.setChecked(false);
                // Returning early keeps the switch off without comparing trip ids while GPS is
                // unavailable.
                return;
            }

            if (tripId.equals(trip.getId())) {
                binding.locationSwitch.setChecked(true);
            } else {
                binding.locationSwitch.setChecked(false);
            }
        }

    }

}
