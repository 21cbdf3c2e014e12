/*
 * A suspending contract; BitmapSaver implements it and reports the path through the listener, not
 * a return value.
 */
package app.scan2

import android.graphics.Bitmap

/**
 * Saves the page with its drawing; the listener gets the saved path, or null.
 */
interface EditImageUseCase {
    suspend fun editImage(imagePath: String, forceSave: Boolean, bitmapMask: Bitmap?, listener: LoadListener<String?>)
}
