/*
 * Loads thumbnails by file path through an LruCache. On a miss, the file is decoded with
 * orientation applied and scaled so that its longer side is 400 pixels, even when this enlarges a
 * small image. Only successful results are stored, so a failed decode is tried again on the next
 * call.
 */
package app.scan2;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.util.LruCache;

import app.scanner.image.ScanFilesKt;

import java.io.File;

public final class CachedBitmapLoader implements BitmapLoader {

    private static final CachedBitmapLoaderMarker marker = new CachedBitmapLoaderMarker(null);

    private final LruCache cache;

    public CachedBitmapLoader(LruCache cache) {
        Intrinsics.checkNotNullParameter(cache, "cache");
        this.cache = cache;
    }

    private final Bitmap decodeScaled(String filePath, int maxSize) {
        Object result;
        try {
            Bitmap source = ScanFilesKt.decodeOriented$default(new File(filePath), false, 1, null);
            if (source == null) {
                return null;
            }
            // Landscape images keep width maxSize and shrink height: 4000x3000 gives ratio 1.333
            // and a 400x300 bitmap. Portrait and square images keep height maxSize and shrink
            // width: 3000x4000 gives 300x400, and a square gives 400x400.
            float aspectRatio = (float) source.getWidth() / source.getHeight();
            int height;
            if (aspectRatio > 1.0f) {
                height = (int) (maxSize / aspectRatio);
            } else {
                height = maxSize;
                maxSize = (int) (maxSize * aspectRatio);
            }
            result = Bitmap.createScaledBitmap(source, maxSize, height, true);
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        return (Bitmap) ((result instanceof Result.Failure ? ((Result.Failure) result).exception : null) == null ? result : null);
    }

    @Override
    public Bitmap loadBitmap(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Bitmap bitmap = (Bitmap) this.cache.get(filePath);
        if (bitmap != null) {
            return bitmap;
        }
        Bitmap decoded = decodeScaled(filePath, 400);
        if (decoded != null) {
            this.cache.put(filePath, decoded);
        }
        return decoded;
    }

    private static final class CachedBitmapLoaderMarker {
        public CachedBitmapLoaderMarker(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private CachedBitmapLoaderMarker() {
        }
    }

}
