/*
 * The snapshot is taken in the caller's context and only the write runs on ioDispatcher; the
 * listener gets true only when both a snapshot and a saved file resulted.
 */
package app.filter

import android.graphics.RectF
import android.view.View
import app.scan2.LoadListener
import app.scan2.ViewSnapshotter
import app.scanner.image.BitmapUtils
import freehand.SaveTextInfoWithFreehand
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Takes the snapshot of the edited page on the main thread and writes it on the IO dispatcher.
 */
class ColorFilterSource(
    private val snapshotter: ViewSnapshotter,
    private val ioDispatcher: CoroutineDispatcher,
) : SaveTextInfoWithFreehand {
    override suspend fun applyFreehand(view: View, bounds: RectF, destPath: String, listener: LoadListener<Boolean>) {
        val snapshot = snapshotter.takeSnapshot(view, bounds)
        val saved = withContext(ioDispatcher) {
            // A null snapshot short-circuits, so nothing is written and the result is false; an
            // exception from the write skips the listener.
            snapshot != null && BitmapUtils.saveBitmap(snapshot, 100, File(destPath), 0) != null
        }
        listener.onResult(saved)
    }
}
