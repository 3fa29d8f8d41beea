package info.valtelin.common.network;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley image cache backed by an LRU map keyed by URL; when disabled it behaves as always empty.
 */
public class BitmapLruCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> cache;

    public final static Object lock = new Object();

    private boolean enabled = false;

    public BitmapLruCache(boolean enabled) {
        synchronized (lock) {
            this.enabled = enabled;
            if(cache==null) {
                // Get max available vm memory, exceeding this amount will throw an out of memory exception
                // Stored in kilobytes as LruCache uses ints instead of longs
                final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
                // One eighth of the heap limit, in kilobytes; a 256 MB limit gives 262144 KB and a
                // 32768 KB cache.
                final int cacheSize = maxMemory / 8;
                cache = new LruCache<String, Bitmap>(cacheSize) {
                    @Override
                    protected int sizeOf(String key, Bitmap bitmap) {
                        // The cache size will be measured in kilobytes rather than number of items
                        return bitmap.getByteCount() / 1024;
                    }
                };
            }
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        // A miss or a disabled cache returns null, which makes the loader fetch the image from the
        // network.
        if(enabled) return cache.get(url);
        return null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // Puts are dropped when disabled, so nothing is ever cached in that mode.
        if(enabled) cache.put(url, bitmap);
    }

}
