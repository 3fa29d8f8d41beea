/*
 * Reads a shared trip document from a content Uri as UTF-8 text and turns it into a
 * ShareBean4Bundle with Gson. Dates go through DateTypeAdapter, the same format TripJsonExporter
 * writes, so exported data reads back.
 */
package info.valtelin.trip.mapping.utils;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.contents.ShareBean4Bundle;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

public class ShareBeanReader extends AbstractShareBeanReader {
    public ShareBean4Bundle readShareBean(Context context, Uri uri) {
        StringBuilder sb = new StringBuilder();
        // Try-with-resources closes the reader, stream and descriptor in reverse order, even when
        // reading fails.
        try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
             InputStream in = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
             BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line = null;
            while ((line = br.readLine()) != null) {
                // readLine strips line breaks, so the lines are joined with nothing between them;
                // JSON parsing does not need the breaks.
                sb.append(line);
            }
        } catch (IOException e) {
            // A Uri that can't be read whole gives no bean.
            Logger.logException(e);
            return null;
        }
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
        String json = sb.toString();
        Logger.logDebug(String.format("読み込んだJSON: %s", json));
        // Unlike the I/O errors above, malformed JSON makes Gson throw JsonSyntaxException here,
        // and empty input yields null.
        return gson.fromJson(json, ShareBean4Bundle.class);
    }
}
