/*
 * Builds the JSON text for sharing a trip, serving as the serializeBean step of QrBitmapHelper. It
 * wraps the trip and all its spots, read from the spot content provider in _id order, in a version
 * 1 ShareBean4Bundle. Update times and thumbnail paths are cleared first, so device-local data
 * stays out. The bundle is then encoded with DateTypeAdapter, the format ShareBeanReader expects.
 */
package info.valtelin.trip.mapping.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.GsonBuilder;

import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.contents.CursorBeanMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.ShareBean4Bundle;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TripJsonExporter extends QrBitmapHelper {

    /**
     * 写真はエンコードで無視する
     *
     * @param context  スポット情報の読み込みに使用する
     * @param dataBean 旅行情報
     * @return JSON文字列
     */
    @Override
    protected String serializeBean(Context context, Serializable dataBean) {
        // The cast throws ClassCastException for anything but a SaveTripBean, and the bean is
        // changed in place below, so the caller's object also loses its update time.
        SaveTripBean trip = (SaveTripBean) dataBean;
        ShareBean4Bundle bundle = new ShareBean4Bundle();
        // version1固定
        bundle.setVersion(1);
        // タイムスタンプ無しにしてエクスポートする
        trip.setUpdate_time(null);
        bundle.setSaveTripBean(trip);
        // 旅行情報のスポット位置をすべて読み込む
        List<SpotBean> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // Only this trip's spots are read, ordered by _id; a null cursor or no rows leaves the
        // list empty, and the bundle is still exported.
        Cursor c = resolver.query(SpotColumns.CONTENT_URI, null,
                "trip_id = ? ",
                new String[]{trip.getId()}, "_id");
        if (c != null && c.moveToFirst()) {
            do {
                SpotBean spot = CursorBeanMapper.readSpotBean(c);
                // 写真のファイルパスは除外して読み込む
                spot.setThumbnailPath(null);
                // タイムスタンプ無しにしてエクスポート
                spot.setUpdate_time(null);
                list.add(spot);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        bundle.setSpotBeanList(list);
        // A new Gson is built with the date adapter, so any Date left in the bundle is written as
        // yyyyMMdd_HHmmss.
        String json = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create().toJson(bundle);
        Logger.logDebug(String.format("出力したJSON: %s", json));
        return json;
    }
}
