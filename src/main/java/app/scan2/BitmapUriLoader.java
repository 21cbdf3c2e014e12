/*
 * Turns an image Uri into a LoadedBitmap and hands it to a LoadListener. loadScaledImage first has
 * ImageUtilsKt.decodeImageFile produce a file for the Uri. It then either decodes that file at
 * full size with orientation applied (decodeOriginal) or subsamples it toward the requested width
 * and height (decodeScaled). A file that fails to decode is deleted and reported as a null result.
 * The listener gets onStart first and onFinish last, all inside the loadScaledImage call.
 */
package app.scan2;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import files.FileDeleter;
import app.preview.LoadedBitmap;
import app.scanner.image.ImageUtilsKt;
import app.scanner.image.ScanFilesKt;

import java.io.File;

public final class BitmapUriLoader implements UriImageLoader {

    private final Context context;

    public BitmapUriLoader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    private final void decodeScaled(File file, int width, int height, LoadListener listener) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        // Guards the ratio divisions below against zero or negative sizes.
        if (imageWidth <= 0 || imageHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        // The sample size follows the tighter of the two ratios. A 4000x3000 image fitted to
        // 1000x1000 gives ratios 0.25 and 0.333; the minimum is 0.25, so inSampleSize is 4.
        float widthRatio = (width * 1.0f) / imageWidth;
        float heightRatio = (height * 1.0f) / imageHeight;
        float min = widthRatio > heightRatio ? heightRatio : widthRatio;
        options.inSampleSize = (int) (1 / min);
        // When the target is larger than the image, min exceeds 1 and 1/min truncates to 0. For
        // example, 2000x2000 for a 1000x1000 image gives 0.5, which truncates to 0; it is raised
        // to 1, meaning no subsampling.
        if (options.inSampleSize == 0) {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        boolean decodeSuccess = bitmap != null;
        LoadedBitmap loadedBitmap = null;
        if (decodeSuccess) {
            // Records how far the decoded bitmap was shrunk, next to the original size. A
            // 1000-pixel-wide result from a 4000-pixel original gives 0.25.
            float originalBitmapRatio = (bitmap.getWidth() * 1.0f) / imageWidth;
            int[] originalBitmapSize = {imageWidth, imageHeight};
            String absolutePath = file.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
            loadedBitmap = new LoadedBitmap(bitmap, originalBitmapRatio, originalBitmapSize, absolutePath);
        } else if (Boolean.valueOf(decodeSuccess).booleanValue()) {
            throw new NoWhenBranchMatchedException();
        } else {
            // A file that cannot be decoded is removed before the null result is reported.
            FileDeleter.deleteFile(file);
        }
        listener.onResult(loadedBitmap);
    }

    private final void decodeOriginal(File file, LoadListener listener) {
        // Decodes at full resolution with orientation applied; no scale ratio or original size is
        // kept.
        Bitmap bitmap = ScanFilesKt.decodeOriented(file, true);
        boolean decodeSuccess = bitmap != null;
        LoadedBitmap loadedBitmap = null;
        if (decodeSuccess) {
            String absolutePath = file.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
            loadedBitmap = new LoadedBitmap(bitmap, 0.0f, null, absolutePath, 6, null);
        } else if (Boolean.valueOf(decodeSuccess).booleanValue()) {
            throw new NoWhenBranchMatchedException();
        } else {
            FileDeleter.deleteFile(file);
        }
        listener.onResult(loadedBitmap);
    }

    @Override
    public void loadScaledImage(Uri imageUri, int width, int height, boolean shouldDecodeOriginal, LoadListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        listener.onStart();
        // A null Uri skips decoding and is reported as a null result, the same as a missing file.
        File decodedFile = imageUri != null ? ImageUtilsKt.decodeImageFile(this.context, imageUri, width, height, shouldDecodeOriginal) : null;
        if (decodedFile == null || !decodedFile.exists()) {
            listener.onResult(null);
        } else {
            if (shouldDecodeOriginal) {
                decodeOriginal(decodedFile, listener);
            } else {
                decodeScaled(decodedFile, width, height, listener);
            }
        }
        listener.onFinish();
    }

}
