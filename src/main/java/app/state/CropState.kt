/*
 * Singleton objects stand for the steps that carry nothing, and data classes for results, so each
 * result compares by its contents. Result's value may be null.
 */
package app.state

import app.preview.LoadedBitmap

/**
 * The states every screen's work goes through: it starts (Loading), gives a result (Result,
 * Copied, Loaded) or none (Empty), and ends (Done, Idle).
 */
sealed class CropState {
    object Loading : CropState()
    object Done : CropState()
    object Idle : CropState()
    object Empty : CropState()
    data class Result(val value: Any?) : CropState()
    data class Copied(val uris: List<String>) : CropState()
    data class Loaded(val loaded: LoadedBitmap) : CropState()
}
