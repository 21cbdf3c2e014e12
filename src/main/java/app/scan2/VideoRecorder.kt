/*
 * Drives one CameraX recording at a time. process prepares a timestamped MP4 in the cache's video
 * folder and starts it, turning recorder events into VideoState values that go both to the
 * listener and down the returned flow. The Recording is kept so reset can stop it. Pinch zoom acts
 * on the Camera given by setCamera; without one, pinches are ignored. Copying and deleting go
 * through the content resolver.
 */
package app.scan2

import android.content.Context
import android.net.Uri
import android.view.ScaleGestureDetector
import androidx.camera.core.Camera
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.core.content.ContextCompat
import com.evmetra.camscanner.ui.video.VideoState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import listeners.ImageListener
import java.io.File

/**
 * Records a video through the bound VideoCapture into the cache, hands the recording back by Uri,
 * copies it to the calling app's Uri and zooms the camera with a pinch.
 */
class VideoRecorder(private val context: Context, private val scope: CoroutineScope) : ImageEditor {
    private var recording: Recording? = null
    private var listener: ImageListener? = null
    private var camera: Camera? = null

    private val scaleGestureDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val camera = camera ?: return false
            // Zoom scales from the current ratio: 2.0 with a scale factor of 1.1 asks for 2.2, and
            // with no zoom state yet it starts from 1.
            val ratio = camera.cameraInfo.zoomState.value?.zoomRatio ?: 1f
            camera.cameraControl.setZoomRatio(ratio * detector.scaleFactor)
            return true
        }
    })

    override fun getScaleGestureDetector() = scaleGestureDetector

    override fun setCamera(camera: Camera?) {
        this.camera = camera
    }

    override fun reset() {
        // Stopping makes the recorder send its Finalize event, which ends the flow returned by
        // process.
        recording?.stop()
        recording = null
    }

    override fun setListener(listener: ImageListener?) {
        this.listener = listener
    }

    override fun replaceImage(uri: Uri, newUri: Uri) {
        // Mode "wt" truncates the target so a shorter copy leaves no old bytes; if either stream
        // fails to open, nothing is copied.
        context.contentResolver.openInputStream(uri)?.use { input ->
            context.contentResolver.openOutputStream(newUri, "wt")?.use { input.copyTo(it) }
        }
    }

    override fun removeImage(uri: Uri) {
        context.contentResolver.delete(uri, null, null)
    }

    override fun getImagePath(uri: Uri): String = uri.path ?: ""

    override fun process(rotation: Int, flag: Boolean, editOptions: VideoCapture<Recorder>?): Flow<VideoState> = callbackFlow {
        // Without a VideoCapture the flow closes at once and emits nothing.
        val capture = editOptions ?: run { close(); return@callbackFlow }
        val folder = File(context.cacheDir, "video").apply { mkdirs() }
        val output = FileOutputOptions.Builder(File(folder, "video_${System.currentTimeMillis()}.mp4")).build()
        val pending = capture.output.prepareRecording(context, output)
        if (flag) pending.withAudioEnabled()
        // Events arrive on the main thread; only Start and an error-free Finalize map to states,
        // while status and pause events are dropped.
        recording = pending.start(ContextCompat.getMainExecutor(context)) { event ->
            val state = when (event) {
                is VideoRecordEvent.Start -> VideoState.Recording
                is VideoRecordEvent.Finalize -> if (event.hasError()) null else VideoState.Success(event.outputUri)
                else -> null
            }
            state?.let {
                listener?.onStateChanged(it)
                trySend(it)
            }
            // Any Finalize, even a failed one, closes the flow, so a failed recording ends with no
            // Success.
            if (event is VideoRecordEvent.Finalize) close()
        }
        // Keeps the flow open until close runs from the Finalize event.
        awaitClose { }
    }
}
