/*
 * Static helpers that build new bitmaps by matrix or sub-region, size a downsampled decode and
 * write bitmaps to disk. Rotation and mirroring return fresh bitmaps, except rotate at a whole
 * number of turns, which returns its input. saveBitmap relies on that identity to decide whether
 * it may recycle the rotated copy.
 */
package app.scanner.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers shared by the capture, crop, page list and PDF code.
 */
public abstract class BitmapUtils {

    /** Rotated by the given degrees; the same bitmap when there is nothing to turn. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Only multiples of 360 return early: 720 returns the input, while -90 and 270 give the
        // same quarter turn.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The last argument filters pixels while turning; the size follows the rotated bounds, so
        // 400x300 turned 90 becomes 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Mirrored left to right, as the front camera sees. */
    public static Bitmap mirror(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1f, 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Turned upright for the sensor's rotation. */
    public static Bitmap applyOrientation(Bitmap bitmap, float rotation) {
        // Rounded to whole degrees: 89.6 becomes 90.
        return rotate(bitmap, Math.round(rotation));
    }

    /** The centred square of the bitmap. */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // A 400x300 bitmap gives a 300 square starting at x 50, y 0.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Decode options whose sample size brings the picture near the larger of the two widths. */
    public static BitmapFactory.Options sampleOptions(InputStream stream, int scanWidth, int previewWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This read consumes the stream; decoding with the returned options needs a fresh or reset
        // stream.
        BitmapFactory.decodeStream(stream, null, options);
        int target = Math.max(1, Math.max(scanWidth, previewWidth));
        int sample = 1;
        // Example: 4000 wide with target 1000 doubles to 2 and then 4, since 4000/8 = 500 falls
        // short, so the decode comes out 1000 wide. A failed bounds read leaves outWidth at -1, so
        // sample stays 1.
        while (options.outWidth / (sample * 2) >= target) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return options;
    }

    /** Writes the bitmap, turned by rotation degrees, in the format at full quality; the file, or null. */
    public static File saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, File file, int rotation) {
        // PNG ignores the quality of 100, being lossless.
        return saveBitmap(bitmap, format, 100, file, rotation);
    }

    /** Writes the bitmap, turned by rotation degrees, as JPEG at the quality; the file, or null. */
    public static File saveBitmap(Bitmap bitmap, int quality, File file, int rotation) {
        return saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, quality, file, rotation);
    }

    private static File saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file, int rotation) {
        Bitmap rotated = rotate(bitmap, rotation);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Null when compress reports failure or the file cannot be opened or written.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return rotated.compress(format, quality, out) ? file : null;
        } catch (IOException e) {
            return null;
        } finally {
            // Only the rotated copy is recycled; the caller's bitmap is left alone, since rotate
            // hands it back unchanged at 0 degrees.
            if (rotated != bitmap) {
                rotated.recycle();
            }
        }
    }
}
