package info.valtelin.trip.mapping.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.contents.ShareBean4Item;
import info.valtelin.trip.mapping.contents.SpotBean;

import java.io.Serializable;
import java.util.Date;

/**
 * Exporterクラス
 */
public class SpotJsonExporter extends QrBitmapHelper {
    /**
     * Builds the share payload for one spot: a version-1 wrapper holding the SpotBean, turned into
     * JSON.
     */
    @Override
    protected String serializeBean(Context context, Serializable item) {
        // 下記2つのメンバ変数は出力に含めないように事前に除去
        ShareBean4Item spotShare = new ShareBean4Item();
        // Version 1 is written into every payload so importers can tell which format they receive.
        spotShare.setVersion(1);
        String thumbnailPath = ((SpotBean) item).getThumbnailPath();
        ((SpotBean) item).setThumbnailPath(null);
        ((SpotBean) item).setUpdate_time(null);
        // The passed item itself is modified: its update time stays null after this call, and its
        // thumbnail path is put back once the JSON is made.
        spotShare.setSpotBean((SpotBean) item);

        // JSON文字列に変換
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
        String jsonStr = gson.toJson(spotShare);
        ((SpotBean) item).setThumbnailPath(thumbnailPath);
        Logger.logDebug(String.format("出力したJSON: %s", jsonStr));
        return jsonStr;
    }
}
