/*
 * Holds the ordered list of scanned pages for an editing screen, along with a selected index, and
 * runs loading, deleting, saving and sharing work on the IO dispatcher, handing each result back
 * through a callback on the main dispatcher. createShareFlow fills the list from a folder load and
 * picks the selection. swapItems, selectItem and saveFilterToFolder then reorder, select and
 * remove entries, and the swap and remove paths keep each item's position field equal to its list
 * index. selectedIndex is shared by all of these, with -1 meaning nothing is selected. The save
 * methods pass the current list to their use cases.
 */
package app.fileedit

import android.content.Intent
import android.graphics.Bitmap
import android.util.LruCache
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.state.CropState
import app.preview.PreviewFileDetail
import app.scan2.BitmapLoader
import app.scan2.FolderLoader
import app.scan2.IntentFactory
import app.scan2.LoadListener
import app.scan2.PreviewMetaStore
import app.scan2.SaveDocumentUseCase
import app.scan2.ScanFileCleaner
import app.scanner.image.ScanIntents
import java.util.Collections
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The cache is keyed by a file's absolute path, which is the key clearCache removes.
 */
class ScannedFilesViewModel(
    private val getShareIntentUseCase: IntentFactory,
    private val getScannedFilesUseCase: FolderLoader,
    private val getScaledDownBitmapUseCase: BitmapLoader,
    private val deleteScannedFileInfoUseCase: ScanFileCleaner,
    private val saveAllFilterInformationUseCase: PreviewMetaStore,
    private val saveOutputFileUseCase: SaveDocumentUseCase,
    private val cache: LruCache<String, android.graphics.Bitmap>,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * A new debounce call cancels this job, so only the most recent block can run.
     */
    private var scanJob: Job? = null

    private var intentPending = false

    /**
     * Exposed read-only through fileList, but the same list object is handed to the save use
     * cases.
     */
    private val scannedFiles = mutableListOf<PreviewFileDetail>()

    val fileList: List<PreviewFileDetail> get() = scannedFiles

    var selectedIndex = -1

    val selectedFile: PreviewFileDetail?
        get() = if (selectedIndex != -1 && selectedIndex < scannedFiles.size) {
            scannedFiles[selectedIndex]
        } else null

    private var pendingPosition = Int.MIN_VALUE

    val isIntentPending get() = intentPending

    /**
     * Positions are exchanged before the elements. For example, with A at 0 and C at 2, A gets
     * position 2 and C gets 0, and after the swap C sits at index 0 with position 0.
     */
    fun swapItems(fromPosition: Int, toPosition: Int) {
        if (fromPosition < scannedFiles.size && toPosition < scannedFiles.size) {
            scannedFiles[fromPosition].position = toPosition
            scannedFiles[toPosition].position = fromPosition
            Collections.swap(scannedFiles, fromPosition, toPosition)
        }
    }

    /**
     * Only the upper bound is checked, so a value at or past the end leaves the previous selection
     * unchanged.
     */
    fun selectItem(filterIndex: Int) {
        if (filterIndex < scannedFiles.size) {
            selectedIndex = filterIndex
        }
    }

    /**
     * Evicts only the selected file's bitmap; does nothing when no file is selected.
     */
    fun clearCache() {
        selectedFile?.file?.let {
            cache.remove(it.absolutePath)
        }
    }

    fun saveFilterToFolder(
        overwriteOriginal: Boolean,
        folderPath: String,
        block: (scanPosition: Int, filterPosition: Int) -> Unit
    ) {
        viewModelScope.launch(ioDispatcher) {
            // The index is checked again here because the coroutine may run after the selection or
            // the list has changed.
            if (selectedIndex in scannedFiles.indices) {
                val removeItem = scannedFiles[selectedIndex]
                deleteScannedFileInfoUseCase.deleteScanFiles(
                    overwriteOriginal,
                    folderPath,
                    removeItem.file,
                )
                // The list is the page adapter's own: it changes on the main thread, in the same
                // message as the adapter's notify, so no layout sees it shorter before then.
                withContext(mainDispatcher) {
                    scannedFiles.removeAt(selectedIndex)
                    // Renumbers the items after the removed one. For example, removing index 1
                    // from five items leaves four, and three passes set positions 1, 2 and 3.
                    repeat(scannedFiles.size - selectedIndex) {
                        scannedFiles[selectedIndex + it].position = selectedIndex + it
                    }
                    // The selection stays on the same index, which now holds the next item, unless
                    // the last item was removed. For example, removing index 2 of three items
                    // selects 1, and removing the only item gives -1.
                    val scanPosition = selectedIndex
                    selectedIndex = if (selectedIndex < scannedFiles.size) {
                        selectedIndex
                    } else {
                        selectedIndex - 1
                    }

                    block(scanPosition, selectedIndex)
                }

            } else {
                withContext(mainDispatcher) {
                    // -1 tells the caller that nothing was removed.
                    block(-1, selectedIndex)
                }
            }
        }
    }

    fun createShareFlow(
        intent: Intent,
        position: Int,
        folderPath: String,
        selectedItemPath: String?
    ): Flow<CropState> {
        return callbackFlow {
            pendingPosition = position
            getScannedFilesUseCase.loadFolder(
                ScanIntents.isPictureMode(intent),
                ScanIntents.getDefaultFilter(intent),
                folderPath,
                object : LoadListener<List<PreviewFileDetail>> {
                    override fun onStart() {
                        trySend(CropState.Loading)
                    }

                    override fun onFinish() {
                        trySend(CropState.Done)
                        // Closing the channel ends awaitClose; the returned flow completes right
                        // after Done.
                        channel.close()
                    }

                    // A non-empty result replaces the list and selects the item whose path matches
                    // selectedItemPath, or the last item if none matches. An empty result only
                    // resets the selection and leaves the old list contents in place.
                    override fun onResult(value: List<PreviewFileDetail>) {
                        if (value.isNotEmpty()) {
                            scannedFiles.clear()
                            scannedFiles.addAll(value)
                            selectedIndex =
                                scannedFiles.indexOfFirst { it.file.absolutePath == selectedItemPath }
                            if (selectedIndex == -1) {
                                selectedIndex = scannedFiles.size - 1
                            }
                        } else selectedIndex = -1
                        trySend(CropState.Result(value))
                    }
                }
            )
            // Keeps the producer alive until onFinish closes the channel or the collector goes
            // away.
            awaitClose()
        }.flowOn(ioDispatcher)
            .shareIn(viewModelScope, started = SharingStarted.WhileSubscribed(), replay = 0)
            .transformWhile { emit(it); it !is CropState.Done }
    }

    /**
     * The block runs on the main thread only if twelve seconds pass without another call.
     */
    fun debounce(block: () -> Unit) {
        scanJob?.cancel()
        scanJob = viewModelScope.launch(ioDispatcher) {
            delay(12.seconds)
            withContext(mainDispatcher) { block() }
        }
    }

    fun dropFolderIfUnused(folderPath: String, block: () -> Unit) {
        viewModelScope.launch(ioDispatcher) {
            // The callback runs only when saveMeta returns false.
            if (!saveAllFilterInformationUseCase.saveMeta(folderPath, scannedFiles)) {
                withContext(mainDispatcher) {
                    block()
                }
            }
        }
    }

    fun loadScannedFilesFromIntent(intent: Intent, block: (Intent?) -> Unit) {
        // Set before the launch so isIntentPending is true while the document is being saved,
        // and cleared once it is.
        intentPending = true
        viewModelScope.launch(ioDispatcher) {
            val saveOutputFile = saveOutputFileUseCase.saveDocument(
                intent, scannedFiles
            )

            // A null file sends null to the caller; otherwise the caller gets a share intent built
            // from the file and its blur flag.
            val bitmap = saveOutputFile.file
            withContext(mainDispatcher) {
                intentPending = false
                if (bitmap == null) {
                    block(null)
                } else {
                    block(
                        getShareIntentUseCase.createIntent(
                            bitmap,
                            saveOutputFile.isBlurred
                        )
                    )
                }
            }

        }
    }

    fun loadBitmap(filePath: String, block: (Bitmap?) -> Unit) {
        viewModelScope.launch(ioDispatcher) {
            // The loaded bitmap, which may be null, is passed to the block unchanged.
            val scaledBitmap = getScaledDownBitmapUseCase.loadBitmap(filePath)
            withContext(mainDispatcher) {
                block(scaledBitmap)
            }
        }
    }
}
