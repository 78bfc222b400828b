/*
 * Keeps decoded bitmaps in a memory-bounded LRU cache keyed by string, recycles each one once it
 * leaves, and holds a placeholder decoded from a resource. Entry sizes and the limit are both in
 * kilobytes.
 */
package app.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.yodesoft.android.game.yopuzzleGothic.R;

public class ImageCache {
    private final static String TAG = "ImageCache";
    private final LruCache<String,Bitmap> cache;
    public Bitmap placeholder;

    public ImageCache(Context context) {
        // Cache gets a twelfth of the maximum heap, measured in kilobytes
        final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024L);
        // For a 256 MB heap, 262144 KB / 12 gives a limit of 21845 KB.
        final int cacheSize = maxMemory/12;
        cache = new LruCache<String,Bitmap>(cacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                Log.d(TAG, "Remove "+key);
                // Runs on eviction, removal and replacement, so callers must stop drawing a bitmap
                // once it leaves the cache.
                oldValue.recycle();
                logUsage();
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Integer division counts a bitmap under 1024 bytes as zero.
                return value.getByteCount()/1024;
            }
        };
        placeholder = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_image_placeholder);
    }

    private void logUsage() {
        Log.d(TAG, "Image Cache Usages: " + cache.size() + "K/" + cache.maxSize() + "K");
    }
    public void addBitmap(String key,Bitmap bitmap) {
        Log.d(TAG, "Add "+key);
        // Keeping an existing entry means put never replaces and recycles a bitmap under the same
        // key; the lookup also marks it most recent.
        if(getBitmap(key) == null) {
            cache.put(key, bitmap);
        }
        logUsage();
    }

    public void clear() {
        cache.evictAll();
        if(placeholder != null && !placeholder.isRecycled()) {
            placeholder.recycle();
            placeholder = null;
        }
    }
    public void removeBitmap(String key) {
        cache.remove(key);
    }
    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }
}
