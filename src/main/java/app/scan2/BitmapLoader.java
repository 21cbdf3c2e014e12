/*
 * Contract for loading a bitmap by file path, or null when decoding fails.
 */
package app.scan2;

import android.graphics.Bitmap;

public interface BitmapLoader {
    Bitmap loadBitmap(String filePath);

}
