/*
 * Sealed: Recording carries nothing, while Success holds the Uri VideoRecorder reports from
 * Finalize.
 */
package com.evmetra.camscanner.ui.video

import android.net.Uri

/**
 * The states of a recording: under way, and done with the recorded file's Uri.
 */
sealed class VideoState {
    object Recording : VideoState()
    data class Success(val uri: Uri) : VideoState()
}
