/*
 * Chooses on the IO dispatcher between no file, the existing file and a fresh quality-100 write,
 * then reports the absolute path or null.
 */
package app.scan2

import android.graphics.Bitmap
import app.scanner.image.BitmapUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Writes the drawn page as JPEG at the edited file's path; an existing file is kept unless
 * forceSave.
 */
class BitmapSaver(private val ioDispatcher: CoroutineDispatcher) : EditImageUseCase {
    override suspend fun editImage(imagePath: String, forceSave: Boolean, bitmapMask: Bitmap?, listener: LoadListener<String?>) {
        val file = File(imagePath)
        val saved = withContext(ioDispatcher) {
            // Order matters: a null mask yields null even when the file exists.
            when {
                bitmapMask == null -> null
                file.exists() && !forceSave -> file
                else -> BitmapUtils.saveBitmap(bitmapMask, 100, file, 0)
            }
        }
        listener.onResult(saved?.absolutePath)
    }
}
