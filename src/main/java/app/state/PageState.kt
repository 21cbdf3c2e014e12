/*
 * Sealed, so a when over it covers four cases; only Loaded carries a bitmap.
 */
package app.state

import android.graphics.Bitmap

/**
 * The states of loading a page with its filter.
 */
sealed class PageState {
    object Loading : PageState()
    object Done : PageState()
    object Empty : PageState()
    data class Loaded(val bitmap: Bitmap) : PageState()
}
