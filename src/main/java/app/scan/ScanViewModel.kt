/*
 * Connects a scan process to the UI through two state flows: `scanStatus` carries integer status
 * codes and `resultState` carries the scan outcome. A handler on the main looper reads a status
 * string from each incoming `Message` bundle and maps it to a status code, a result, or both.
 * `copyScannedUris` wraps the listener-based converter in a flow that ends once `Done` is emitted.
 * `copyToFolder` optionally deletes scan files on the IO dispatcher, then runs the caller's
 * callback on the main dispatcher.
 */
package app.scan

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.ScanStatusCode
import app.state.CropState
import app.model.ScanResult
import app.scan2.JpegConverter
import app.scan2.LoadListener
import app.scan2.ScanFileCleaner
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScanViewModel(
    private val deleteScannedFileInfoUseCase: ScanFileCleaner,
    private val copyUrisToNewFileUseCase: JpegConverter,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher
) : ViewModel() {

    var busy: Boolean = false

    /**
     * Starts at `SCAN_CANCELLED`, so collectors see that value until a message arrives. Being a
     * `StateFlow`, it skips a posted code that equals the current one.
     */
    private val scanStatusFlow = MutableStateFlow(ScanStatusCode.SCAN_CANCELLED)
    val scanStatus: StateFlow<Int> = scanStatusFlow.asStateFlow()
    private var statusCode = ScanStatusCode.SCAN_CANCELLED

    /**
     * Stays `Idle` until the handler emits a completed or aborted result.
     */
    private val resultFlow = MutableStateFlow<ScanResult>(ScanResult.Idle)
    val resultState: StateFlow<ScanResult> = resultFlow.asStateFlow()

    /**
     * Each call starts a new copy. `flowOn` runs the converter on `ioDispatcher`, and `shareIn`
     * starts it only while there are subscribers. Collectors get `Loading`, then `Copied` with the
     * file paths, then `Done`; `transformWhile` emits `Done` and then stops.
     */
    fun copyScannedUris(uris: List<Uri>, intent: Intent): Flow<CropState> {
        return callbackFlow {
            copyUrisToNewFileUseCase.copy(
                uris, intent,
                object : LoadListener<List<String>> {
                    override fun onStart() {
                        trySend(CropState.Loading)
                    }

                    override fun onFinish() {
                        trySend(CropState.Done)
                        // Closing the channel lets awaitClose return; the shared flow itself never
                        // completes, so the returned flow ends after Done.
                        channel.close()
                    }

                    override fun onResult(value: List<String>) {
                        trySend(CropState.Copied(value))
                    }
                }
            )
            // Holds the producer open until `onFinish` closes the channel; without this call,
            // `callbackFlow` fails with an `IllegalStateException`.
            awaitClose()
        }.flowOn(
            ioDispatcher
        ).shareIn(
            viewModelScope,
            SharingStarted.WhileSubscribed()
        ).transformWhile { emit(it); it !is CropState.Done }

    }

    /**
     * Files are deleted only when `delete` is true, but `block` runs in both cases. If
     * `deleteScanFiles` throws, `block` is skipped.
     */
    fun copyToFolder(
        delete: Boolean, folderPath: String, originalFile: File,
        colorEnabled: Boolean, block: () -> Unit
    ) {
        viewModelScope.launch(ioDispatcher) {
            if (delete) {
                deleteScannedFileInfoUseCase.deleteScanFiles(colorEnabled, folderPath, originalFile)
            }
            withContext(mainDispatcher) {
                block.invoke()
            }
        }
    }

    /**
     * Launched on `viewModelScope`, so the update is dropped once the ViewModel is cleared.
     */
    fun postStatus(status: Int) {
        viewModelScope.launch {
            scanStatusFlow.emit(status)
        }
    }

    /**
     * Bound to the main looper, so `handleMessage` always runs on the main thread. The status is
     * read from the message's data bundle.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val resBundle = msg.data
            viewModelScope.launch {
                // A missing status is handled like an unknown one
                when (resBundle.getString("t4u_scan_status")) {
                    "scan_completed" -> {
                        // Both flags default to false when the bundle lacks them.
                        val isRawScan = resBundle.getBoolean("raw_scan", false)
                        val colorEnabled = resBundle.getBoolean("color_enabled", false)
                        resultFlow.emit(ScanResult.Completed(isRawScan, colorEnabled))
                    }

                    "SCAN_ABORTED" -> {
                        // Abort, device failure and queue limit all emit the same `Aborted`
                        // result; only the posted status code distinguishes them.
                        postStatus(ScanStatusCode.SCAN_ABORTED)
                        resultFlow.emit(ScanResult.Aborted)
                    }

                    "SCAN_DEVICE_FAILURE" -> {
                        postStatus(ScanStatusCode.SCAN_DEVICE_FAILURE)
                        resultFlow.emit(ScanResult.Aborted)
                    }

                    "SCAN_ABORTED_CONVERTED_QUEUE_AT_LIMIT" -> {
                        postStatus(ScanStatusCode.SCAN_CONVERSION_LMT_EXCEEDED)
                        resultFlow.emit(ScanResult.Aborted)
                    }

                    "SCAN_PROCESSING" -> {
                        // Processing and page failure only update the status and leave
                        // `resultState` unchanged.
                        postStatus(ScanStatusCode.SCAN_STARTING)
                    }

                    "SCAN_PAGE_FAILURE" -> {
                        postStatus(ScanStatusCode.SCAN_ERROR)
                    }

                    else -> {
                        // An unknown status string, or none at all, is reported as no content and
                        // ends the scan as `Aborted`.
                        postStatus(ScanStatusCode.SCAN_NO_CONTENT)
                        resultFlow.emit(ScanResult.Aborted)
                    }
                }
            }

        }
    }

    /**
     * Gives the scan side the single handler instance to send status messages to.
     */
    val messageHandler: Handler
        get() = handler
}
