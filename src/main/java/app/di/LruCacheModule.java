/*
 * The maximum size and sizeOf both count kilobytes: a 256 MB heap gives 262144 / 8 = 32768 KB, and
 * a 1000x1000 bitmap at 4 bytes a pixel counts 4000000 / 1024 = 3906.
 */
package app.di;

import android.graphics.Bitmap;
import android.util.LruCache;

/** The thumbnails' cache, an eighth of the memory the app may use, counted in kilobytes. */
public final class LruCacheModule {
    private LruCacheModule() {
    }

    public static LruCache<String, Bitmap> provideLruCache(DependencyModule module) {
        int size = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        return new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }
}
