/*
 * Keeps the latest camera frame given to setFrame, runs border detection on it in the background
 * with the previous result and the shared shake data, and publishes each result through
 * sharedState. A session id is fetched asynchronously at creation and passed to each detection
 * call, so frames handled before it arrives carry -1. Sensor callbacks update the shake data in
 * place, photo saving runs on the caller's thread, and onCleared detaches and stops the sensor
 * helper.
 */
package app.capture

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.camera.FrameManager
import app.camera.SensorManagerHelper
import app.detection.BorderDetectionState
import app.preview.PreviewImageData
import app.preview.ShakeDetectionData
import app.scan2.BorderDetector
import app.scan2.GetEngineContextUseCase
import app.scan2.SavePhotoUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class CaptureViewModel(
    private val savePhotoUseCase: SavePhotoUseCase,
    private val previewCornerDetectionUseCase: BorderDetector,
    getEngineContextUseCase: GetEngineContextUseCase,
    private val sensorManagerHelper: SensorManagerHelper,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {
    /**
     * Holds the last detection result, which is fed back into detectBorder as input, so each
     * frame's outcome depends on the one before.
     */
    var state: BorderDetectionState = BorderDetectionState.Idle
    var sessionId = -1
        private set
    var frameWidth: Int = 0
        private set
    var frameHeight: Int = 0
        private set
    var frameRotation: Int = 0
        private set
    private var frameData: ByteArray? = null
    /**
     * A single mutable instance shared by the sensor listener and every detectBorder call; it
     * starts disabled until startShakeDetection switches it on.
     */
    private val shakeDetection = ShakeDetectionData(
        false,
        0,
        500
    )
    /**
     * Seeded with Idle; as a StateFlow it drops an emission equal to the current value, and new
     * collectors of sharedState receive the latest state first.
     */
    private val stateFlow = MutableStateFlow(state)
    val sharedState: SharedFlow<BorderDetectionState> = stateFlow.asSharedFlow()
    init {
        sensorManagerHelper.setListener(object :
            SensorManagerHelper.SensorListener {
            override fun onShake() {
                // do nothing
            }
            override fun onNoShake() {
                // Records the latest steady moment in shakeDetection, which detectBorder receives with
                // each frame.
                shakeDetection.lastNoShakeTime = System.currentTimeMillis()
            }
        })
        viewModelScope.launch(ioDispatcher) {
            sessionId = getEngineContextUseCase.getContext()
        }
    }
    var orientation: Int = 0
    var frontCamera = false
    var focusLocked = false
    var saveSucceeded: Boolean = true
    fun savePhoto(
        data: ByteArray,
        quality: Int,
        rotation: Int,
        uri: Uri,
        isPortrait: Boolean,
        location: String,
        isWaterMarkEnabled: Boolean,
        showText: Boolean,
        isTransparentBackground: Boolean
    ) {
        // Runs on the calling thread, so a slow save blocks that thread; the result stays in
        // saveSucceeded until the next save.
        saveSucceeded = savePhotoUseCase.savePhoto(
            data,
            quality,
            rotation,
            uri,
            isPortrait,
            location,
            isWaterMarkEnabled,
            showText,
            isTransparentBackground
        )
    }
    var ready = true
    var isCapturing = false
    var exposureLocked = false
    var exposureValue = 0
    var flashMode = -1
    var capturing = false
        private set
    fun setFrame(data: ByteArray, width: Int, height: Int, rotation: Int) {
        frameWidth = width
        frameHeight = height
        // The array is stored by reference, so a caller that reuses its buffer changes what the
        // next detection reads.
        frameData = data
        frameRotation = rotation
    }
    fun startShakeDetection(interval: Int) {
        shakeDetection.isShakeDetectionEnabled = true
        shakeDetection.jitterInterval = interval
        sensorManagerHelper.start()
    }
    var lastFrameId: Int = -1
    fun processFrame(frameManager: FrameManager, block: () -> Unit) {
        viewModelScope.launch(ioDispatcher) {
            // Stays true from here until detectBorder returns.
            capturing = true

            // Nothing is detected or emitted until setFrame has stored a frame; capturing is
            // cleared again so later frames are still processed.
            val data = frameData ?: run { capturing = false; return@launch }

            state = previewCornerDetectionUseCase.detectBorder(
                sessionId,
                PreviewImageData(
                    data,
                    frameWidth,
                    frameHeight,
                ),
                shakeDetection,
                state,
                frameManager,
            )

            capturing = false

            // The callback runs on the ioDispatcher thread, before the new state is emitted.
            block()
            stateFlow.emit(state)
        }
    }

    override fun onCleared() {
        sensorManagerHelper.setListener(null)
        sensorManagerHelper.stop()
        super.onCleared()
    }
}
