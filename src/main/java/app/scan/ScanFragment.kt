/*
 * Drives the capture of one document into the file named in the fragment arguments. Flags on the
 * host activity's intent pick the path: bind to a scanner service and exchange Messenger messages
 * with it, open the system photo picker, or launch a camera (the bundled camera activity or any
 * ACTION_IMAGE_CAPTURE handler). onCreateView reads the arguments, starts the observers, registers
 * both launchers and restores the saved flags before observeCaptureIntent picks a path, so every
 * launcher exists before it is used. ScanViewModel holds the state: its status text fills the
 * single text view, and its result and copy states decide whether to show a preview, fill the
 * editor or close. The view model's busy flag gates every outgoing service message and the unbind.
 */
package app.scan

import android.Manifest
import android.content.ClipData
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.base.R
import app.binding.SingleTextBinding
import app.fileedit.HiltFragment
import page.PageInjector
import app.scanner.image.ScanIntents
import app.scanner.image.canHandleIntent
import app.scanner.image.closeEditor
import app.scanner.image.closeActivity
import app.scanner.image.finishEditing
import app.scanner.image.finishFragment
import app.scanner.image.picturesPath
import app.scanner.image.registerActivityLauncher
import app.scanner.image.registerPermissionLauncher
import app.scanner.image.setEditorText
import app.scanner.image.showPreviewFragment
import app.scanner.image.showToast
import app.scanner.image.withIntent
import app.model.ScanResult
import app.state.CropState
import com.evmetra.camscanner.ui.camera.CameraSurfaceActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import scan.PermissionChecker
import scan.ScanLog
import java.io.File

/**
 * Hosts the capture workflow for a single scanned document.
 *
 * Bridges permissions, activity results and Binder messaging with the external
 * scanner service; the state itself is kept in [ScanViewModel].
 */
@AndroidEntryPoint
class ScanFragment : HiltFragment(), ServiceConnection {
    private lateinit var binding: SingleTextBinding
    /**
     * Assigned only when the arguments contain scan_file_location; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var originalScanFile: File

    // When true, closing finishes the hosting activity instead of popping this fragment.
    private var initialFragment: Boolean = false

    // Forwarded to the view model when the captured file is saved.
    private var retakeScan: Boolean = false

    // Guards against launching the camera or gallery more than once, also across recreation.
    private var cameraOpened: Boolean = false
    /**
     * Registered in onCreateView; while null, launch through the safe call does nothing.
     */
    private var cameraLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Built in observePickerIntent with a single or multiple selection contract, so its result is
     * either a Uri or a List of Uri.
     */
    private var pickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; while null, every send is
     * skipped without error.
     */
    private var t4uMessagenger: Messenger? = null
    /**
     * Wraps the view model's handler so replies from the service are handled there; recreated on
     * each bind.
     */
    private var t4uReplyMessenger: Messenger? = null

    /**
     * Becomes true after the first onServiceConnected and is saved with the instance state, so a
     * connection after recreation sends the file path instead of the start request.
     */
    private var connectedToServer: Boolean = false
    private val viewModel: ScanViewModel by viewModels()

    /**
     * Throws ClassCastException if the supplied component is not a PageInjector.
     */
    override fun inject(component: Any) = (component as PageInjector).injectFragmentOne(this)

    /**
     * The first fragment of the flow finishes the whole activity; any later one only removes
     * itself.
     */
    private fun closeFragment() {
        if (initialFragment) {
            activity?.closeActivity()
        } else {
            finishFragment()
        }
    }

