/*
 * Wraps an ImageEditor for a video screen: camera, listener, path and removal calls pass straight
 * through to it. processVideo collects the editor's process flow and relays each VideoState
 * through ResultCollector into the shared flow that the UI observes. The recording, saving and
 * completed flags are plain fields that only callers change.
 */
package video.ui

import android.net.Uri
import android.view.ScaleGestureDetector
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.scan2.ImageEditor
import com.evmetra.camscanner.ui.video.VideoState
import listeners.ImageListener
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import androidx.camera.core.Camera
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import java.io.File

class VideoViewModel(private val videoUseCase: ImageEditor) :
    ViewModel() {
    // Replays the latest state to new collectors
    private val mutableEvents = MutableSharedFlow<VideoState>(1)
    val events = mutableEvents.asSharedFlow()


    /**
     * These flags are not observable; callers must poll them.
     */
    private var recording = false
    private var saving = false
    private var completed = false
    fun isRecording() = recording
    fun setRecording(value: Boolean) { recording = value }
    fun isSaving() = saving
    fun setSaving(value: Boolean) { saving = value }
    fun isCompleted() = completed
    fun setCompleted(value: Boolean) { completed = value }

    fun setCamera(camera: Camera?) = videoUseCase.setCamera(camera)

    fun emitEvent(event: ImageListener?) {
        // The listener is set from a coroutine tied to this ViewModel's lifetime.
        viewModelScope.launch {
            videoUseCase.setListener(event)
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory: for a/b.txt, b.txt
     * goes first, then a. The first failure returns false at once and leaves the rest in place.
     */
    fun deleteDirectory(directory: File): Boolean {
        if (directory.isDirectory) {
            directory.list()?.forEach { fileName ->
                val subFile = File(directory, fileName)
                if (!deleteDirectory(subFile)) {
                    return false
                }
            }
        }
        return directory.delete()
    }

    fun stopRecording() {
        videoUseCase.reset()

    }

    fun deleteVideo(uri: Uri) {
        videoUseCase.removeImage(uri)
    }

    fun getVideoPath(uri: Uri): String = videoUseCase.getImagePath(uri)

    fun getScaleDetector(): ScaleGestureDetector = videoUseCase.getScaleGestureDetector()

    fun exportVideo(outputUri: Uri, videoUri: Uri) {
        videoUseCase.replaceImage(outputUri, videoUri)
    }


    suspend fun processVideo(
        position: Int,
        textOverlayMode: Boolean,
        processOptions: VideoCapture<Recorder>?
    ) {
        val flow = videoUseCase.process(position, textOverlayMode, processOptions)
        // Suspends the caller until the process flow completes.
        flow.collect(ResultCollector())
    }

    /**
     * Inner so that it can reach the enclosing mutableEvents.
     */
    inner class ResultCollector: FlowCollector<VideoState> {
        override suspend fun emit(value: VideoState) {
            mutableEvents.emit(value)
        }
    }


}
