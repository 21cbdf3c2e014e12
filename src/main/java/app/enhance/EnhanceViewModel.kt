/*
 * Holds one scanned page while it is enhanced: its file record, the last loaded bitmap and the
 * rotation. loadImage sets the record that enhance, loadPageFlow and rotate work on. loadPageFlow
 * asks the loader for a mode and turns its callbacks into page states ending at Done; enhance
 * saves the loaded bitmap through the saver and stores the result as the blur mark. Blocking work
 * runs on ioDispatcher, and callbacks come back on mainDispatcher.
 */
package app.enhance

import android.content.Intent
import android.graphics.Bitmap
import android.view.Menu
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.scanner.image.BitmapUtils
import app.preview.Angle
import app.preview.PreviewFileDetail
import scan.EnhanceUtils
import app.scan2.ImageLoader
import app.scan2.ImageSaver
import app.scan2.LoadListener
import app.scan2.OptionsMenuUseCase
import app.scanner.image.FileType
import app.scanner.image.getEditedFile
import app.state.PageState
import app.state.PageState.Done
import app.state.PageState.Empty
import app.state.PageState.Loaded
import app.state.PageState.Loading
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformWhile
import kotlin.time.Duration.Companion.milliseconds

class EnhanceViewModel(
    private val enhanceImageUseCase: ImageLoader,
    private val detectBlurrinessUseCase: ImageSaver,
    private val displayOptionsMenuUseCase: OptionsMenuUseCase,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher
) : ViewModel() {


    /**
     * Mode from loadImage, Int.MIN_VALUE before that; prepareOptionsMenu falls back to it without
     * a record.
     */
    private var page = Int.MIN_VALUE
    /**
     * Set only by the loader result in loadPageFlow; enhance does nothing while it is null.
     */
    private var bitmap: Bitmap? = null
    private var imageInfo: PreviewFileDetail? = null
    private var rotateJob: Job? = null

    override fun onCleared() {
        bitmap?.let { BitmapUtils.recycle(it) }
        super.onCleared()
    }

    fun enhance(
        intent: Intent,
        block: () -> Unit,
    ) {
        // Saves nothing unless a bitmap has loaded and loadImage has set a record.
        bitmap?.let { bitmap ->
            viewModelScope.launch(ioDispatcher) {
                imageInfo?.let { imageInfo ->
                    val result = detectBlurrinessUseCase.saveBitmap(
                        imageInfo.enhanceMode,
                        bitmap,
                        intent,
                        imageInfo.file.getEditedFile(FileType.BlurredFile.INSTANCE)
                    )
                    // Written to the record itself, so a record passed to loadImage carries the
                    // mark back.
                    imageInfo.isBlurred = result
                    withContext(mainDispatcher) {
                        block.invoke()
                    }
                }
            }
        }
    }

    fun prepareOptionsMenu(menu: Menu, intent: Intent) {
        displayOptionsMenuUseCase.display(menu, intent)
        // The record's mode wins, and loadPageFlow updates it, so the checked item follows the
        // last mode loaded.
        val item = if (imageInfo != null) menu.findItem(imageInfo!!.enhanceMode) else menu.findItem(page)
        item?.let {
            it.isChecked = true
        }
    }

    /**
     * shareIn with WhileSubscribed runs one load for all current collectors and replays nothing;
     * transformWhile ends each collector's flow right after Done.
     */
    fun loadPageFlow(page: Int): Flow<PageState> = callbackFlow {
        imageInfo?.let {
            // The previous bitmap stays on screen until its replacement is shown, and the fragment
            // recycles it then.
            bitmap = null
            it.enhanceMode = page
            val path = it.file.absolutePath
            enhanceImageUseCase.load(page, path, object : LoadListener<Bitmap?> {
                override fun onStart() {
                    trySend(Loading)
                }

                override fun onFinish() {
                    trySend(Done)
                    // Closing after Done lets awaitClose return; the returned flow ends after Done.
                    channel.close()
                }

                override fun onResult(result: Bitmap?) {
                    onLoaded(result)
                }

                private fun onLoaded(bitmap: Bitmap?) {
                    this@EnhanceViewModel.bitmap = bitmap
                    // A null result sends Empty and leaves bitmap null, so enhance skips it.
                    bitmap?.let { trySend(Loaded(bitmap)) } ?: trySend(Empty)

                }
            })
        }
        // Suspends until onFinish closes the channel; with no record nothing is sent and it waits
        // until collection stops.
        awaitClose {  }
    }.flowOn(ioDispatcher).shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 0)
        .transformWhile { emit(it); it !is Done }

    fun rotate(block: (Angle) -> Unit) {
        // Each new call cancels the pending one, so quick taps within 200 ms apply only the last
        // turn.
        rotateJob?.cancel()
        rotateJob = viewModelScope.launch(ioDispatcher) {
            delay(200.milliseconds)
            imageInfo?.let {
                // Example: at 360 the angle resets to 0, so block gets Angle(0, 90); from 90 it
                // gets Angle(90, 180).
                if (it.rotationAngle == 360f) {
                    it.rotationAngle = 0f
                }
                val angle = it.rotationAngle
                it.rotationAngle = it.rotationAngle + 90
                withContext(mainDispatcher) {
                    block.invoke(Angle(angle, it.rotationAngle))
                }
            }
        }
    }

    fun loadImage(currentFilePath: String, position: Int, rotationAngle: Float, isBlurred: Boolean, enhanceMode: Int, record: PreviewFileDetail? = null) {
        page = enhanceMode
        // The page list's own record, when given, so the mode, angle and blur mark reach it
        imageInfo = record ?: PreviewFileDetail(
            File(currentFilePath),
            position,
            enhanceMode,
            rotationAngle,
            isBlurred
        )
    }

}
