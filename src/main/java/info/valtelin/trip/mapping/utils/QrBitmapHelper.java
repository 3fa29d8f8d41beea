/*
 * Builds a QR image that carries a bean and saves images for sharing. createQrBitmap serializes
 * the bean through the subclass, gzips the UTF-8 JSON into bean.json.gz in the cache dir, encodes
 * the file as URL-safe, unwrapped Base64 and draws that text as a QR code about 500 px wide; any
 * exception along the way is logged and yields null. saveShareImage writes a bitmap to
 * share.qr.png and returns a Uri for it, and drawCaption can add a text line under a bitmap.
 */
package info.valtelin.trip.mapping.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import info.valtelin.common.logging.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public abstract class QrBitmapHelper {
    private File writeGzipJson(Context context, String jsonBean) {
        File path = context.getCacheDir();
        File file = new File(path, "bean.json.gz");
        // The JSON is stored as gzipped UTF-8, the format BeanCacheStore.loadBean unpacks after
        // Base64 decoding.
        try (GZIPOutputStream gos = new GZIPOutputStream(new FileOutputStream(file))) {
            gos.write(jsonBean.getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.logException(e);
            // A file that was not written whole may hold part of this bean or an older one.
            throw new RuntimeException(e);
        }
        return file;
    }


    private Bitmap fileToQrBitmap(File gzipFile) {
        StringBuilder base64Text = new StringBuilder();

        try (FileInputStream fis = new FileInputStream(gzipFile);
             BufferedInputStream bis = new BufferedInputStream(fis)) {

            int size = (int) gzipFile.length();
            byte[] bytes = new byte[size];

            while (bis.read(bytes) != -1) {
                // NO_WRAP keeps the text on one line and URL_SAFE uses - and _ instead of + and /,
                // the same flags BeanCacheStore decodes with.
                byte[] encodedByte = Base64.encode(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
                base64Text.append(new String(encodedByte, "UTF-8"));
            }
            Logger.logDebug("GZIP ENCODE 64 : " + base64Text.toString());
        } catch (IOException e) {
            Logger.logException(e);
        }

        // After an IOException the text gathered so far, possibly empty, is still encoded.
        return encodeQrBitmap(base64Text.toString());
    }

    private Bitmap encodeQrBitmap(String encodedText) {
        Bitmap bitmap = null;

        BarcodeEncoder writer = new BarcodeEncoder();
        Map<EncodeHintType, ErrorCorrectionLevel> hintMap = new HashMap<>();
        int bitmapSize = 500;

        try {
            // Width and height 0 let the encoder return its smallest size, one pixel per module
            // plus the quiet zone, which is then enlarged.
            bitmap = writer.encodeBitmap(encodedText, BarcodeFormat.QR_CODE, 0, 0, hintMap);
            // The factor is a whole number so every module stays the same size; e.g. a 41 px code
            // gives round(500 / 41) = 12 and a 492 px result.
            final int scaleSize = Math.round((float) bitmapSize / bitmap.getWidth());
            // Filtering is off so module edges stay sharp instead of being blended.
            bitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    bitmap.getWidth() * scaleSize,
                    bitmap.getHeight() * scaleSize,
                    false);
        } catch (WriterException e) {
            Logger.logException(e);
        }

        return bitmap;
    }


    public Bitmap createQrBitmap(Context context, Serializable bean) {
        try {
            String jsonBean = serializeBean(context, bean);
            File gzipFile = writeGzipJson(context, jsonBean);
            return fileToQrBitmap(gzipFile);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    protected abstract String serializeBean(Context context, Serializable bean);


    public Uri saveShareImage(Context context, Bitmap bm) {
        Uri uri = null;
        File cacheDir = context.getCacheDir();
        File shareImage = new File(cacheDir + File.separator + "share.qr.png");

        try (FileOutputStream out = new FileOutputStream(shareImage)) {
            // Quality 100 is ignored for PNG, which is lossless.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(shareImage);
            } else {
                String authority = "info.valtelin.trip.mapping.fileprovider";
                // The authority must match a FileProvider in the manifest whose paths cover the
                // cache dir, or getUriForFile throws IllegalArgumentException.
                uri = FileProvider.getUriForFile(context, authority, shareImage);
            }
        } catch (IOException e) {
            Logger.logException(e);
        }
        return uri;
    }

    public static Bitmap drawCaption(Context context, String caption, Bitmap bitmap) {
        // Converted as sp, so the caption follows the font scale setting.
        float textSize = spToPx(context, 16);
        int captionBottomMargin = 12;

        // The copy is taller by the text size in pixels, leaving a strip under the image for the
        // caption.
        Bitmap captionBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + (int)textSize, bitmap.getConfig());
        Canvas canvas = new Canvas(captionBitmap);
        Paint paint = new Paint();
        Matrix matrix = new Matrix();

        canvas.drawBitmap(bitmap, matrix, null);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1.0f);
        paint.setTextSize(textSize);
        paint.setColor(Color.argb(255, 0, 0, 0));

        float textWidth = paint.measureText(caption);

        // The text is centred horizontally and its baseline sits 12 px above the new bottom; e.g.
        // a 492 px image and 42 px text give a 534 px bitmap with the baseline at 522.
        canvas.drawText(caption, (bitmap.getWidth() / 2) - (textWidth / 2), bitmap.getHeight() + (int) textSize - captionBottomMargin, paint);

        return captionBitmap;
    }

    public static float spToPx(final Context context, final float sp) {
        // Without a context the system-wide display metrics are used.
        if (context == null) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
