/*
 * Turns a share text back into a bean: the URL-safe, unwrapped Base64 string is decoded into
 * bean.json.gz in the app cache, gunzipped into bean.json next to it, and the JSON file is handed
 * to the subclass's parseBean. The fixed names mean each call overwrites the files of the previous
 * one, and the Base64 flags and gzip file name match the ones QrBitmapHelper uses when writing.
 */
package info.valtelin.trip.mapping.utils;

import android.content.Context;
import android.util.Base64;

import info.valtelin.common.logging.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;

public abstract class BeanCacheStore {
    public Serializable loadBean(Context context, String b64Bean) {
        File gzipFile = decodeToGzipFile(context, b64Bean);
        File jsonFile = gunzipToJsonFile(context, gzipFile);
        return parseBean(jsonFile);
    }

    private File decodeToGzipFile(Context context, String gzipBean) {
        File path = context.getCacheDir();
        File file = new File(path, "bean.json.gz");
        // An IOException while writing is only logged and the file is still returned; a malformed
        // Base64 string makes Base64.decode throw IllegalArgumentException, which is not caught
        // here.
        try (FileOutputStream fos = new FileOutputStream(file);
             BufferedOutputStream bos = new BufferedOutputStream(fos)) {
            byte[] decodedB64Gzip = Base64.decode(gzipBean, Base64.NO_WRAP | Base64.URL_SAFE);
            bos.write(decodedB64Gzip);
        } catch (IOException e) {
            Logger.logException(e);
        }
        return file;
    }

    private File gunzipToJsonFile(Context context, File gzipFile) {
        File path = context.getCacheDir();
        File jsonFile = new File(path, "bean.json");
        byte[] buffer = new byte[(int) gzipFile.length()];
        try (FileOutputStream fos = new FileOutputStream(jsonFile);
            FileInputStream fis = new FileInputStream(gzipFile);
            GZIPInputStream gzis = new GZIPInputStream(fis)) {
            int len;
            while ((len = gzis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Logger.logException(e);
            // Data that is not whole gzip leaves no file, so parseBean reads neither a partial
            // bean nor the one of an earlier import.
            jsonFile.delete();
        }
        return jsonFile;
    }

    protected abstract Serializable parseBean(File jsonFile);
}
