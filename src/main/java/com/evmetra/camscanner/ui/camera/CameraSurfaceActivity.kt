/*
 * Runs a CameraX capture screen that binds preview, still capture and frame analysis to the
 * activity lifecycle, shows border-detection feedback, and saves a shot to the URI in the intent's
 * clip data. Startup waits for previewView to be laid out, then inflates the controls overlay,
 * gets the camera provider and calls bindUseCases, which calls setupControls. Each analysis frame
 * goes through onFrameAvailable into the view model and FrameManager, and each processed frame
 * triggers a redraw in onRender. The view model holds the state shared across rebinding and
 * rotation: isCapturing, ready, flash mode, exposure and the two panel toggles. After a shot, a
 * countdown capture finishes with a result; a manual capture shows a review image, and retake
 * deletes the file and rebinds the camera.
 */
package com.evmetra.camscanner.ui.camera

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraSelector.DEFAULT_BACK_CAMERA
import androidx.camera.core.CameraSelector.DEFAULT_FRONT_CAMERA
import androidx.camera.core.CameraState
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.await
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.binding.CameraControlsBinding
import app.binding.CameraPreviewBinding
import app.capture.CaptureViewModel
import com.evmetra.camscanner.camera.CountdownProgress
import app.detection.BorderDetectionState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.preview.PreviewFinderSize
import app.camera.FrameManager
import render.RenderListener
import res.R
import scan.PermissionChecker
import scan.ScanLog
import app.scanner.image.BitmapUtils
import util.getBorderThreshold
import util.getDelay
import app.scanner.image.getFirstPlaneBytes
import util.getJpegQuality
import util.getExposureCompensation
import util.getJitterInterval
import util.getLocation
import util.getNightMode
import util.getOutputFormat
import util.isCornerDetection
import util.isMetadataOnDisplay
import util.isShakeDetector
import util.isTransparentMetadata
import app.scanner.image.hide
import app.scanner.image.invisible
import app.scanner.image.isDisplayed
import app.scanner.image.show
import app.scanner.image.showToast
import app.scanner.image.toNv21Bytes
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CameraSurfaceActivity : CameraBaseActivity(),
    SeekBar.OnSeekBarChangeListener,
    RenderListener {
    private lateinit var binding: CameraPreviewBinding
    /**
     * Nullable because the overlay is inflated after layout and is replaced on each configuration
     * change; applyFlashMode dereferences it with !!, so it must exist before that path runs.
     */
    private var controls: CameraControlsBinding? = null
    private val viewModel: CaptureViewModel by viewModels {
        defaultViewModelProviderFactory
    }

    /**
     * Created lazily on the first analysis frame and again after release, which happens when a
     * manual capture moves to review.
     */
    private var renderer: FrameManager? = null
    /**
     * Read from previewView once it is attached, so displayListener can react only to rotations of
     * this activity's display.
     */
    private var displayId: Int = 0
    private var cameraSelector: CameraSelector = DEFAULT_BACK_CAMERA
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var camera: Camera? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var progressDialog: AlertDialog? = null
    /**
     * True while the front camera is selected, so the review bitmap is mirrored to match what the
     * user saw.
     */
    private var mirrorFront = false

    /**
     * A single thread serves both analysis frames and capture callbacks, so frame processing and
     * photo delivery never run at the same time; results are moved to the UI thread with
     * runOnUiThread.
     */
    private lateinit var cameraExecutor: ExecutorService

    companion object

    /**
     * The dialog cannot be dismissed by back or outside taps, so the caller's button is the only
     * way out.
     */
    private fun buildAlertDialog(context: Context, title: String, message: String): AlertDialog.Builder {
        return AlertDialog.Builder(context).apply {
            setTitle(title)
            setMessage(message)
            setCancelable(false)
        }
    }

    private val displayManagerLazy = lazy { getSystemService(DISPLAY_SERVICE) as DisplayManager }
    private fun getDisplayManager(): DisplayManager = displayManagerLazy.value

    /**
     * Registered as a field initializer so the launcher exists before the activity starts. On a
     * grant nothing happens here; a denial cancels the result and closes the screen.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted.not()) {
                showToast(R.string.camera_permission_denied)
                setResult(RESULT_CANCELED)
                finish()
            }
        }

    /**
     * Runs on every resume, so a permission revoked while the app is in the background is
     * requested again.
     */
    override fun onResume() {
        super.onResume()
        if (!PermissionChecker.INSTANCE.hasPermission(this, Manifest.permission.CAMERA)) {
            requestPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Only capture and analysis receive the new rotation, so saved photos and analyzed frames
        // follow the device while preview keeps the rotation it was built with.
        override fun onDisplayChanged(displayId: Int) = binding.root.let { view ->
            if (displayId == this@CameraSurfaceActivity.displayId) {
                imageCapture?.targetRotation = view.display.rotation
                imageAnalysis?.targetRotation = view.display.rotation
            }
        }
    }

    /**
     * Registration is tied to the window lifecycle, and the unregister below mirrors it so the
     * listener does not outlive the window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        getDisplayManager().registerDisplayListener(displayListener, null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        getDisplayManager().unregisterDisplayListener(displayListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CameraPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.renderView.setRender(this)

        cameraExecutor = Executors.newSingleThreadExecutor()
        if (getIntent().isShakeDetector()) {
            viewModel.startShakeDetection(getIntent().getJitterInterval())
        }
        // Posting delays this work until previewView is attached and has a display; reading
        // display.displayId any earlier could throw. A failure to obtain the provider, including
        // the back-camera check, ends in the error dialog, which finishes the activity.
        binding.previewView.post {
            displayId = binding.previewView.display.displayId
            inflateControls()
            lifecycleScope.launch {
                try {
                    initCameraProvider()
                } catch (e: Exception) {
                    ScanLog.getLogger().error("Failed to launch camera")
                    showCameraErrorDialog()
                }
            }
        }
        setupTouchFocus()
        setupWindowInsets()
        collectCameraState()
    }

    /**
     * The overlay is rebuilt for the new configuration, and afterRotation=true keeps the flash
     * menu open if it was open before.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        inflateControls()
        setupControls(true)
    }

    /**
     * Collection is tied to lifecycleScope, so it stops when the activity is destroyed.
     */
    private fun collectCameraState() {
        lifecycleScope.launch {
            viewModel.sharedState.collect { value ->
                onCameraStateUpdate(value)
            }
        }
    }

    /**
     * Every emitted state reveals the status card and dismisses any countdown dialog, so only a
     * Stable state puts the dialog back up, through showCaptureCountdown. A state not listed here
     * only causes those two side effects.
     */
    private fun onCameraStateUpdate(state: BorderDetectionState) {
        controls?.statusCard?.root?.show()
        progressDialog?.dismiss()
        when (state) {
            BorderDetectionState.Stable -> {
                controls?.statusCard?.message?.text = getString(R.string.border_stable)
                showCaptureCountdown()
            }

            BorderDetectionState.Moving -> controls?.statusCard?.message?.text = getString(R.string.border_moving)
            BorderDetectionState.Tilted -> controls?.statusCard?.message?.text = getString(R.string.border_tilted)
            BorderDetectionState.Blurred -> controls?.statusCard?.message?.text = getString(R.string.border_blurred)
            BorderDetectionState.Unknown -> controls?.statusCard?.message?.text = getString(R.string.border_unknown)
            else -> Unit
        }
    }

    private fun setupTouchFocus() {
        binding.previewView.setOnTouchListener { view: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val displaySize = Point()
                windowManager.defaultDisplay.getSize(displaySize)
                if (event.x < displaySize.x - 100) {
                    if (event.y < displaySize.y - 100) {
                        val touchBox = 50f
                        val focusRect = Rect(
                            (event.x - touchBox).toInt(),
                            (event.y - touchBox).toInt(),
                            (event.x + touchBox).toInt(),
                            (event.y + touchBox).toInt(),
                        )
                        controls?.focusView?.setHighlight(true, focusRect)
                        controls?.focusView?.invalidate()
                        lifecycleScope.launch { clearFocusRingAfterDelay() }
                        val factory = binding.previewView.meteringPointFactory
                        val meteringAction = FocusMeteringAction.Builder(
                            factory.createPoint(event.x, event.y),
                        ).build()
                        camera?.cameraControl?.startFocusAndMetering(meteringAction)
                    }
                }
                return@setOnTouchListener true
            } else {
                return@setOnTouchListener false
            }
        }
    }

    /**
     * The delay completes before the also block runs, so the ring stays visible for one second. A
     * later tap does not cancel an earlier timer, so the first timer can clear a newer ring early.
     */
    private suspend fun clearFocusRingAfterDelay() = delay(1000L).also {
        controls?.focusView?.setHighlight(false, Rect(0, 0, 0, 0))
        controls?.focusView?.invalidate()
    }

    /**
     * Draws edge to edge and hides the system bars; a swipe shows them only briefly.
     */
    private fun setupWindowInsets() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding.root.let { WindowInsetsControllerCompat(window, it) }.also { controller ->
            with(controller) {
                hide(WindowInsetsCompat.Type.systemBars())
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }

    /**
     * Only runs when the intent carries a delay of zero or more and a capture is still pending.
     * The dialog is built once and reused. When the countdown ends or Capture now is pressed, the
     * button is disabled and takePicture is called with processSaveResult=true, so the activity
     * finishes after saving instead of showing the review.
     */
    private fun showCaptureCountdown() {
        if (!hasDelayExtra() || !viewModel.isCapturing) return
        if (progressDialog == null) {
            progressDialog = AlertDialog.Builder(this).setView(R.layout.dialog_countdown).create()
        }
        progressDialog?.setCancelable(false)
        progressDialog?.show()
        val buttonOk = progressDialog?.findViewById<Button>(R.id.capture_now_button)
        val countdownProgress = progressDialog?.findViewById<CountdownProgress>(R.id.countdown_progress)
        countdownProgress?.startCountdown(getIntent().getDelay()) {
            buttonOk?.isEnabled = false
            takePicture(processSaveResult = true)
        }
        buttonOk?.setOnClickListener {
            buttonOk.isEnabled = false
            takePicture(processSaveResult = true)
        }
    }

    /**
     * The check throws when the current selector has no camera; the exception reaches the
     * try/catch in onCreate, which shows the error dialog.
     */
    private suspend fun initCameraProvider() {
        cameraProvider = ProcessCameraProvider.getInstance(this@CameraSurfaceActivity).await()
        check(isCameraAvailable(cameraSelector)) { "Back camera unavailable" }
        cameraSelector = DEFAULT_BACK_CAMERA
        bindUseCases()
    }

    // region ui
    private fun getExposureCompensation() = getIntent().getExposureCompensation().let { if (it == 0) -2 else it }

    /**
     * Reports false while the provider is not yet initialized.
     */
    private fun isCameraAvailable(cameraSelector: CameraSelector) = cameraProvider?.hasCamera(cameraSelector) ?: false

    private fun getBorderThreshold() = getIntent().getBorderThreshold()

    /**
     * Seek bar resolution is twice the upper bound of the compensation range, so a range of
     * -12..12 gives 24 steps. With no camera, or an upper bound of 0, it falls back to 1 step so
     * the later divisions never divide by zero.
     */
    private fun getExposureSteps(): Int = camera?.run {
        val range = cameraInfo.exposureState.exposureCompensationRange
        if (range.upper == 0) 1 else range.upper * 2
    } ?: 1

    /**
     * The previous overlay is removed before inflating, so only one controls layer is attached to
     * the root after repeated configuration changes.
     */
    private fun inflateControls() {
        controls?.run { binding.root.removeView(this.root) }
        controls = CameraControlsBinding.inflate(LayoutInflater.from(this@CameraSurfaceActivity), binding.root, true)
    }

    /**
     * Called at startup, on camera switch and on retake. It resets the capture flags through
     * showCaptureControls and releases the orientation lock set after a capture. It then builds
     * all three use cases with the current display rotation and binds them to the selected camera.
     */
    private fun bindUseCases() {
        showCaptureControls()

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR

        val rotation = binding.previewView.display.rotation

        val cameraProvider = checkNotNull(cameraProvider) { "Camera initialization failed." }

        preview = Preview.Builder()
            .setTargetAspectRatio(0)
            .setTargetRotation(rotation)
            .build()

        imageCapture = ImageCapture.Builder()
            .setCaptureMode(1)
            .setFlashMode(0)
            .setTargetRotation(rotation)
            .build()

        imageAnalysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(0)
            .setImageQueueDepth(0)
            .setTargetRotation(rotation)
            .build()
            .also {
                // Each frame is copied to NV21 bytes and then closed; CameraX delivers no further
                // frames until the proxy is closed.
                it.setAnalyzer(cameraExecutor) { proxy ->
                    onFrameAvailable(proxy.toNv21Bytes(), proxy.width, proxy.height, proxy.imageInfo.rotationDegrees)
                    proxy.close()
                }
            }

        // Everything is unbound first, and observers of the previous camera are removed, so a
        // rebind leaves only one camera and one state observer active.
        cameraProvider.unbindAll()
        camera?.let { stopObservingCameraInfo(it.cameraInfo) }
        try {
            camera = cameraProvider.bindToLifecycle(
                this@CameraSurfaceActivity,
                cameraSelector,
                preview,
                imageCapture,
                imageAnalysis
            )
            // When corner detection is off, the analyzer is detached right after binding, so no
            // frames reach onFrameAvailable and no border is drawn.
            if (hasCornerDetectionExtra().not()) imageAnalysis?.clearAnalyzer()
            preview?.setSurfaceProvider(binding.previewView.surfaceProvider)
            observeCameraInfo(camera?.cameraInfo!!)
            setupControls()
        } catch (e: Exception) {
            ScanLog.getLogger().error("Failed to initialize camera ", e)
            showCameraErrorDialog()
        }
    }

    private fun showCameraErrorDialog() {
        val alertBuilder = buildAlertDialog(this, getString(R.string.camera_error_title), getString(R.string.camera_error_message))
        alertBuilder.setNegativeButton(getString(R.string.close)) { dialog, _ -> onErrorDialogCancel(this, dialog) }
        alertBuilder.show()
    }

    /**
     * Cancels the dialog and finishes the activity, so any camera error ends the screen.
     */
    private fun onErrorDialogCancel(activity: CameraSurfaceActivity, dialog: DialogInterface) {
        dialog.cancel()
        activity.finish()
    }

    // endregion

    //region controls

    private fun setupControls(afterRotation: Boolean = false) {
        // afterRotation is passed to applyFlashMode as keepMenuOpen, so a rotation does not close
        // an open flash menu. The controls are hidden again at the end when the screen is in
        // review mode.
        controls?.statusCard?.closeButton?.setOnClickListener { onCardClick(this@CameraSurfaceActivity, it) }
        applyFlashMode(viewModel.flashMode, afterRotation)
        controls?.captureButton?.setOnClickListener { onShutterClick(this@CameraSurfaceActivity, it) }
        controls?.doneButton?.setOnClickListener { onCloseClick(this@CameraSurfaceActivity, it) }
        controls?.switchCameraButton?.setOnClickListener { onSwitchCameraClick(this@CameraSurfaceActivity, it) }
        controls?.retakeButton?.setOnClickListener { onRetakeClick(this@CameraSurfaceActivity, it) }
        bindControls()
        setupExposureControls()
        if (viewModel.isCapturing.not()) hideCaptureControls()
    }

    private fun onCardClick(cameraSurfaceActivity: CameraSurfaceActivity, it: View) {
        cameraSurfaceActivity.controls?.statusCard?.root?.hide()
    }

    private fun onShutterClick(cameraSurfaceActivity: CameraSurfaceActivity, it: View) {
        cameraSurfaceActivity.takePicture()
    }

    private fun onCloseClick(cameraSurfaceActivity: CameraSurfaceActivity, it: View) {
        cameraSurfaceActivity.finishWithResult()
    }

    /**
     * Toggles between front and back and records whether the review image must be mirrored. If the
     * chosen camera is missing, the selector still changes but nothing is rebound.
     */
    private fun onSwitchCameraClick(cameraSurfaceActivity: CameraSurfaceActivity, it: View) {
        cameraSurfaceActivity.cameraSelector = if (DEFAULT_FRONT_CAMERA == cameraSurfaceActivity.cameraSelector) {
            cameraSurfaceActivity.mirrorFront = false
            DEFAULT_BACK_CAMERA
        } else {
            cameraSurfaceActivity.mirrorFront = true
            DEFAULT_FRONT_CAMERA
        }
        if (cameraSurfaceActivity.isCameraAvailable(cameraSurfaceActivity.cameraSelector)) {
            cameraSurfaceActivity.bindUseCases()
        }
    }

    /**
     * In review mode (isCapturing false) this deletes the saved file, if an output URI exists, and
     * returns to live camera. While still capturing, the same button closes the screen.
     */
    private fun onRetakeClick(cameraSurfaceActivity: CameraSurfaceActivity, it: View) {
        if (cameraSurfaceActivity.viewModel.isCapturing.not()) {
            val uri = cameraSurfaceActivity.getOutputUri()
            cameraSurfaceActivity.binding.cameraContainer.show()
            cameraSurfaceActivity.binding.preview.hide()
            uri?.let { cameraSurfaceActivity.contentResolver.delete(it, null, null) }
            cameraSurfaceActivity.controls?.flashButton?.show()
            cameraSurfaceActivity.bindUseCases()
            cameraSurfaceActivity.applyFlashMode(cameraSurfaceActivity.viewModel.flashMode)
        } else {
            cameraSurfaceActivity.finish()
        }
    }

    /**
     * On the first bind with a flash unit, viewModel.flashMode is -1, so a default is chosen: mode
     * 10 when the night-mode extra is set, otherwise auto. Later binds keep the stored mode.
     * viewModel.focusLocked decides whether the flash menu is shown.
     */
    private fun bindControls() {
        controls?.flashButton?.setOnClickListener { view -> onExposureButtonClick(this@CameraSurfaceActivity, view) }
        controls?.flashButton?.visibility =
            if (camera?.cameraInfo?.hasFlashUnit() == true) View.VISIBLE else View.INVISIBLE
        camera?.cameraInfo?.also {
            if (it.hasFlashUnit() && viewModel.flashMode == -1) {
                val flashMode = if (hasNightModeExtra()) {
                    10
                } else {
                    ImageCapture.FLASH_MODE_AUTO
                }
                applyFlashMode(flashMode)
            }
        }
        controls?.flashMenu?.flashOn?.setOnClickListener { onFlashOnClick(this@CameraSurfaceActivity, it) }
        controls?.flashMenu?.flashOff?.setOnClickListener { onFlashOffClick(this@CameraSurfaceActivity, it) }
        controls?.flashMenu?.flashAuto?.setOnClickListener { onFlashAutoClick(this@CameraSurfaceActivity, it) }
        controls?.flashMenu?.flashAlwaysOn?.setOnClickListener { onFlashAlwaysOnClick(this@CameraSurfaceActivity, it) }
        controls?.flashMenu?.root?.let { it.visibility = if (viewModel.focusLocked) View.VISIBLE else View.GONE }
        controls?.switchCameraButton?.visibility =
            if (isCameraAvailable(DEFAULT_FRONT_CAMERA)) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Opening the flash menu closes the exposure panel first, and onExposureToggleClick does the
     * reverse, so at most one of the two panels is open at a time.
     */
    private fun onExposureButtonClick(cameraSurfaceActivity: CameraSurfaceActivity, view: View?) {
        if (cameraSurfaceActivity.controls?.exposureSeekBar.isDisplayed()) {
            cameraSurfaceActivity.controls?.exposureToggle?.isChecked = false
            cameraSurfaceActivity.viewModel.exposureLocked = false
            cameraSurfaceActivity.controls?.exposureText?.hide()
            cameraSurfaceActivity.controls?.exposureSeekBar?.hide()
        }
        cameraSurfaceActivity.viewModel.focusLocked = cameraSurfaceActivity.viewModel.focusLocked.not()
        cameraSurfaceActivity.controls?.flashMenu?.root?.visibility =
            if (cameraSurfaceActivity.viewModel.focusLocked.not()) View.GONE else View.VISIBLE
    }

    private fun onFlashOnClick(cameraSurfaceActivity: CameraSurfaceActivity, it: View) {
        cameraSurfaceActivity.applyFlashMode(ImageCapture.FLASH_MODE_ON)
    }

    private fun onFlashOffClick(cameraSurfaceActivity: CameraSurfaceActivity, it: View) {
        cameraSurfaceActivity.applyFlashMode(ImageCapture.FLASH_MODE_OFF)
    }

    private fun onFlashAutoClick(cameraSurfaceActivity: CameraSurfaceActivity, it: View) {
        cameraSurfaceActivity.applyFlashMode(ImageCapture.FLASH_MODE_AUTO)
    }

    private fun onFlashAlwaysOnClick(cameraSurfaceActivity: CameraSurfaceActivity, it: View) {
        cameraSurfaceActivity.applyFlashMode(10)
    }

    // flash mode 10 is the app's own torch mode, outside the ImageCapture flash modes
    private fun applyFlashMode(flashMode: Int, keepMenuOpen: Boolean = false) {
        if (!keepMenuOpen) {
            viewModel.focusLocked = false
            controls?.flashMenu?.root?.hide()
        }
        when (flashMode) {
            ImageCapture.FLASH_MODE_AUTO -> updateFlashMode(ImageCapture.FLASH_MODE_AUTO, R.drawable.ic_flash_auto, controls!!.flashMenu.flashAuto)
            ImageCapture.FLASH_MODE_ON -> updateFlashMode(ImageCapture.FLASH_MODE_ON, R.drawable.ic_flash_on, controls!!.flashMenu.flashOn)
            ImageCapture.FLASH_MODE_OFF -> updateFlashMode(ImageCapture.FLASH_MODE_OFF, R.drawable.ic_flash_off, controls!!.flashMenu.flashOff)
            10 -> updateFlashMode(10, R.drawable.ic_flash_torch, controls!!.flashMenu.flashAlwaysOn)
        }
    }

    /**
     * All four menu entries are reset to white before the chosen one is tinted. A camera without a
     * flash unit hides the button and returns before the mode is stored. With no camera bound the
     * check is not false, so the mode is still stored. Mode 10 turns the torch on and leaves the
     * capture flash mode as it was; every other mode turns the torch off and sets the capture
     * flash mode.
     */
    private fun updateFlashMode(flashMode: Int, flashIcon: Int, tintView: ImageView) {
        val tintColor = ContextCompat.getColor(this, android.R.color.white)
        controls?.flashMenu?.flashOn?.setColorFilter(tintColor)
        controls?.flashMenu?.flashOff?.setColorFilter(tintColor)
        controls?.flashMenu?.flashAuto?.setColorFilter(tintColor)
        controls?.flashMenu?.flashAlwaysOn?.setColorFilter(tintColor)
        if (camera?.cameraInfo?.hasFlashUnit() == false) {
            controls?.flashButton?.invisible()
            return
        }
        controls?.flashButton?.setImageResource(flashIcon)
        tintView.setColorFilter(ContextCompat.getColor(this@CameraSurfaceActivity, R.color.flash_selected))
        if (flashMode == 10) {
            camera?.cameraControl?.enableTorch(true)
        } else {
            camera?.cameraControl?.enableTorch(false)
            imageCapture?.flashMode = flashMode
        }
        // Stored so the mode is reapplied when the camera reopens (onCameraStateChanged) and after
        // rotation.
        viewModel.flashMode = flashMode
    }

    /**
     * The listener is attached before progress is set, so a progress change here also pushes the
     * compensation to the camera through onProgressChanged. A saved progress of 0 counts as unset
     * and is recomputed from the intent's compensation.
     */
    private fun setupExposureControls() {
        controls?.let { control ->
            control.exposureToggle?.setOnClickListener { view -> onExposureToggleClick(this@CameraSurfaceActivity, view) }
            control.exposureSeekBar?.visibility = if (viewModel.exposureLocked) View.VISIBLE else View.GONE
            control.exposureText?.visibility = control.exposureSeekBar?.visibility ?: View.GONE
            if (viewModel.exposureLocked) {
                control.exposureToggle?.isChecked = true
            }
            control.exposureSeekBar?.max = getExposureSteps()
            val exposureState = camera?.cameraInfo?.exposureState
            control.exposureSeekBar?.setOnSeekBarChangeListener(this)

            control.exposureSeekBar?.also {
                it.progress = if (viewModel.exposureValue != 0) {
                    viewModel.exposureValue
                } else {
                    computeExposureProgress(
                        getExposureCompensation(),
                        exposureState?.exposureCompensationRange?.lower ?: 0,
                        exposureState?.exposureCompensationRange?.upper ?: 1
                    )
                }
            }
        }
    }

    private fun computeExposureProgress(currentExposureValue: Int, lowerCompensationValue: Int, upperCompensationValue: Int): Int {
        // a camera without exposure compensation reports an empty range
        if (upperCompensationValue == lowerCompensationValue) return 0
        // Maps a compensation index onto seek bar steps with integer division. With range -12..12
        // and 24 steps, an index of -2 gives 24 * 10 / 24 = 10.
        return getExposureSteps() * (currentExposureValue - lowerCompensationValue) / (upperCompensationValue - lowerCompensationValue)
    }

    private fun onExposureToggleClick(cameraSurfaceActivity: CameraSurfaceActivity, view: View?) {
        if (cameraSurfaceActivity.controls?.flashMenu?.root.isDisplayed()) {
            cameraSurfaceActivity.viewModel.focusLocked = false
            cameraSurfaceActivity.controls?.flashMenu?.root?.hide()
        }

        cameraSurfaceActivity.viewModel.exposureLocked = cameraSurfaceActivity.viewModel.exposureLocked.not()
        cameraSurfaceActivity.controls?.exposureSeekBar?.visibility =
            if (cameraSurfaceActivity.viewModel.exposureLocked) View.VISIBLE else View.GONE
        cameraSurfaceActivity.controls?.exposureText?.visibility =
            if (cameraSurfaceActivity.viewModel.exposureLocked.not()) View.GONE else View.VISIBLE
    }

    /**
     * A negative delay means no countdown; 0 still shows the dialog with a zero-length countdown.
     */
    private fun hasDelayExtra(): Boolean = getIntent().getDelay() >= 0

    private fun hasNightModeExtra(): Boolean = getIntent().getNightMode()

    private fun hasCornerDetectionExtra(): Boolean = getIntent().isCornerDetection()

    private fun hasMetadataOnDisplayExtra(): Boolean = getIntent().isMetadataOnDisplay()

    private fun hasTransparentMetadataExtra(): Boolean = getIntent().isTransparentMetadata()

    /**
     * Setting isCapturing and ready here is what re-arms takePicture after a bind or a failed
     * capture. The exposure panel follows the toggle's checked state.
     */
    private fun showCaptureControls() {
        viewModel.isCapturing = true
        viewModel.ready = true
        controls?.doneButton?.hide()
        controls?.captureButton?.show()
        controls?.exposureToggle?.show()
        controls?.exposureSeekBar?.visibility =
            if (controls?.exposureToggle?.isChecked == true) View.VISIBLE else View.GONE
        controls?.exposureText?.visibility = controls?.exposureSeekBar?.visibility ?: View.GONE
        controls?.captureButton?.isEnabled = true
        controls?.switchCameraButton?.show()
    }

    /**
     * Review-mode layout: only the done button remains usable, and the flash and capture controls
     * are made invisible or gone.
     */
    private fun hideCaptureControls() {
        controls?.statusCard?.root?.hide()
        controls?.doneButton?.show()
        controls?.flashButton?.invisible()
        controls?.flashMenu?.root?.hide()
        controls?.captureButton?.invisible()
        controls?.exposureToggle?.invisible()
        controls?.exposureSeekBar?.hide()
        controls?.exposureText?.hide()
        controls?.switchCameraButton?.hide()
    }

    // endregion

    //region rendering

    override fun onRender(canvas: Canvas) {
        // Nothing is drawn until the first analysis frame has created a FrameManager.
        // PreviewFinderSize carries both the analysis frame size and the on-screen preview size,
        // so the detected points can be mapped from frame to view with the frame's rotation.
        val frameManager = this.renderer ?: return

        binding.renderView.drawCardEdge(
            canvas,
            frameManager.getPoints(),
            viewModel.state,
            PreviewFinderSize(
                viewModel.frameWidth.toFloat(),
                viewModel.frameHeight.toFloat(),
                binding.previewView.width.toFloat(),
                binding.previewView.height.toFloat(),
            ),
            viewModel.frameRotation.toFloat(),
        )
    }

    /**
     * Runs on cameraExecutor. A renderer that is null or released is replaced by one sized to this
     * frame. The frame is dropped while viewModel.capturing is set or sessionId is -1; otherwise
     * it is stored and processed, and the completion callback requests a redraw.
     */
    private fun onFrameAvailable(bytes: ByteArray, width: Int, height: Int, rotation: Int) {
        if (this.renderer?.isReleased != false) this.renderer = FrameManager(
            width,
            height,
            binding.renderView,
            getBorderThreshold(),
        )
        if (viewModel.capturing || viewModel.sessionId == -1) return
        viewModel.setFrame(bytes, width, height, rotation)

        viewModel.processFrame(this.renderer!!) {
            requestRenderRedraw(this)
        }
    }

    /**
     * postInvalidate can be called from a non-UI thread, which is where processFrame's callback
     * may run.
     */
    private fun requestRenderRedraw(activity: CameraSurfaceActivity) = activity.binding.renderView.postInvalidate()

    //endregion

    //region control callbacks

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // This is the inverse of computeExposureProgress. With range -12..12 and 24 steps,
        // progress 10 gives 24 * 10 / 24 - 12 = -2. The view model stores the raw progress, while
        // the label and camera receive the index.
        camera?.let { camera ->
            val range = camera.cameraInfo.exposureState.exposureCompensationRange
            val exposureValue = ((range.upper - range.lower) * progress) / getExposureSteps() + range.lower
            viewModel.exposureValue = progress
            controls?.exposureText?.text = exposureValue.toString()
            camera.cameraControl.setExposureCompensationIndex(exposureValue)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
    override fun onStopTrackingTouch(seekBar: SeekBar) = Unit

    private fun observeCameraInfo(cameraInfo: CameraInfo) {
        cameraInfo.cameraState.observe(this) { cameraState -> onCameraStateChanged(this@CameraSurfaceActivity, cameraState) }
    }

    private fun stopObservingCameraInfo(cameraInfo: CameraInfo) {
        cameraInfo.cameraState.removeObservers(this)
    }

    /**
     * Each time the camera opens, the stored flash mode, including the torch, is applied again.
     * Errors are only logged; the screen stays open.
     */
    private fun onCameraStateChanged(cameraActivity: CameraSurfaceActivity, cameraState: CameraState) {
        if (cameraState.type == CameraState.Type.OPEN) {
            cameraActivity.applyFlashMode(cameraActivity.viewModel.flashMode)
        }
        val error = cameraState.error ?: return
        ScanLog.getLogger().warn("Error opening camera {}", error.code, error)
    }

    // endregion

    // region Capturing and File saving

    private fun getOutputUri(): Uri? {
        // Only the first clip data item is used as the output; without clip data no file is
        // written.
        return if ((intent.clipData?.itemCount ?: 0) > 0) {
            intent.clipData!!.getItemAt(0).uri
        } else {
            null
        }
    }

    /**
     * ready and isCapturing are cleared before the asynchronous capture, so a second press shows
     * camera_not_ready instead of starting another capture. On failure, showCaptureControls sets
     * both flags again on the UI thread. Callbacks run on cameraExecutor, and the image is closed
     * after its bytes are handed on.
     */
    private fun takePicture(processSaveResult: Boolean = false) {
        if (viewModel.ready) {
            viewModel.isCapturing = false
            viewModel.ready = false

            progressDialog?.dismiss()

            controls?.captureButton?.isEnabled = false
            imageCapture?.takePicture(cameraExecutor, object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(image: ImageProxy) {
                    savePhoto(image.getFirstPlaneBytes(), image.imageInfo.rotationDegrees.toFloat(), processSaveResult)
                    image.close()
                }

                override fun onError(exception: ImageCaptureException) {
                    super.onError(exception)
                    ScanLog.getLogger().error("Unable to take photo ", exception)
                    runOnUiThread { resetControlsStatic(this@CameraSurfaceActivity) }
                }

                private fun resetControlsStatic(cameraSurfaceActivity: CameraSurfaceActivity) {
                    cameraSurfaceActivity.showCaptureControls()
                    cameraSurfaceActivity.showToast(R.string.photo_capture_failed)
                }
            })
        } else showToast(R.string.camera_not_ready)
    }

    /**
     * Moves processing to the UI thread because it touches views and the activity result.
     */
    private fun savePhoto(bytes: ByteArray, rotationDegrees: Float, processSaveResult: Boolean) {
        val activity = this
        runOnUiThread { processCapturedPhoto(activity, bytes, processSaveResult, rotationDegrees) }
    }

    /**
     * Saves through the view model when an output URI exists. A countdown capture finishes right
     * away with a result. A manual capture instead shows the decoded, rotated and, for the front
     * camera, mirrored image. It then hides capture controls, releases the renderer, unbinds the
     * camera and locks orientation to match the shot.
     */
    private fun processCapturedPhoto(
        activity: CameraSurfaceActivity,
        bytes: ByteArray,
        processSaveResult: Boolean,
        rotationDegrees: Float
    ) {
        val uri = activity.getOutputUri()
        if (uri != null) {
            activity.viewModel.savePhoto(
                bytes,
                activity.getJpegQuality(),
                rotationDegrees.toInt(),
                uri,
                false,
                activity.getGpsCoordinatesText(),
                activity.hasMetadataOnDisplayExtra(),
                activity.hasMetadataOnDisplayExtra(),
                activity.hasTransparentMetadataExtra(),
            )
        }

        if (processSaveResult) {
            activity.finishWithResult()
            return
        }
        activity.binding.cameraContainer.hide()
        activity.binding.preview.show()
        var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)!!
        bitmap = BitmapUtils.rotate(bitmap, rotationDegrees.toInt())
        if (activity.mirrorFront) {
            bitmap = BitmapUtils.mirror(bitmap)
        }

        activity.binding.preview.setImageBitmap(bitmap)
        activity.hideCaptureControls()
        activity.renderer?.release()
        activity.cameraProvider?.unbindAll()
        activity.setOrientationForRotation(rotationDegrees.toInt())
    }

    /**
     * Values of zero or below fall back to 80.
     */
    private fun getJpegQuality(): Int = getIntent().getJpegQuality().let { if (it <= 0) 80 else it }

    private fun getOutputFormat(): Int = getIntent().getOutputFormat()

    private fun getLocationExtra(): Location? = getIntent().getLocation()

    /**
     * Formats with four decimals in the default locale; 48.85837, 2.29448 becomes "48.8584 ,
     * 2.2945". Without a location extra, an empty string is passed on.
     */
    private fun getGpsCoordinatesText(): String = getLocationExtra()
        ?.run { String.format("%.4f , %.4f", latitude, longitude) }
        ?: ""

    /**
     * The result code depends only on viewModel.saveSucceeded at the moment of finishing.
     */
    private fun finishWithResult() {
        setResult(if (viewModel.saveSucceeded) RESULT_OK else RESULT_CANCELED)
        finish()
    }

    /**
     * A sensor rotation of 0 or 180 locks to landscape, and 90 or 270 to portrait. bindUseCases
     * resets this to SENSOR on retake.
     */
    private fun setOrientationForRotation(rotationDegrees: Int) {
        requestedOrientation = if (rotationDegrees == 0 || rotationDegrees == 180) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    // endregion

    override fun onDestroy() {
        // The executor that serves analysis and capture callbacks is shut down before the activity
        // is destroyed.
        cameraExecutor.shutdown()
        super.onDestroy()
    }

}
