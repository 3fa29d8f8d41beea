/*
 * Binds a list of saved trips to card rows in a RecyclerView and wires each card's share, edit,
 * delete and open actions. For each row, onBindViewHolder reads the running trip id from default
 * shared preferences to animate a status icon, queries the trip's spots to show notified/total
 * counts, greys out cards with no notified spot, and loads a thumbnail from assets. Sharing goes
 * through showShareDialog and showQrCodeDialog, which both overwrite the shared dialogView field
 * while the dialog field tracks the one visible dialog. The delete flow calls stopLocationService
 * before removing a trip.
 */
package info.valtelin.trip.mapping.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.common.logging.Logger;
import info.valtelin.common.network.BitmapLruCache;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.activities.SpotActivity;
import info.valtelin.trip.mapping.activities.TripConditionActivity;
import info.valtelin.trip.mapping.binding.TripItemBinding;
import info.valtelin.trip.mapping.contents.CursorBeanMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.utils.QrBitmapHelper;
import info.valtelin.trip.mapping.utils.ShareTextBuilder;
import info.valtelin.trip.mapping.utils.TripJsonExporter;
import info.valtelin.trip.mapping.utils.TripServiceController;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for Trip.List.
 */
public class TripListAdapter extends RecyclerView.Adapter<TripListAdapter.ViewHolder> {

    /**
     * Kept by reference; DeleteConfirmListener removes from it directly and getItemCount reads its
     * size.
     */
    final List<SaveTripBean> trips;
    /**
     * Must be an Activity at runtime, because the click handlers, showShareDialog and
     * showQrCodeDialog cast it to Activity to inflate views and start activities.
     */
    final Context context;
    /**
     * Locale-dependent date format from the application context, used for the from and to dates of
     * each row.
     */
    private DateFormat dateFormat;
    // ダイアログに表示するView
    private View dialogView;
    // 表示中のダイアログ
    private androidx.appcompat.app.AlertDialog dialog;

    public TripListAdapter(Context context, List<SaveTripBean> trips) {
        new BitmapLruCache(true);
        this.context = context;
        this.trips = trips;
        this.dateFormat = android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
    }

