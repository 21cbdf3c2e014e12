/*
 * Contract for saving a bitmap to a target file, reporting success as a boolean.
 */
package app.scan2;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;

public interface ImageSaver {
    boolean saveBitmap(int nativeImageId, Bitmap modifiedBitmap, Intent intent, File targetFile);
}