    /**
     * Runs in the fragment's lifecycleScope, so the 1.5 second wait is cancelled and no close
     * happens if the fragment is destroyed first.
     */
    private fun scheduleClose() {
        lifecycleScope.launch {
            closeEditor()
            delay(1_500L)
            closeFragment()
        }
    }
    /**
     * Collects the copy states for picked images: Loading ends editing, Copied shows the first
     * copied Uri or closes when the list is empty, and Done closes the editor. For example, three
     * picked images put only the first one in the editor text.
     */
    private fun copyResultUris(uris: List<Uri>, intent: Intent) {
        lifecycleScope.launch {
            viewModel.copyScannedUris(uris, intent).collect { state ->
                when (state) {
                    is CropState.Loading -> {
                        finishEditing()
                    }

                    is CropState.Copied -> {
                        if (state.uris.isEmpty()) {
                            closeFragment()
                        } else {
                            setEditorText(state.uris[0])
                        }
                    }

                    is CropState.Done -> {
                        closeEditor()
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Sends a message with what 3 and no data. It does nothing unless a bind was requested, so it
     * can be called again from onDestroyView after a completed scan.
     */
    private fun sendStopScan() {
        if (!viewModel.busy) {
            return
        }

        // The null target is acceptable because Messenger.send delivers to the service's handler;
        // replyTo tells the service where to answer.
        val msg: Message = Message.obtain(null, 3)
        msg.replyTo = t4uReplyMessenger
        try {
            t4uMessagenger?.send(msg)
        } catch (e: RemoteException) {
            e.printStackTrace()
        } finally {
            // Recycled in finally, so the pooled message is returned whether or not send threw.
            msg.recycle()
        }
    }

    /**
     * Binds through the application context, so the binding does not depend on the fragment's
     * context. The target package is the activity's calling package, which Android sets only when
     * the activity was started for a result.
     */
    private fun bindScanService() {
        t4uReplyMessenger = Messenger(viewModel.messageHandler)
        val scanIntent = Intent("com.evmetra.START_T4U_SCAN")
        scanIntent.setPackage(activity?.callingPackage)
        val applicationContext = activity?.applicationContext
        applicationContext?.bindService(scanIntent, this, Context.BIND_AUTO_CREATE)

        // Busy is set as soon as the bind is requested, not when the connection arrives, so the
        // unbind below still runs if onServiceConnected never comes.
        viewModel.busy = true
    }

    /**
     * Unbinds at most once per bind: the Completed branch and onDestroyView both call this, and
     * busy is cleared after the first call.
     */
    private fun unbindScanService() {
        if (viewModel.busy) {
            val applicationContext = activity?.applicationContext
            applicationContext?.unbindService(this)

            viewModel.busy = false
        }
    }

    /**
     * Content Uri from FileProvider with the authority packageName plus ".fileprovider";
     * getUriForFile throws IllegalArgumentException for a file outside the provider's configured
     * paths.
     */
    private fun getScanFileUri(file: File) = FileProvider.getUriForFile(
        requireContext(), "${requireContext().packageName}.fileprovider", file
    )

    private fun observeScanState() {
        // Collects for as long as the view exists, so a rebuilt view gets a fresh collector bound
        // to its new binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // This runs as long as the view does, so a rebuilt view has one collector of each. The
            // result flow below is collected only while at least STARTED.
            viewModel.scanStatus.collect { status ->
                binding.textView.setText(status)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.resultState.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { result ->
                    when (result) {
                        is ScanResult.Aborted -> {
                            scheduleClose()
                        }

                        is ScanResult.Idle -> Unit
                        is ScanResult.Completed -> {
                            // Stops and unbinds the service before the preview is shown.
                            sendStopScan()
                            unbindScanService()
                            // The color flag from the result is copied onto the host intent, and
                            // the compression extra is dropped from it.
                            if (result.applyIntent) {
                                withIntent {
                                    putExtra("color_enabled", result.colorEnabled)
                                    removeExtra("compression_disabled")
                                }
                            }
                            showPreviewFragment(originalScanFile.absolutePath)
                        }
                    }
                }
        }
    }

    /**
     * Sends what 1 with no data; like the other senders, it is skipped when no bind was requested.
     */
    private fun sendStartScan() {
        if (!viewModel.busy) {
            return
        }

        val msg: Message = Message.obtain(null, 1)
        msg.replyTo = t4uReplyMessenger
        try {
            t4uMessagenger?.send(msg)
        } catch (e: RemoteException) {
            ScanLog.getLogger().error("Unable to connect to remote server ", e)
        } finally {
            msg.recycle()
        }
    }

    /**
     * Grants the calling package read and write access to the content Uri so the service can open
     * the scan file, then sends it with MESSAGE set to FILE_PATH.
     */
    private fun sendFilePathMessage() {
        val bundle = Bundle()
        bundle.putString("MESSAGE", "FILE_PATH")
        val uri = getScanFileUri(originalScanFile)
        context?.grantUriPermission(
            activity?.callingPackage,
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        bundle.putString("file_name", uri.toString())
        sendMessage(bundle)
    }

    /**
     * Shared sender for Bundle payloads with what 2; the caller's Bundle becomes the message data
     * and replies go to the reply messenger.
     */
    private fun sendMessage(bundle: Bundle) {
        if (!viewModel.busy) {
            return
        }

        val msg: Message = Message.obtain(viewModel.messageHandler, 2)
        msg.data = bundle
        msg.replyTo = t4uReplyMessenger
        try {
            t4uMessagenger?.send(msg)
        } catch (e: RemoteException) {
            ScanLog.getLogger().error("Unable to send message to XPS ", e)
        } finally {
            msg.recycle()
        }
    }

    /**
     * Same payload shape as sendFilePathMessage, with a different MESSAGE value; both send the
     * same file Uri.
     */
    private fun sendStartT4UScan() {
        val bundle = Bundle()
        bundle.putString("MESSAGE", "START_T4U_SCAN")
        val uri = getScanFileUri(originalScanFile)
        bundle.putString("file_name", uri.toString())
        context?.grantUriPermission(
            activity?.callingPackage,
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        sendMessage(bundle)
    }

    private fun launchCamera(intent: Intent, scanFile: File) {
        // Set before any launch, so a later observeCaptureIntent after recreation finds it true
        // and does not open a second camera.
        cameraOpened = true
        // The bundled camera receives settings read from the launching intent plus the plain file
        // path; the stock branch receives only the output Uri.
        val cameraIntent = if (ScanIntents.useCustomCamera(intent)) {
            Intent(requireContext(), CameraSurfaceActivity::class.java).apply {
                putExtra("flash_enabled", ScanIntents.isFlashEnabled(intent))
                putExtra("mediaplus_enable", ScanIntents.isMediaPlus(intent))
                putExtra(
                    "max_resolution", ScanIntents.getMaxResolution(intent)
                )
                putExtra(
                    "exposureCompensation",
                    ScanIntents.getExposureCompensation(intent)
                )
                putExtra(
                    "corner_detection_enable", ScanIntents.isCornerDetection(intent)
                )
                putExtra(
                    "shake_detector_enable", ScanIntents.isShakeDetector(intent)
                )
                putExtra("jitter_interval", ScanIntents.getJitterInterval(intent))
                putExtra(
                    "document_border_threshold",
                    ScanIntents.getBorderThreshold(intent)
                )
                putExtra(
                    "auto_capture_timeout",
                    ScanIntents.getAutoCaptureTimeout(intent)
                )
                putExtra(
                    "original_compression_size",
                    ScanIntents.getOriginalCompression(intent)
                )
                putExtra("photoPath", scanFile.absolutePath)
                // Assigning flags replaces any earlier ones. Android applies Uri grant flags only
                // to the intent's data and ClipData, which is why the same Uri is also placed in
                // clipData.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                clipData =
                    ClipData.newRawUri(null, getScanFileUri(scanFile))
                putExtra("picture_mode", ScanIntents.isPictureMode(intent))
                putExtra(
                    "enable_metadata_on_picture_display",
                    ScanIntents.isMetadataOnDisplay(intent)
                )
                putExtra(
                    "enable_transparent_metadata_on_picture",
                    ScanIntents.isTransparentMetadata(intent)
                )
                putExtra(
                    "last_known_location_key",
                    ScanIntents.getLastKnownLocation(intent)
                )
            }
        } else {
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                clipData =
                    ClipData.newRawUri(null, getScanFileUri(scanFile))
                // EXTRA_OUTPUT tells the stock camera app to write the full-size image to the file
                // instead of returning a thumbnail.
                putExtra(MediaStore.EXTRA_OUTPUT, getScanFileUri(scanFile))
            }
        }

        // The activity is finished when no app handles the intent.
        if (!requireContext().canHandleIntent(cameraIntent)) {
            // The toast is shown and the activity is finished without launching anything.
            activity?.showToast(R.string.no_camera_app)
            activity?.closeActivity()
            return
        }

        cameraLauncher?.launch(cameraIntent)
    }

    /**
     * The service path is checked first and binds on every call. The picker and camera paths run
     * only while cameraOpened is false; after recreation the restored flag stops a second launch.
     */
    private fun observeCaptureIntent() {
        withIntent {
            if (ScanIntents.isT4uScan(this)) {
                bindScanService()
            } else {
                if (!cameraOpened) {
                    if (ScanIntents.isPickerMode(this)) {
                        cameraOpened = true
                        pickerLauncher?.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        )
                    } else {
                        if (PermissionChecker.INSTANCE.hasPermission(
                                requireContext(), Manifest.permission.CAMERA
                            )
                        ) {
                            launchCamera(this, originalScanFile)
                        } else {
                            // The permission launcher is registered here, while onCreateView is
                            // running, and launched right away; denial shows a toast and finishes
                            // the activity.
                            registerPermissionLauncher { isGranted ->
                                if (isGranted) {
                                    launchCamera(this, originalScanFile)
                                } else {
                                    activity?.showToast(R.string.camera_permission_denied)
                                    activity?.closeActivity()
                                }
                            }.launch(Manifest.permission.CAMERA)
                        }
                    }
                }
            }
        }
    }

    /**
     * Multiple selection is used only in edit mode with a maximum above 1. For example, a maximum
     * of 5 gives PickMultipleVisualMedia(5) and a List result; any other case gives
     * PickVisualMedia and a single Uri.
     */
    private fun observePickerIntent() {
        withIntent {
            pickerLauncher = registerForActivityResult(
                if (ScanIntents.isEditMode(this)) {
                    val maxSelection = ScanIntents.getMaxSelection(this)
                    if (maxSelection > 1) {
                        ActivityResultContracts.PickMultipleVisualMedia(maxSelection)
                    } else {
                        ActivityResultContracts.PickVisualMedia()
                    }
                } else {
                    ActivityResultContracts.PickVisualMedia()
                }
            ) { files ->
                val uriList = mutableListOf<Uri>()
                // Handles both result types from the two contracts; a null result matches neither
                // branch and passes an empty list on.
                when (files) {
                    is Uri -> uriList.add(files)
                    is List<*> -> files.forEach { uriList.add(it as Uri) }
                }
                copyResultUris(uriList, this)
            }
        }
    }

    /**
     * Both flags are read back in onCreateView before observeCaptureIntent runs.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("save_state_t4u_connected_to_server", connectedToServer)
        outState.putBoolean("save_state_camera_gallery", cameraOpened)
        super.onSaveInstanceState(outState)
    }

    /**
     * Start is sent on every connection. Only the first connection posts the connected status and
     * the start request; after that, with connectedToServer restored as true, only the file path
     * is sent.
     */
    override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
        t4uMessagenger = Messenger(iBinder)

        sendStartScan()

        if (!connectedToServer) {
            viewModel.postStatus(R.string.t4u_connected)
            sendStartT4UScan()
        } else {
            sendFilePathMessage()
        }
        connectedToServer = true
    }

    override fun onServiceDisconnected(componentName: ComponentName?) {
        // Busy stays true here, so the later unbind still happens.
        t4uMessagenger = null
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?
    ): View {
        binding = SingleTextBinding.inflate(layoutInflater, viewGroup, false)

        // Without a context or a scan_file_location argument, the plain view is returned and no
        // observer, launcher or intent handling is set up.
        this.context ?: return binding.root
        arguments?.getString("scan_file_location")?.let {
            originalScanFile = File(it)
            initialFragment = arguments?.getBoolean("initial_fragment") ?: false
            retakeScan = arguments?.getBoolean("retake_scan") ?: false

            observeScanState()
            observePickerIntent()

            // On success, the captured file is copied into the pictures folder named by the
            // intent, and the block then fills the editor in edit mode or shows the preview.
            // Cancelling or failing closes the fragment.
            cameraLauncher = registerActivityLauncher { isSuccess, _ ->
                if (isSuccess) {
                    withIntent {
                        finishEditing()
                        viewModel.copyToFolder(
                            retakeScan,
                            requireContext().picturesPath(ScanIntents.getFolderName(this)),
                            originalScanFile,
                            ScanIntents.keepOriginal(this),
                            block = {
                                closeEditor()
                                val absolutePath = originalScanFile.absolutePath
                                if (ScanIntents.isEditMode(this)) {
                                    setEditorText(absolutePath)
                                } else {
                                    showPreviewFragment(absolutePath)
                                }
                            })
                    }
                } else {
                    closeFragment()
                }
            }

            // Restored before observeCaptureIntent so that the saved cameraOpened value can stop a
            // second launch.
            bundle?.let {
                connectedToServer =
                    it.getBoolean("save_state_t4u_connected_to_server", false)
                cameraOpened = it.getBoolean("save_state_camera_gallery", false)
            }

            observeCaptureIntent()
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Stop is sent before unbinding, because sendStopScan needs busy to still be true and
        // unbinding clears it.
        sendStopScan()

        unbindScanService()

        super.onDestroyView()
    }

    companion object {
        /**
         * Arguments are the only input; onCreateView does nothing further when filePath is
         * missing.
         */
        fun newInstance(filePath: String, initialFragment: Boolean, retakeScan: Boolean): ScanFragment {
            return ScanFragment().apply {
                arguments = Bundle().apply {
                    putString("scan_file_location", filePath)
                    putBoolean("initial_fragment", initialFragment)
                    putBoolean("retake_scan", retakeScan)
                }
            }
        }
    }
}