    /**
     * Inflates the card without attaching it to the parent; the ViewHolder attaches the data
     * binding to it.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.holderview_trip, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bean is stored on the holder first because the delete listeners read holder.bean
        // when clicked, not the position.
        SaveTripBean saveTripBean = trips.get(position);
        holder.bean = saveTripBean;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Holds the id of the trip whose location service is running, or null; stopLocationService
        // clears it on a successful stop.
        String runningTripId = preferences.getString("PREF_LOCATION_RUNNING_TRIP_ID", null);
        // トリップ一覧の起動中アイコンも変化させる
        if (runningTripId != null && runningTripId.equals(holder.bean.getId())) {
            holder.binding.serviceStatus.setVisibility(View.VISIBLE);
            // The animation is started or stopped only when the icon's drawable is an
            // AnimationDrawable; any other drawable is just shown or hidden.
            if (holder.binding.serviceStatus.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) holder.binding.serviceStatus.getDrawable();
                anim.start();
            }
        } else {
            holder.binding.serviceStatus.setVisibility(View.GONE);
            if (holder.binding.serviceStatus.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) holder.binding.serviceStatus.getDrawable();
                anim.stop();
            }
        }

        // A null date shows as empty, so a recycled row does not keep the previous trip's dates.
        if (saveTripBean.getTermFrom() != null) {
            holder.binding.textViewFrom.setText(dateFormat.format(saveTripBean.getTermFrom()));
        } else {
            holder.binding.textViewFrom.setText("");
        }
        if (saveTripBean.getTermTo() != null) {
            holder.binding.textViewTo.setText(dateFormat.format(saveTripBean.getTermTo()));
        } else {
            holder.binding.textViewTo.setText("");
        }

        // 通知済み件数と全体件数をセットする
        List<SpotBean> spots = new ArrayList<>();
        List<SpotBean> notifiedSpots = new ArrayList<>();
        // One query per bind; a spot counts as notified when its notification status equals 1.
        // Example: 5 spots of which 2 have status 1 show "2/5", and a null or empty cursor shows
        // "0/0".
        Cursor spotCursor = context.getContentResolver().query(SpotColumns.CONTENT_URI,
                null, "trip_id = ?", new String[]{saveTripBean.getId()}, "sort_order DESC");
        if (spotCursor != null && spotCursor.moveToFirst()) {
            do {
                SpotBean bean = CursorBeanMapper.readSpotBean(spotCursor);
                if (bean.getNotificationStatus() == 1) {
                    notifiedSpots.add(bean);
                }
                spots.add(bean);
            } while (spotCursor.moveToNext());
            // The cursor is closed on both the non-empty and the empty path; a null cursor needs
            // no close.
            spotCursor.close();
        } else if (spotCursor != null) {
            spotCursor.close();
        }
        holder.binding.notificationItems.setText(notifiedSpots.size() + "/" + spots.size());

        // The thumbnail path is resolved inside the app's assets; if opening fails the exception
        // is only logged and binding continues.
        try (InputStream stream = context.getResources().getAssets().open(saveTripBean.getTripThumbnailPath())) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            holder.binding.tripThumbnail.setImageBitmap(bitmap);
            Logger.logInfo("サムネイル画像: " + saveTripBean.getTripThumbnailPath());
        } catch (IOException e) {
            Logger.logException(e);
        }

        // 通知領域に一つも地点登録されていない場合はサムネイルもグレーアウトする
        if (notifiedSpots.size() == 0) {
            // SRC_IN tint mode with the disabled colour filter makes the thumbnail appear in that
            // one colour.
            holder.binding.tripThumbnail.setImageTintMode(PorterDuff.Mode.SRC_IN);
            holder.binding.tripThumbnail.setColorFilter(ContextCompat.getColor(context, R.color.colorDisabledFilter));

            // 背景色を変える
            CardView cv = ((CardView)holder.itemView);
            int color = ContextCompat.getColor(context, R.color.colorDisabledFilter);
            cv.setCardBackgroundColor(color);

            // This event is logged on every bind of such a row, including rebinds while scrolling.
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "NoDetectionTarget");  // 通知対象地点なし
            AnalyticsTracker.getInstance().logEvent("select_content", bundle);
        } else {
            // 再利用された行のグレーアウトを戻す
            holder.binding.tripThumbnail.clearColorFilter();
            ((CardView) holder.itemView).setCardBackgroundColor(ContextCompat.getColor(context, R.color.cardview_light_background));
        }

        // Passes the bean to the layout's binding variable; executePendingBindings applies it now
        // so the row is complete before it is drawn.
        holder.binding.setVariable(10, saveTripBean);
        holder.binding.executePendingBindings();

        // 共有メニュー
        holder.binding.shareMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 共有ダイアログの表示
                showShareDialog(holder.bean);
                // showShareDialog must run before this, because it replaces dialogView, which this
                // dialog shows; the dialog is stored so the share buttons can dismiss it.
                dialog = new androidx.appcompat.app.AlertDialog.Builder(context)
                        .setView(dialogView)
                        .setCancelable(true)
                        .show();

                Bundle bundle = new Bundle();
                bundle.putString("content_type", "TripShareDialog");
                AnalyticsTracker.getInstance().logEvent("select_content", bundle);
            }
        });

        // 編集ボタン
        holder.binding.editMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the condition screen in edit mode with the bean captured at this bind,
                // started for a result with request code 9001 that the host Activity receives.
                Intent intent = new Intent(context, TripConditionActivity.class);
                intent.putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_CONDITION_EDIT");
                intent.putExtra("BUNDLE_TRIP_BEAN", saveTripBean);
                ((Activity) context).startActivityForResult(intent, 9001);

                Bundle bundle = new Bundle();
                bundle.putString("content_type", "EditTripConditionActivity");  // 編集ボタン
                AnalyticsTracker.getInstance().logEvent("select_content", bundle);
            }
        });

        // 削除ボタン処理
        holder.binding.deleteMenu.setOnClickListener(new DeleteClickListener(this, holder));

        holder.binding.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the card opens the spot screen for this trip; unlike edit, no result is
                // expected.
                Intent intent = new Intent(context, SpotActivity.class);
                intent.putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_SPOT");
                intent.putExtra("BUNDLE_TRIP_BEAN", saveTripBean);
                ((Activity) context).startActivity(intent);

                Bundle bundle = new Bundle();
                bundle.putString("content_type", "OpenSpotActivity");
                AnalyticsTracker.getInstance().logEvent("select_content", bundle);
            }
        });
    }

    /**
     * トリップ情報を共有時のダイアログ表示
     */
    private void showShareDialog(final SaveTripBean bean) {
        Activity activity = (Activity) context;
        // Inflates a fresh share view into dialogView each time, overwriting any earlier one; this
        // method builds no dialog, so the caller shows it afterwards.
        dialogView = activity.getLayoutInflater().inflate(R.layout.view_share_dialog, null);
        TextView textView = dialogView.findViewById(R.id.dialog_message);
        textView.setText(context.getString(R.string.dialogtext_share_bundle));

        TextView shareTargetNameText = dialogView.findViewById(R.id.dialog_share_target_name);
        shareTargetNameText.setText(bean.getTripName());

        // QR コードの作成
        Button buttonCreateQrcode = dialogView.findViewById(R.id.button_create_qrcode);
        // On success, showQrCodeDialog replaces dialogView with the QR view, the share dialog is
        // dismissed and a new dialog shows that view; on failure a toast is shown and the share
        // dialog is cancelled.
        buttonCreateQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TripJsonExporter exporter = new TripJsonExporter();
                // A null bitmap from createQrBitmap is the only failure signal checked here.
                Bitmap qrCodeBitmap = exporter.createQrBitmap(context, bean);

                if (qrCodeBitmap != null) {
                    // QR コードが発行できたらダイアログに表示
                    String title = context.getString(R.string.qrcode_title_bundle);
                    // The caption is drawn onto the bitmap and the returned bitmap replaces it, so
                    // the captioned image is both shown and later saved.
                    qrCodeBitmap = QrBitmapHelper.drawCaption(context, title, qrCodeBitmap);

                    showQrCodeDialog(qrCodeBitmap, bean);
                    // The share dialog is closed before the field is reassigned; otherwise it
                    // would stay on screen with no reference left to close it.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    dialog = new androidx.appcompat.app.AlertDialog.Builder(context)
                            .setView(dialogView)
                            .setCancelable(true)
                            .show();
                } else {
                    Logger.logError("QRコードの作成に失敗しました");
                    Toast.makeText(context,
                            context.getString(R.string.toast_failed_export_qrcode), Toast.LENGTH_SHORT
                    ).show();

                    if (dialog != null) {
                        dialog.cancel();
                        dialog = null;
                    }
                }
            }
        });

        // テキストとして共有
        // バンドルシェア時処理
        Button buttonShareText = dialogView.findViewById(R.id.button_share_text);
        // Builds plain text from the trip, opens the system chooser from the Activity, then closes
        // the share dialog.
        buttonShareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 共有テキストの作成
                String shareText = ShareTextBuilder.buildTripShareText(context, bean);
                Activity activity = (Activity) context;

                androidx.core.app.ShareCompat.IntentBuilder shareBuilder = androidx.core.app.ShareCompat.IntentBuilder.from(activity);
                // The chooser title is the share_title_trip string with the trip name filled in by
                // String.format.
                shareBuilder.setChooserTitle(String.format(context.getString(R.string.share_title_trip), bean.getTripName()));
                shareBuilder.setSubject(bean.getTripName());
                shareBuilder.setText(shareText);
                shareBuilder.setType("text/plain");
                shareBuilder.startChooser();

                Bundle bundle = new Bundle();
                bundle.putString("content_type", "TripShareByText");
                AnalyticsTracker.getInstance().logEvent("share", bundle);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    /**
     * 位置情報QRコード表示ダイアログ
     */
    private void showQrCodeDialog(final Bitmap qrcode, final SaveTripBean beanForShare) {
        Activity activity = (Activity) context;
        // Overwrites dialogView with the QR layout; the caller then shows it in a new dialog.
        dialogView = activity.getLayoutInflater().inflate(R.layout.view_qrcode_dialog, null);
        TextView title = dialogView.findViewById(R.id.trip_name);
        title.setText(beanForShare.getTripName());
        ImageView qrimage = dialogView.findViewById(R.id.qr_code);
        qrimage.setImageBitmap(qrcode);

        // 保存して共有
        Button buttonShareQrcode = dialogView.findViewById(R.id.button_share_qrcode);
        // Writes the captioned QR bitmap to a file through TripJsonExporter and shares the
        // returned URI as an image stream.
        buttonShareQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TripJsonExporter exporter = new TripJsonExporter();
                // QRコードをファイルに出力
                Uri uri = exporter.saveShareImage(context, qrcode);

                Activity activity = (Activity) context;
                androidx.core.app.ShareCompat.IntentBuilder shareBuilder = androidx.core.app.ShareCompat.IntentBuilder.from(activity);
                shareBuilder.setChooserTitle(String.format(context.getString(R.string.share_title_trip), beanForShare.getTripName()));
                shareBuilder.setSubject(beanForShare.getTripName());
                shareBuilder.setStream(uri);
                shareBuilder.setType("image/*");
                shareBuilder.startChooser();

                Bundle bundle = new Bundle();
                bundle.putString("content_type", "TripShareByQRCode");
                AnalyticsTracker.getInstance().logEvent("share", bundle);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });

        // 登録して共有
        Button buttonUploadQrcode = dialogView.findViewById(R.id.button_upload_qrcode);
        buttonUploadQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 機能未実装のため
                Toast.makeText(context,
                        context.getString(R.string.not_yet_implemented),
                        Toast.LENGTH_SHORT).show();

                Bundle bundle = new Bundle();
                bundle.putString("content_type", "TripUploadByQRCode");
                AnalyticsTracker.getInstance().logEvent("share", bundle);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    /**
     * 位置通知サービス終了処理
     */
    final boolean stopLocationService() {
        // Starts true, so with no running trip the method reports success and the delete goes
        // ahead.
        boolean isSuccess = true;

        // preference の取得
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultValue = "1"; // デフォルトは移動距離
        // The service type is stored as a string and parsed with Integer.valueOf below, so it must
        // be numeric.
        String locationTypeValue = preferences.getString(context.getString(R.string.location_service_preference_key), defaultValue);
        String tripId = preferences.getString("PREF_LOCATION_RUNNING_TRIP_ID", null);

        // 起動中のサービスを終了する
        if (tripId != null) {
            // Type 0 stops the timer-based service and type 1 the fused one; on success a toast
            // confirms and the running-trip id is cleared, on failure a toast reports it and the
            // id stays. Any other type returns false without stopping anything.
            switch (Integer.valueOf(locationTypeValue)) {
                case 0: // 時間ベースの位置情報サービス
                    // The controller is given the running trip's id, not the id of the row being
                    // deleted.
                    TripServiceController timerController = new TripServiceController(context, tripId);
                    isSuccess = timerController.stopTimerLocationService();
                    if (isSuccess) {
                        Toast.makeText(context,
                                 context.getString(R.string.location_service_destroyed),
                                Toast.LENGTH_LONG).show();

                        // SharedPreferences のクリア
                        SharedPreferences.Editor editor = preferences.edit();
                        // Writing null for the key removes it, so onBindViewHolder afterwards
                        // reads null and hides the status icon.
                        editor.putString("PREF_LOCATION_RUNNING_TRIP_ID", null);
                        // apply writes to disk asynchronously while the in-memory value changes at
                        // once, so later reads in this process already see the removal.
                        editor.apply();
                    } else {
                        Toast.makeText(context,
                                context.getString(R.string.location_service_destroy_failed),
                                Toast.LENGTH_LONG).show();
                    }
                    break;

                case 1: // 移動ベースの位置情報サービス
                    TripServiceController fusedController = new TripServiceController(context, tripId);
                    isSuccess = fusedController.stopFusedLocationService();
                    if (isSuccess) {
                        Toast.makeText(context,
                                context.getString(R.string.location_service_destroyed),
                                Toast.LENGTH_LONG).show();

                        // SharedPreferences のクリア
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("PREF_LOCATION_RUNNING_TRIP_ID", null);
                        editor.apply();
                    } else {
                        Toast.makeText(context,
                                context.getString(R.string.location_service_destroy_failed),
                                Toast.LENGTH_LONG).show();
                    }
                    break;

                default:
                    isSuccess = false;
                    break;
            }
        } else {
            Logger.logInfo("起動中の位置情報取得サービスはありません");
        }

        return isSuccess;
    }

    @Override
    public int getItemCount() {
        // Tracks the shared list directly, so removals made by DeleteConfirmListener change the
        // count.
        return trips.size();
    }

    /**
     * ViewHolder クラス
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Trip shown by this row; reset on each bind and read by the delete listeners, so after a
         * rebind they act on the new trip.
         */
        SaveTripBean bean;
        TripItemBinding binding;

        // holderview_trip
        public ViewHolder(final View itemView) {
            super(itemView);
            // Attaches the generated binding for the holderview_trip layout to the inflated view,
            // giving typed access to its child views.
            binding = androidx.databinding.DataBindingUtil.bind(itemView);
        }

    }
}
