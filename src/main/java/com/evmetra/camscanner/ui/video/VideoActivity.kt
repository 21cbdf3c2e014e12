/*
 * Records a video with CameraX once camera and microphone permissions are granted, then shows the
 * result with options to play it, retake it or leave. startCamera binds a Preview and a
 * Recorder-backed VideoCapture to this activity's lifecycle, and the record button passes that
 * capture to VideoViewModel. The view model's events flow then drives dispatchState. Each
 * RecordingState switches which views are visible, and the view model's saving flag, set when a
 * recording is finalized, decides whether onResume restarts the camera and whether playButton
 * retakes or finishes.
 */
package com.evmetra.camscanner.ui.video

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.binding.VideoCheckBinding
import kotlinx.coroutines.launch
import scan.ScanLog
import base.R
import app.scanner.image.getMode
import video.ui.VideoViewModel
import java.io.File

class VideoActivity : VideoBaseActivity() {

    /**
     * Scoped to the activity by viewModels(), so its flags (recording, completed, saving) outlive
     * recreation on rotation, unlike the fields below.
     */
    private val viewModel: VideoViewModel by viewModels()

    /**
     * Null until bindToLifecycle succeeds; the torch calls check or safe-call it for that reason.
     */
    private var camera: Camera? = null

    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    /**
     * Null until the provider future completes; startRecording passes it along as is, so a tap
     * before then hands null to processVideo.
     */
    private var videoCapture: VideoCapture<Recorder>? = null
    /**
     * Last URI reported by VideoState.Success; its path is deleted on retake and by
     * discardAndFinish.
     */
    private var outputUri: Uri? = null

    private lateinit var binding: VideoCheckBinding
    private var cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    /**
     * hasPermissions requires every entry to be granted, so denying audio alone also blocks the
     * camera.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /**
     * Screen phases applied by renderState; START resets the UI, RECORDING swaps in the stop
     * control, FINALIZED shows the recorded result.
     */
    enum class RecordingState {
        START, RECORDING, FINALIZED
    }

