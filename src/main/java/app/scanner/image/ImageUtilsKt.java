/*
 * Image file helpers for the scan flow: making an imported image upright as an oriented JPEG copy,
 * reading EXIF rotation, picking cache and files folders and new file names, and small UI checks.
 * In decodeImageFile, the image is sampled, decoded and rotated through rotateBitmap and
 * readExifRotation, with a GIF decoder as fallback. The copy is then written beside the source
 * under the name from ScanFilesKt.fileForType. Throwables inside the try blocks of
 * decodeImageFile, rotateBitmap and readExifRotation are caught into a Kotlin Result and turned
 * into null or 0.
 */
package app.scanner.image;

import kotlin.Result;

import files.FileDeleter;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import com.evmetra.camscanner.utils.GifDecoder;
import scan.ScanLog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public abstract class ImageUtilsKt {
    /**
     * Returns a JPEG copy of the image turned upright from its EXIF tag, or the input file when no
     * work is needed. Returns null when any step throws or nothing decodes. The early returns
     * inside the try skip both the logging and the cleanup at the end.
     */
    public static final File decodeImageFile(Context context, Uri imageUri, int scanWidth, int previewWidth, boolean retainOrientation) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(imageUri, "imageUri");
        // getPath may be null for a URI with no path, and new File then throws before the try
        // block starts.
        File original = new File(imageUri.getPath());
        File fileFileForType = null;
        Object result;
        try {
            // Returns the source untouched, even when its EXIF says it is not upright.
            if (retainOrientation) {
                return original;
            }
            // For /x/a_scan_5.png the target is /x/oriented_scan_5.jpeg, because the name is cut
            // at the scan_ marker.
            fileFileForType = ScanFilesKt.fileForType$default(original, FileType.OrientedFile.INSTANCE, false, 2, null);
            // A source already named oriented_ counts as done, and an existing target is reused
            // rather than rebuilt.
            if (StringsKt.startsWith(original.getName(), "oriented_", false)) {
                return original;
            }
            if (fileFileForType.exists()) {
                return fileFileForType;
            }
            Bitmap bitmap = null;
            BitmapFactory.Options options;
            // Each pass consumes its stream, so sampling, decoding, EXIF reading and GIF decoding
            // each open the URI afresh. A null stream here leaves options null, and the decode
            // below then runs at full size.
            InputStream stream = context.getContentResolver().openInputStream(imageUri);
            if (stream == null) {
                options = null;
            } else {
                try {
                    options = BitmapUtils.sampleOptions(stream, scanWidth, previewWidth);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(stream, th);
                    }
                }
                CloseableKt.closeFinally(stream, null);
            }
            InputStream decodeStream = context.getContentResolver().openInputStream(imageUri);
            // A null stream or undecodable data gives a null bitmap, which rotateBitmap passes
            // through as null.
            Bitmap decodedBitmap = BitmapFactory.decodeStream(decodeStream, null, options);
            if (decodeStream != null) decodeStream.close();
            // The EXIF tag is read from a third stream; when that stream is null, bitmap stays
            // null and only the GIF fallback can fill it.
            InputStream stream2 = context.getContentResolver().openInputStream(imageUri);
            if (stream2 != null) {
                try {
                    bitmap = rotateBitmap(context, stream2, decodedBitmap, false);
                } catch (Throwable th2) {
                    try {
                        throw th2;
                    } finally {
                        CloseableKt.closeFinally(stream2, th2);
                    }
                }
                CloseableKt.closeFinally(stream2, null);
            }
            // Rotation could not produce a bitmap; GIFs are decoded frame-wise instead
            if (bitmap == null && StringsKt.equals("image/gif", MimeUtilsKt.getMimeType(imageUri), true)) {
                InputStream stream3 = context.getContentResolver().openInputStream(imageUri);
                // The GIF decoder's bitmap replaces the failed decode; it is still saved as JPEG
                // below.
                if (stream3 != null) {
                    try {
                        GifDecoder gifDecoder = new GifDecoder();
                        gifDecoder.read(stream3, 1024);
                        bitmap = gifDecoder.getBitmap();
                    } catch (Throwable th3) {
                        try {
                            throw th3;
                        } finally {
                            CloseableKt.closeFinally(stream3, th3);
                        }
                    }
                    CloseableKt.closeFinally(stream3, null);
                }
            }
            // When nothing decoded, the cached file is removed and null is returned; the source
            // file is kept.
            if (bitmap == null) {
                ScanLog.getLogger().debug("Could not decode image from stream or uri");
                FileDeleter.delete(fileFileForType);
                return null;
            } else {
                // The copy is always written as JPEG at quality 100, so a PNG or GIF source
                // becomes a JPEG.
                FileOutputStream stream4 = new FileOutputStream(fileFileForType);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream4);
                } catch (Throwable th4) {
                    try {
                        throw th4;
                    } finally {
                        CloseableKt.closeFinally(stream4, th4);
                    }
                }
                CloseableKt.closeFinally(stream4, null);
            }
            String uriPath = imageUri.getPath();
            // The source file is removed once the oriented copy is written.
            FileDeleter.delete(new File(uriPath == null ? "" : uriPath));
            result = fileFileForType;
        } catch (Throwable th5) {
            result = ResultKt.createFailure(th5);
        }
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            ScanLog.getLogger().error("Could not create image from stream", error);
            // Removes a partly written target, so the exists check above will not reuse a broken
            // file next time.
            FileDeleter.delete(fileFileForType);
        }
        return (File) (!(result instanceof Result.Failure) ? result : null);
    }

    /**
     * Rotates bitmap by the EXIF angle read from inputStream; the square crop applies only when a
     * rotation was applied. A null bitmap gives null, and a thrown error is logged and also gives
     * null. The stream is not closed here.
     */
    public static final Bitmap rotateBitmap(Context context, InputStream inputStream, Bitmap bitmap, boolean crop) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        Object result;
        try {
            if (bitmap == null) {
                return null;
            }
            int iReadExifRotation = readExifRotation(inputStream);
            if (iReadExifRotation > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(iReadExifRotation);
                // With angle 90, a 4000x3000 bitmap comes out 3000x4000; filter true smooths the
                // resampled pixels.
                Bitmap bitmapCreateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (crop) {
                    bitmapCreateBitmap = BitmapUtils.cropToSquare(bitmapCreateBitmap);
                }
                bitmap = bitmapCreateBitmap;
            }
            result = bitmap;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            ScanLog.getLogger().error("Could not retrieve bitmap with orientation", error);
        }
        return (Bitmap) (!(result instanceof Result.Failure) ? result : null);
    }

    /**
     * A null or empty folderName gives <cache>/Pictures, while "Scans" gives
     * <cache>/Pictures/Scans.
     */
    private static final File picturesDir(Context context, String folderName) {
        String path;
        if (folderName == null || folderName.length() == 0) {
            path = "Pictures";
        } else {
            path = "Pictures/" + folderName;
        }
        File dir = new File(context.getCacheDir(), path);
        // The scans' folder is made on first use, so the camera and the gallery copy can write there.
        dir.mkdirs();
        return dir;
    }

    /**
     * Mask bit 1 replaces folderName with null, which is how cachePicturesPath gets the plain
     * Pictures folder.
     */
    static File picturesDir$default(Context context, String folderName, int mask, Object obj) {
        return picturesDir(context, (mask & 1) != 0 ? null : folderName);
    }

    public static final String picturesPath(Context context, String folderName) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(folderName, "folderName");
        String absolutePath = picturesDir(context, folderName).getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
        return absolutePath;
    }

    /**
     * Builds <cache>/Pictures/<folder>/<prefix><millis>.<ext>, for example picture_123.jpeg in
     * picture mode without the GIF flag. Two calls in the same millisecond return the same path. A
     * null folder name from the intent fails picturesPath's null check. The scan_ and picture_
     * prefixes are the markers that fileForType and getEditedFile cut names at.
     */
    public static final String newImagePath(Context context, Intent intent) {
        String extension;
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String strPicturesPath = picturesPath(context, ScanIntents.getFolderName(intent));
        String prefix = ScanIntents.isPictureMode(intent) ? "picture_" : "scan_";
        if (ScanIntents.isGif(intent)) {
            extension = "gif";
        } else {
            extension = "jpeg";
        }
        return strPicturesPath + File.separator + prefix + System.currentTimeMillis() + "." + extension;
    }

    /**
     * Maps ROTATE_90, ROTATE_180 and ROTATE_270 to 90, 180 and 270 degrees. Every other value
     * gives 0, including a missing tag, mirrored or transposed orientations and any read error.
     * The stream is not closed.
     */
    public static final int readExifRotation(InputStream inputStream) {
        Object result;
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        try {
            int attributeInt = new ExifInterface(inputStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            result = attributeInt != ExifInterface.ORIENTATION_ROTATE_180 ? attributeInt != ExifInterface.ORIENTATION_ROTATE_90 ? attributeInt != ExifInterface.ORIENTATION_ROTATE_270 ? 0 : 270 : 90 : 180;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        if (result instanceof Result.Failure) {
            result = 0;
        }
        return ((Number) result).intValue();
    }

    public static final boolean canHandleIntent(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Only activities that accept implicit intents count.
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * True only for ORIENTATION_PORTRAIT; landscape and undefined orientations give false.
     */
    public static final boolean isPortrait(Context context) {
        if (context == null) {
            return false;
        }
        // A null context counts as not portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The same folder picturesPath gives with no folder name, <cache>/Pictures, created if
     * missing.
     */
    public static final String cachePicturesPath(Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        String absolutePath = picturesDir$default(context, null, 1, null).getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
        return absolutePath;
    }

    /**
     * Unlike picturesDir, this folder sits under the app's files directory and is not created
     * here, so the path may not exist yet.
     */
    private static final File filesPicturesDir(Context context) {
        return new File(context.getFilesDir(), "Pictures");
    }

    public static final String filesPicturesPath(Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        String absolutePath = filesPicturesDir(context).getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
        return absolutePath;
    }

    /**
     * Toast.makeText needs a thread with a Looper, normally the main thread; a null context skips
     * the toast without error.
     */
    public static final void showToast(Context context, int stringRes, int duration) {
        if (context == null) {
            return;
        }
        // Every value but LENGTH_LONG falls back to LENGTH_SHORT.
        Toast.makeText(context, stringRes, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Mask bit 2 leaves duration out and falls back to LENGTH_SHORT, which is how
     * runWhenNotEditing calls it.
     */
    public static /* synthetic */ void showToast$default(Context context, int stringRes, int duration, int mask, Object obj) {
        if ((mask & 2) != 0) {
            duration = Toast.LENGTH_SHORT;
        }
        showToast(context, stringRes, duration);
    }
}
