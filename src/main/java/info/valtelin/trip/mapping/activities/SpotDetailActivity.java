/*
 * Shows one spot of a trip in one of three modes chosen by the BUNDLE_FRAGMENT_TYPE extra: a
 * read-only view with a collapsing image header, or an edit or copy form placed in the same
 * container. Before any layout is built, onCreate can reset the spot's notification status in the
 * content provider and cancel its notification, as the BUNDLE_NOTIFICATION_MESSAGE extra asks. In
 * view mode, the edit button relaunches this activity in edit mode with request code 9002, and
 * onActivityResult passes the spot returned by that edit back to this activity's caller. Either
 * layout creates a banner ad, which is paused, resumed and destroyed with the activity.
 */
package info.valtelin.trip.mapping.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;

import info.valtelin.common.activities.LocaleContextWrapper;
import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.adapters.SpotDetailFragment;
import info.valtelin.trip.mapping.adapters.SpotDetailViewFragment;
import info.valtelin.trip.mapping.binding.SpotDetailBaseBinding;
import info.valtelin.trip.mapping.binding.SpotDetailCollapsingBinding;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.utils.AdUtils;
import info.valtelin.trip.mapping.utils.ImageUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 異動情報と スポットの詳細を表示するアクティビティです。
 */
public class SpotDetailActivity
    extends AppCompatActivity {

    /** フラグメントタイプ。[参照,編集] を判定します。 */
    private String fragmentType;

    /** バナー広告 */
    private AdView adView;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by LocaleContextWrapper before it is attached, so resources
        // resolve through the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9002 is the request code used by the edit button in showDetailView; other codes and
        // canceled results are ignored. The returned spot is forwarded under the same key with
        // RESULT_OK, and this view closes.
        if (requestCode == 9002 && resultCode == RESULT_OK) {
            SpotBean spot = (SpotBean)data.getExtras().getSerializable("BUNDLE_SPOT_BEAN");
            Intent intent = new Intent();
            intent.putExtra("BUNDLE_SPOT_BEAN", spot);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An intent without extras leaves the activity with no content and does nothing else.
        if (getIntent() != null && getIntent().getExtras() != null) {
            // インテントに指定されたフラグメントの種類を取得
            fragmentType = getIntent().getExtras().getString("BUNDLE_FRAGMENT_TYPE");
            // 遷移元のベーン
            SaveTripBean tripBean = (SaveTripBean)getIntent().getExtras().getSerializable("BUNDLE_TRIP_BEAN");
            // 選択対象のスポット情報（タイルまたはマップからクリック）
            SpotBean spotBean = (SpotBean)getIntent().getExtras().getSerializable("BUNDLE_SPOT_BEAN");

            // Notifications are cleared before the screen is built, so the spot handed to the
            // fragments already carries the reset status values.
            String clearUnit = getIntent().getExtras().getString("BUNDLE_NOTIFICATION_MESSAGE");
            if ("BUNDLE_SUB_NOTIFICATION_CLEAR".equals(clearUnit)) {
                // サブ通知を抑制
                clearSubNotificationStatus(spotBean);
            } else if ("BUNDLE_NOTIFICATION_CLEAR".equals(clearUnit)) {
                // メイン通知を抑制
                clearNotificationStatus(spotBean);
            }

            // A BUNDLE_TRIP_BEAN extra is required here for every mode.
            setTitle(tripBean.getTripName());

            // An unrecognized fragment type sets only the title and shows no layout.
            if ("BUNDLE_VALUE_FRAGMENT_DETAIL_VIEW".equals(fragmentType)) {
                showDetailView(tripBean, spotBean);
            } else if ("BUNDLE_VALUE_FRAGMENT_DETAIL_EDIT".equals(fragmentType)) {
                // スポット異動編集画面を表示
                showFragment(fragmentType, tripBean, spotBean);
            } else if ("BUNDLE_VALUE_FRAGMENT_DETAIL_COPY".equals(fragmentType)) {
                // スポット異動登録コピー画面を表示
                showFragment(fragmentType, tripBean, spotBean);
            }
        }
    }

    @Override
    public void onPause() {
        // adView stays null until a show method has built a layout, hence the check in each
        // lifecycle method.
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }


    /**
     * スポット異動情報入力用のフラグメントを画面に表示
     */
    private void showFragment(String fragType, SaveTripBean tripBean, SpotBean spotBean) {
        // View Binding
        setContentView(R.layout.activity_spot_detail);
        // The binding is kept in a field and provides the toolbar and the ad container used below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_spot_detail);
        binding.setActivity(this);

        setSupportActionBar(binding.toolbar);
        // ActionBarに戻るボタンを表示
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar set just above.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // バナー広告を表示
        adView = AdUtils.createBannerAdView(this, this, binding.adContainer,
                getString(R.string.admob_unitid_banner_on_spot_detail));

        // スポット情報のフラグメントを動的にインスタンス化してActivityに配置
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Edit and copy share SpotDetailFragment; the type passed through tells it which mode to
        // run.
        transaction.replace(R.id.container,
                SpotDetailFragment.newInstance(fragType, tripBean, spotBean),
                SpotDetailFragment.class.getSimpleName());
        transaction.commit();
    }

    /** View Binding */
    SpotDetailBaseBinding binding;
    /**
     * Only one of binding and headerBinding is set, depending on which show method ran.
     */
    SpotDetailCollapsingBinding headerBinding;

    /**
     * タイル画面でクリックされたスポット詳細画面を画面に表示
     */
    private void showDetailView(SaveTripBean tripBean, SpotBean spotBean) {
        // スポット詳細画面Viewを表示
        setContentView(R.layout.activity_spot_detail_header);
        headerBinding = DataBindingUtil.setContentView(this, R.layout.activity_spot_detail_header);
        headerBinding.setActivity(this);

        setSupportActionBar(headerBinding.toolbar);
        // ActionBarに戻るボタンを表示
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // バナー広告を表示
        adView = AdUtils.createBannerAdView(this, this, headerBinding.adContainer,
                getString(R.string.admob_unitid_banner_on_spot_detail));

        // A spot with its own thumbnail path shows that image; otherwise the trip thumbnail is
        // read from the app's assets and darkened with a multiply color filter.
        if (spotBean != null && !TextUtils.isEmpty(spotBean.getThumbnailPath())) {
            Uri uri = Uri.parse(spotBean.getThumbnailPath());
            try {
                Bitmap bmp = ImageUtils.decodeThumbnailSafely(this, uri);
                // If decoding throws IOException, the header keeps its layout's default image and
                // the error is only logged.
                headerBinding.toolbarImage.setImageBitmap(bmp);
            } catch (IOException e) {
                Logger.logException(e);
            }
        } else {
            InputStream stream = null;
            try {
                // The trip thumbnail path is opened as an asset path, not parsed as a URI.
                stream = getResources().getAssets().open(tripBean.getTripThumbnailPath());
                Bitmap bmp = BitmapFactory.decodeStream(stream);
                headerBinding.toolbarImage.setImageBitmap(bmp);
                headerBinding.toolbarImage.setColorFilter(getResources().getColor(R.color.colorSelectedFilter), PorterDuff.Mode.MULTIPLY);
            } catch (IOException e) {
                Logger.logException(e);
            } finally {
                // The asset stream is closed in finally whether decoding succeeded or not.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Logger.logException(e);
                    }
                }
            }
        }

        // 編集ボタン押下処理
        headerBinding.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches this same activity in edit mode with the same trip and spot; request
                // code 9002 is what onActivityResult checks for.
                Intent intent = new Intent(SpotDetailActivity.this, SpotDetailActivity.class);
                intent.putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_DETAIL_EDIT");
                intent.putExtra("BUNDLE_TRIP_BEAN", tripBean);
                intent.putExtra("BUNDLE_SPOT_BEAN", spotBean);
                startActivityForResult(intent, 9002);
                // コンテンツ選択をログに残す
                Bundle bundle = new Bundle();
                // Logs a select_content analytics event marking that the edit screen was opened.
                bundle.putString("content_type", "CreateSpotDetailActivity4Edit");
                AnalyticsTracker.getInstance().logEvent("select_content", bundle);
            }
        });

        // スポット情報のフラグメントを動的にインスタンス化してActivityに配置
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.container,
                SpotDetailViewFragment.newInstance(tripBean, spotBean),
                SpotDetailViewFragment.class.getSimpleName());
        transaction.commit();
    }


    /**
     * 通知設定を完全停止
     * @param spotBean  通知対象のスポット情報
     */
    private void
    clearNotificationStatus(SpotBean spotBean) {
        // 内部ステータスを更新
        spotBean.setSubNotificationStatus(0);
        // Both the main and the sub notification status are set to 0, unlike
        // clearSubNotificationStatus, which leaves the main status as it is.
        spotBean.setNotificationStatus(0);
        ContentValues values = BeanContentValuesMapper.spotToValues(spotBean);
        // Writes every mapped spot column back to the row whose _id equals the spot id; 0 rows
        // updated means no row matched.
        int updated = getContentResolver().update(SpotColumns.CONTENT_URI, values, "_id = ?", new String[]{spotBean.getId()});
        if(updated == 0){
            // 更新失敗
            Logger.logError("スポット情報の更新に失敗しました");
        } else {
            // 通知領域からも通知を削除
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // The notification is canceled only after the row was updated. It is identified by the
            // app name tag and the spot id as an int, so the id must be a decimal integer string:
            // "42" cancels notification 42.
            notificationManager.cancel(getString(R.string.app_view_name), Integer.valueOf(spotBean.getId()));
        }
    }

    /**
     * 通知設定を不要なリマインドだけ停止
     * @param spotBean  通知対象のスポット情報
     */
    private void
    clearSubNotificationStatus(SpotBean spotBean) {
        // 内部ステータスを更新
        spotBean.setSubNotificationStatus(0);
        // Only the sub status changed, but the whole mapped spot is written back.
        ContentValues values = BeanContentValuesMapper.spotToValues(spotBean);
        int updated = getContentResolver().update(SpotColumns.CONTENT_URI, values, "_id = ?", new String[]{spotBean.getId()});
        if(updated == 0){
            // 更新失敗
            Logger.logError("スポット情報の更新に失敗しました");
        } else {
            // 通知領域からも通知を削除
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // Cancels the same tag and id as a full clear, so the shown notification is removed in
            // both cases.
            notificationManager.cancel(getString(R.string.app_view_name), Integer.valueOf(spotBean.getId()));
        }
    }
}