    private fun hasPermissions(): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED
    }

    @SuppressLint("MissingPermission")
    private fun startCamera() {
        binding.cameraPreview.visibility = View.VISIBLE

        // The listener runs on the main executor, so touching views and binding use cases inside
        // it happens on the UI thread.
        val future = ProcessCameraProvider.getInstance(applicationContext)
        future.addListener(
            Runnable {
                cameraProvider = future.get()
                if (cameraProvider == null) {
                    ScanLog.getLogger().error("Camera initialization failed.")
                    finish()
                    return@Runnable
                }

                preview = Preview.Builder().build()

                // Tries HD, then SD; if neither is supported, the fallback picks the nearest
                // quality above SD, or below it when none is higher.
                val quality = QualitySelector.fromOrderedList(
                    listOf(Quality.HD, Quality.SD),
                    FallbackStrategy.higherQualityOrLowerThan(Quality.SD)
                )
                val recorder = Recorder.Builder()
                    .setExecutor(ContextCompat.getMainExecutor(applicationContext))
                    .setQualitySelector(quality)
                    .build()

                videoCapture = VideoCapture.withOutput(recorder)
                binding.cameraPreview.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
                // startCamera runs on every resume and on each retake, so earlier use cases are
                // unbound first and only the new preview and capture stay bound.
                cameraProvider!!.unbindAll()

                try {
                    // Bind use cases to camera
                    camera = cameraProvider!!.bindToLifecycle(
                        this, cameraSelector, preview, videoCapture
                    )
                    // On failure the exception is only logged and the activity stays open; camera
                    // keeps whatever value it had before.
                    viewModel.setCamera(camera)
                    // The surface provider is attached after binding, so frames reach
                    // cameraPreview only once a camera exists.
                    preview?.setSurfaceProvider(binding.cameraPreview.getSurfaceProvider())
                } catch (exc: Exception) {
                    ScanLog.getLogger().error("Failed to initialize camera for video", exc)
                }
            },
            ContextCompat.getMainExecutor(applicationContext)
        )
    }

    private fun getIntentMode(): Int = intent.getMode()

    /**
     * Null when the intent has no clip data or the clip is empty; only the first item is used.
     */
    private fun getInputUri(): Uri? = intent.clipData?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.uri

    private fun setupListeners() {
        configureSystemBars()
        binding.secondImage.setOnClickListener { startRecording() }
        // Playback hides the thumbnail and this control itself; renderState(FINALIZED) makes them
        // visible again.
        binding.firstImage.setOnClickListener {
            binding.thumbnail.visibility = View.GONE
            binding.videoView.start()
            binding.firstImage.visibility = View.GONE
        }
        binding.thirdImage.setOnClickListener {
            viewModel.stopRecording()
        }
        // Check states are restored from the view model so they survive recreation;
        // firstCheckBox's value is later passed to processVideo.
        binding.firstCheckBox.isChecked = viewModel.isRecording()
        binding.firstCheckBox.setOnClickListener {
            viewModel.setRecording(binding.firstCheckBox.isChecked)
        }
        binding.secondCheckBox.isChecked = viewModel.isCompleted()
        binding.secondCheckBox.setOnClickListener {
            viewModel.setCompleted(binding.secondCheckBox.isChecked)
            // The flag is stored even when no camera is bound, but the torch only changes on a
            // bound camera; onStop turns it off again.
            if (camera != null) {
                camera!!.cameraControl.enableTorch(viewModel.isCompleted())
            }
        }
        binding.playButton.setOnClickListener {
            // Saving means a finished recording is shown. In that case the input URI and the
            // output file are removed, the flag is cleared and the camera restarts. Otherwise the
            // activity simply closes.
            if (viewModel.isSaving()) {
                val inputUri = getInputUri()
                viewModel.setSaving(false)
                if (inputUri != null) {
                    viewModel.deleteVideo(inputUri)
                }
                val uri = outputUri
                if (uri != null) {
                    uri.path?.let { File(it).delete() }
                }
                dispatchState(RecordingState.START)
                startCamera()
            } else {
                finish()
            }
        }
        binding.captureButton.setOnClickListener { discardAndFinish() }
        observeState()
    }

    private fun observeState() {
        // flowWithLifecycle collects only while the activity is at least STARTED, so events are
        // not rendered while it is stopped.
        lifecycleScope.launch {
            viewModel.events
                .flowWithLifecycle(lifecycle)
                .collect { state ->
                    when (state) {
                        is VideoState.Success -> {
                            // Export needs the intent's input URI; without one, the screen still
                            // moves to FINALIZED.
                            getInputUri()?.let { input ->
                                viewModel.exportVideo(state.uri, input)
                            }
                            outputUri = state.uri
                            dispatchState(RecordingState.FINALIZED, state.uri)
                        }
                        is VideoState.Recording -> {
                            dispatchState(RecordingState.RECORDING)
                        }
                    }
                }
        }
    }

    private fun startRecording() {
        lifecycleScope.launch {
            // Locks the current orientation before recording starts; an undefined orientation
            // leaves it unspecified.
            applyScreenOrientation()
            viewModel.processVideo(
                getIntentMode(),
                viewModel.isRecording(),
                videoCapture
            )
        }
    }

    private fun discardAndFinish() {
        // RESULT_OK is set even though the output file is deleted just after.
        setResult(RESULT_OK)
        outputUri?.path?.let { File(it).delete() }
        finish()
    }

    private fun applyScreenOrientation() {
        requestedOrientation = when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Configuration.ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    /**
     * Posts to the UI thread, so callers on any thread can change the screen state.
     */
    fun dispatchState(state: RecordingState, uri: Uri? = null) {
        runOnUiThread { renderState(state, uri) }
    }

    private fun renderState(state: RecordingState, uri: Uri? = null) {
        when (state) {
            RecordingState.START -> {
                binding.cameraPreview.visibility = View.VISIBLE
                binding.secondImage.visibility = View.VISIBLE
                binding.firstCheckBox.visibility = View.VISIBLE
                binding.secondCheckBox.visibility = View.VISIBLE

                binding.videoView.visibility = View.GONE
                binding.thumbnail.visibility = View.GONE
                binding.firstImage.visibility = View.GONE
                binding.thirdImage.visibility = View.GONE
                binding.captureButton.visibility = View.GONE
            }
            RecordingState.RECORDING -> {
                binding.secondImage.visibility = View.GONE
                binding.firstCheckBox.visibility = View.GONE

                binding.thirdImage.visibility = View.VISIBLE
            }
            RecordingState.FINALIZED -> {
                // Setting saving here is what makes onResume keep this screen instead of resetting
                // to START.
                viewModel.setSaving(true)

                binding.thirdImage.visibility = View.GONE
                binding.secondCheckBox.visibility = View.GONE
                binding.firstCheckBox.visibility = View.GONE

                // Thumbnail is null when the URI or its resolved path is null;
                // setImageBitmap(null) then clears the view.
                val thumbBmp = if (uri != null) {
                    viewModel.getVideoPath(uri)?.let { path ->
                        ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND)
                    }
                } else {
                    null
                }

                binding.cameraPreview.visibility = View.GONE
                binding.thumbnail.visibility = View.VISIBLE
                binding.thumbnail.setImageBitmap(thumbBmp)
                binding.captureButton.visibility = View.VISIBLE
                binding.videoView.visibility = View.VISIBLE
                // The video view loads the intent's input URI, while the thumbnail comes from the
                // recorded output URI.
                binding.videoView.setVideoURI(getInputUri())
                binding.firstImage.visibility = View.VISIBLE
            }
        }
    }

    private fun configureSystemBars() {
        // Draws behind the system bars and hides them; a swipe shows them only temporarily.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowInsetsControllerCompat(window, binding.root)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        insetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoCheckBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        // Listeners need the inflated binding; the camera itself is started from onResume, not
        // here.
        setupListeners()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes are ignored; a denial shows a toast and closes the activity.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (hasPermissions()) {
                startCamera()
            } else {
                Toast.makeText(this, R.string.permission_denied_message, Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Permissions are checked on every resume; when missing, the result callback either starts
        // the camera or closes with a message. A finished recording stays on screen until a
        // retake or done.
        if (hasPermissions()) {
            // A finalized recording is kept on screen; restarting the camera would replace it with
            // the live preview.
            if (viewModel.isSaving()) return
            dispatchState(RecordingState.START)
            startCamera()
        } else {
            ActivityCompat.requestPermissions(
                this, permissions, REQUEST_CODE_PERMISSIONS
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // Clears cacheDir through the view model on every stop and turns the torch off so it does
        // not stay lit in the background.
        viewModel.deleteDirectory(cacheDir)
        camera?.cameraControl?.enableTorch(false)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The detector may be null, in which case the event goes only to the default handling.
        event?.let { viewModel.getScaleDetector()?.onTouchEvent(it) }
        return super.onTouchEvent(event)
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to recognise this activity's own request.
         */
        private const val REQUEST_CODE_PERMISSIONS = 1001
    }
}
