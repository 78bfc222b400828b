/*
 * Robolectric tests of ImageCache, each on a fresh cache built from the test application, checking
 * placeholder loading, first-wins insertion, recycling on remove and clear, and
 * least-recently-used eviction sized against the heap.
 */
package app.image.cache;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    private final ImageCache cache = new ImageCache(RuntimeEnvironment.getApplication());
    private final Bitmap a = bitmap(4), c = bitmap(4);

    private static Bitmap bitmap(int kilobytes) {
        // Each row is 256 pixels at 4 bytes, which is 1024 bytes, so the height in rows equals the
        // size in kilobytes.
        return Bitmap.createBitmap(256, kilobytes, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void loadsPlaceholder() {
        assertEquals(0xFF808080, cache.placeholder.getPixel(0, 0));
    }

    @Test
    public void keepsFirstBitmapUnderAKey() {
        cache.addBitmap("a", a);
        // A second add under an existing key keeps the first bitmap and leaves the rejected one
        // unrecycled.
        cache.addBitmap("a", c);
        assertSame(a, cache.getBitmap("a"));
        assertFalse(c.isRecycled());
        assertNull(cache.getBitmap("x"));
    }

    @Test
    public void removeRecycles() {
        cache.addBitmap("a", a);
        cache.removeBitmap("a");
        // Removing an absent key must not throw.
        cache.removeBitmap("x");
        assertTrue(a.isRecycled());
    }

    @Test
    public void evictsLeastRecentlyUsedPastATwelfthOfTheHeap() {
        // Two fifths of the limit each: two fit, three do not.
        int size = (int) (Runtime.getRuntime().maxMemory() / 1024 / 30);
        Bitmap first = bitmap(size), second = bitmap(size);
        cache.addBitmap("first", first);
        cache.addBitmap("second", second);
        // Reading first makes second the least recently used, so adding third must evict and
        // recycle second.
        cache.getBitmap("first");
        cache.addBitmap("third", bitmap(size));
        assertTrue(second.isRecycled());
        assertSame(first, cache.getBitmap("first"));
    }

    @Test
    public void clearRecyclesAll() {
        Bitmap placeholder = cache.placeholder;
        cache.addBitmap("a", a);
        cache.clear();
        // A repeated clear must cope with the placeholder already being null.
        cache.clear();
        assertTrue(a.isRecycled());
        assertTrue(placeholder.isRecycled());
        assertNull(cache.placeholder);
    }
}
