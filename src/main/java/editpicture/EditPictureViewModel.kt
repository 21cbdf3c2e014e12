/*
 * Holds the editor activity's state for one session. inputUri can be read by anyone but changed
 * only through setInputUri. The caller's mode is kept privately and only compared through
 * isSameIntentMode. saveSession always empties the shared thumbnail LruCache and, depending on its
 * flags, asks FolderManager to remove old files.
 */
package editpicture

import android.graphics.Bitmap
import android.net.Uri
import android.util.LruCache
import androidx.lifecycle.ViewModel
import app.scan2.FolderManager

/**
 * The editor activity's session: the picture it was given, the calling app's mode, and the
 * cleaning of old cached pictures when the session ends.
 */
class EditPictureViewModel(
    private val cache: LruCache<String, Bitmap>,
    private val folderManager: FolderManager,
) : ViewModel() {
    var inputUri: Uri? = null
        private set
    /**
     * Null until setIntentMode runs, so isSameIntentMode is false for every mode before that.
     */
    private var intentMode: Int? = null

    fun setInputUri(uri: Uri?) {
        inputUri = uri
    }

    fun isSameIntentMode(mode: Int) = intentMode == mode

    fun setIntentMode(mode: Int) {
        intentMode = mode
    }

    /** Ends the session: thumbnails are dropped and, unless the pages stay for editing, cached pictures older than a day go. */
    fun saveSession(isEditing: Boolean, isNewImage: Boolean, cachePath: String) {
        cache.evictAll()
        if (!isEditing || isNewImage) {
            folderManager.deleteFilesOlderThan(DAY_MILLIS)
        }
    }

    private companion object {
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, used as the age limit for deletion.
         */
        const val DAY_MILLIS = 24L * 60 * 60 * 1000
    }
}
