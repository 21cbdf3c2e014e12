/*
 * Loads a scaled preview of an image and saves freehand and text-freehand edits beside it.
 * setImageFile has to run before loadPreview. loadPreview picks the source file, streams CropState
 * values to the UI and records the loaded path in fileLocation. saveBitmap and applyFreehand both
 * build their destination from that path and report success through a Boolean callback.
 */
package app.editor

import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.preview.ColorTheme
import app.preview.LoadedBitmap
import app.scan2.EditImageUseCase
import app.scan2.LoadListener
import app.scan2.UriImageLoader
import app.scanner.image.EditType
import app.scanner.image.getEditedFile
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import app.state.CropState
import files.FileDeleter
import java.io.File
import freehand.SaveTextInfoWithFreehand

class ImageEditViewModel(
    private val loadImageUseCase: UriImageLoader,
    private val editImageUseCase: EditImageUseCase,
    private val saveTextInfoWithFreehand: SaveTextInfoWithFreehand,
    private val ioDispatcher: CoroutineDispatcher,
) : ViewModel() {
    /**
     * Set only by setImageFile; while it is null, loadPreview emits Empty and completes.
     */
    private var imageFile: File? = null
    /**
     * Path reported by the last successful load, which both save methods use as their base.
     */
    private var fileLocation: String? = null
    var colorFilter: ColorTheme = ColorTheme.RED

    fun saveBitmap(
        overwrite: Boolean,
        bitmapMask: Bitmap?,
        block: (Boolean) -> Unit,
    ) {
        // Before a preview has loaded, fileLocation is null, so this answers false.
        val imagePath = fileLocation ?: return block(false)
        viewModelScope.launch {
            // This is the same Freehand file that loadPreview shows instead of the original when
            // it exists, so a later preview shows this save.
            val destFile = getEditedFile(File(imagePath), EditType.Freehand)
            editImageUseCase.editImage(
                imagePath = destFile.absolutePath,
                forceSave = overwrite,
                bitmapMask = bitmapMask,
                listener = object : LoadListener<String?> {
                    override fun onResult(result: String?) {
                        // A null result from editImage counts as a failed save.
                        block(result != null)
                    }
                },
            )
        }
    }

    fun loadPreview(width: Int, height: Int, reset: Boolean): Flow<CropState> {
        return channelFlow {
            // Copied to a local so the null check still holds for the rest of the block, because
            // imageFile is a mutable property.
            val imageFileL = imageFile
            if (imageFileL == null) {
                trySend(CropState.Empty)
                channel.close()
                return@channelFlow
            }

            var sourceUri: Uri = Uri.fromFile(imageFileL)

            val editedFile = getEditedFile(imageFileL, EditType.Freehand)
            // With reset, both edited copies are deleted and the original is loaded. Without
            // reset, an existing Freehand copy becomes the source; if it is absent, the original
            // is loaded.
            if (reset) {
                FileDeleter.delete(editedFile)
                FileDeleter.delete(getEditedFile(imageFileL, EditType.TextFreehand))
            } else if (editedFile.exists()) {
                sourceUri = Uri.fromFile(editedFile)
            }

            loadImageUseCase.loadScaledImage(
                sourceUri,
                width,
                height,
                true,
                object : LoadListener<LoadedBitmap?> {
                    override fun onStart() {
                        trySend(CropState.Loading)
                    }

                    // The states arrive in this order: Loading, then Loaded or Empty, then Idle,
                    // after which the channel is closed.
                    override fun onFinish() {
                        trySend(CropState.Idle)
                        channel.close()
                    }

                    override fun onResult(result: LoadedBitmap?) {
                        if (result != null) {
                            // This assignment is what lets the later save calls proceed.
                            this@ImageEditViewModel.fileLocation = result.imagePath
                            trySend(CropState.Loaded(result))
                        } else {
                            trySend(
                                CropState.Empty,
                            )
                        }
                    }
                },
            )
            // Keeps the producer suspended until onFinish closes the channel. Without it the block
            // would end and close the channel, so later callbacks would have nowhere to send.
            awaitClose {}
        }.flowOn(ioDispatcher)
            .shareIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(),
            )
    }

    fun applyFreehand(view: View, bounds: RectF, block: (Boolean) -> Unit) {
        // Answers false until a preview has loaded.
        val imagePath = fileLocation ?: return block(false)
        viewModelScope.launch {
            // This is the TextFreehand copy that loadPreview deletes on reset.
            val destFile = getEditedFile(File(imagePath), EditType.TextFreehand)
            saveTextInfoWithFreehand.applyFreehand(
                view = view,
                bounds = bounds,
                destPath = destFile.absolutePath,
                listener = object : LoadListener<Boolean> {
                    override fun onResult(result: Boolean) {
                        block(result)
                    }
                },
            )
        }
    }

    fun setImageFile(fileLocation: String) {
        // fileLocation is not touched here, so it keeps the previous path until the next load
        // reports a result.
        imageFile = File(fileLocation)
    }
}
