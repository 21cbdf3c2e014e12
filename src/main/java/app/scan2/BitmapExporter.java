/*
 * Saves the page in every case, then judges blur only when the intent enables it, so false means
 * either unchecked or sharp. The blur score is the variance of a discrete Laplacian taken over a
 * gray copy of the page. It is compared against a cut picked by the native filter mode.
 */
package app.scan2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;

import scan.EnhanceUtils;

/**
 * Saves a filtered page and tells whether it is blurred: the variance of its Laplacian, below 200
 * for the black-and-white, auto and magic filters and below 100 for the others, when the calling
 * app asks for blur detection.
 */
public final class BitmapExporter implements ImageSaver {
    private final SaveBitmapUseCase saveBitmapUseCase;

    public BitmapExporter(SaveBitmapUseCase saveBitmapUseCase) {
        this.saveBitmapUseCase = saveBitmapUseCase;
    }

    @Override
    public boolean saveBitmap(int mode, Bitmap bitmap, Intent intent, File targetFile) {
        saveBitmapUseCase.saveBitmap(bitmap, targetFile, intent, 0);
        if (!intent.getBooleanExtra("is_blur_detect_enable", false)) {
            return false;
        }
        int nativeMode = EnhanceUtils.toNativeMode(mode);
        // Modes 16, 17 and 20 use the higher cut: a page scoring 150 counts as blurred there but
        // sharp under the 100 cut.
        double threshold = nativeMode == 16 || nativeMode == 17 || nativeMode == 20 ? 200.0 : 100.0;
        return laplacianVariance(bitmap) < threshold;
    }

    /** The variance of the 4-neighbour Laplacian of the page's gray levels. */
    static double laplacianVariance(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // A page under 3 pixels on a side has no interior pixel; its score of 0 falls below either
        // cut, so it counts as blurred.
        if (w < 3 || h < 3) {
            return 0.0;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] gray = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Integer luma weights summing to 1000, so white 255,255,255 gives 255.
            gray[i] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
        }
        double sum = 0, sumSq = 0;
        int n = 0;
        // Border pixels lack a neighbour and are skipped: a 5x4 page uses its 3x2 interior, so n =
        // 6.
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                int lap = 4 * gray[i] - gray[i - 1] - gray[i + 1] - gray[i - w] - gray[i + w];
                sum += lap;
                sumSq += (double) lap * lap;
                n++;
            }
        }
        double mean = sum / n;
        // Mean of squares minus squared mean; a flat page gives 0.
        return sumSq / n - mean * mean;
    }
}
