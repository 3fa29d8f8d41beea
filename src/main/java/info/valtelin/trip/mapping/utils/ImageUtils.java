/*
 * Loads images from content Uris as small thumbnails and stores bitmaps as PNG files in
 * app-private storage. decodeThumbnail opens the source twice: first to read only the image
 * bounds, then to decode it with a power-of-two sample size chosen from those bounds.
 * decodeThumbnailSafely wraps it so that a missing read permission gives null. saveBitmapAsPng
 * writes into a map_photos folder under a timestamp name from createFileName and returns a file
 * Uri, or null when writing fails.
 */
package info.valtelin.trip.mapping.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import info.valtelin.common.logging.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {
    // ファイル名の生成処理
    private static String createFileName() {
        // Fields are zero-padded, so only two calls within one millisecond give the same name.
        Calendar calendar = Calendar.getInstance();
        // The name has the form yyyyMMddHHmmss_<ms>.png in local time, and the milliseconds are
        // not padded, so 7 ms gives ..._7.png while 70 ms gives ..._70.png.
        return new StringBuilder().append(String.valueOf(calendar.get(Calendar.YEAR)))
                .append(String.format(Locale.ROOT, "%02d", calendar.get(Calendar.MONTH) + 1))
                .append(String.format(Locale.ROOT, "%02d", calendar.get(Calendar.DATE)))
                .append(String.format(Locale.ROOT, "%02d", calendar.get(Calendar.HOUR_OF_DAY)))
                .append(String.format(Locale.ROOT, "%02d", calendar.get(Calendar.MINUTE)))
                .append(String.format(Locale.ROOT, "%02d", calendar.get(Calendar.SECOND)))
                .append("_")
                .append(calendar.get(Calendar.MILLISECOND))
                .append(".png")
                .toString();
    }

    /**
     * Only SecurityException is caught, logged and turned into null; an IOException from opening
     * the Uri still reaches the caller.
     */
    public static Bitmap decodeThumbnailSafely(Context context, Uri source) throws IOException {
        Bitmap thumbnail = null;
        try {
            thumbnail = ImageUtils.decodeThumbnail(context, source);
        } catch (SecurityException e) {
            Logger.logException(e);
        }
        return thumbnail;
    }

    public static Bitmap decodeThumbnail(Context context, Uri source) throws IOException {
        final Date start = new Date();
        // ビットマップファクトリオプションオブジェクト生成
        final ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(source, "r");
        final FileDescriptor originalFileDescriptor = parcelFileDescriptor.getFileDescriptor();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds the decode allocates no pixels and only fills outWidth and
        // outHeight, which drive the scale below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(originalFileDescriptor, null, options);
        Logger.logWarning("Original Image Size: " + options.outWidth + " x " + options.outHeight);
        parcelFileDescriptor.close();
        Logger.logWarning("getSizeTime : " + (new Date().getTime() - start.getTime()));

        // The first descriptor was used up by the bounds read and then closed, so a second one is
        // opened for the real decode.
        final ParcelFileDescriptor parcelFileDescriptor2 = context.getContentResolver().openFileDescriptor(source, "r");
        final FileDescriptor originalFileDescriptor2 = parcelFileDescriptor2.getFileDescriptor();
        // 縮小するサイズ
        int thumbnailMaxSize = 180;
        // Each scale says how many times that side exceeds 180 px; for example, a 4000x3000 image
        // gives 22.2 and 16.7.
        float widthScale = (float) options.outWidth / (float) thumbnailMaxSize;
        float heightScale = (float) options.outHeight / (float) thumbnailMaxSize;
        float scale = 0;
        // 画像サイズより小さい方を残す
        Logger.logWarning("calSizeTime : " + (new Date().getTime() - start.getTime()));
        Bitmap thumbnail;
        // Sampling is used only when both sides are over 360 px; otherwise the full image is
        // decoded at its own size.
        if (widthScale > 2 && heightScale > 2) {
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // 縮小率には power(2, n)を使用
            scale = widthScale > heightScale ? heightScale : widthScale;
            int scaleI = (int) Math.floor(scale);
            // The loop keeps the largest power of two not above the floored scale: 16.7 floors to
            // 16, giving inSampleSize 16 and about 250x187 for a 4000x3000 image.
            for (int exp = 2; exp <= scaleI; exp = exp * 2) {
                options2.inSampleSize = exp;
            }
            Logger.logWarning("readyToReadThumbnailTime : " + (new Date().getTime() - start.getTime()));
            thumbnail = BitmapFactory.decodeFileDescriptor(originalFileDescriptor2, null, options2);
            Logger.logWarning("Sample Size: 1/" + options2.inSampleSize);
        } else {
            thumbnail = BitmapFactory.decodeFileDescriptor(originalFileDescriptor2);
        }
        parcelFileDescriptor2.close();
        Logger.logWarning("readThumbnailTime : " + (new Date().getTime() - start.getTime()));
        return thumbnail;
    }

    public static Uri saveBitmapAsPng(Context context, Bitmap thumbnail) {
        try {
            // 保存先ディレクトリ
            File destDir = new File(context.getFilesDir() + "/map_photos");
            if (!destDir.exists()) {
                destDir.mkdir();
            }
            File pngFile = new File(destDir, ImageUtils.createFileName());
            FileOutputStream fos = new FileOutputStream(pngFile);
            // 指定した画像をPNGでOutputStreamに保存
            thumbnail.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            // The file Uri points at the saved PNG; both catch blocks log the error and fall
            // through to return null.
            return Uri.fromFile(pngFile);
        } catch (FileNotFoundException e) {
            Logger.logException(e);
        } catch (IOException e) {
            Logger.logException(e);
        }
        return null;
    }
}
