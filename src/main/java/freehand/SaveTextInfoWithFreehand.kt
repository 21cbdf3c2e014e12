/*
 * A suspend contract: callers run it from a coroutine, and the outcome reaches them through the
 * LoadListener's Boolean rather than a return value.
 */
package freehand

import android.graphics.RectF
import android.view.View
import app.scan2.LoadListener

/**
 * Saves what a view shows inside the image bounds (the page with its drawing and texts) to a file.
 */
interface SaveTextInfoWithFreehand {
    suspend fun applyFreehand(view: View, bounds: RectF, destPath: String, listener: LoadListener<Boolean>)
}
