/*
 * Backs a crop screen. On creation it obtains a scanner engine context, and it releases that
 * context when cleared. Each of loadImage, detectBorder and cropImage wraps a callback-based use
 * case in a channelFlow on the IO dispatcher. A private listener turns onStart, onResult and
 * onFinish into Loading, Result and Done, then closes the channel. loadImage has to deliver its
 * Result first, because its listener stores the image path and scale that the other two read. With
 * no path set, they emit nothing and wait until collection stops.
 */
package app.crop

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.preview.ImageBounds
import app.preview.LoadedBitmap
import app.scan2.DetectBorderUseCase
import app.scan2.GetEngineContextUseCase
import app.scan2.LoadListener
import app.scan2.ScanImageProcessor
import app.scan2.ScannerContextReleaser
import app.scan2.UriImageLoader
import app.scanner.image.FileType
import app.scanner.image.getEditedFile
import app.state.CropState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.util.Properties

class CropViewModel(
    private val loadImageUseCase: UriImageLoader,
    private val detectBorderUseCase: DetectBorderUseCase,
    private val getEngineContextUseCase: GetEngineContextUseCase,
    private val destroyEngineContextUseCase: ScannerContextReleaser,
    private val cropImageUseCase: ScanImageProcessor,

    private val ioDispatcher: CoroutineDispatcher
):ViewModel() {
    private var imagePath:String? = null
    /**
     * Holds 0 until the init coroutine stores the obtained id; onCleared releases whatever value
     * it holds at that moment.
     */
    private var engineId =0

    var ready = false
        private set

    /** Emits the engine context id once it has been obtained */
    val eventFlow:MutableSharedFlow<Int> = MutableSharedFlow(1)

    /** Updated from the results of [loadImage] and [detectBorder] */
    var scale:Float = 1.0f
        private set


    /**
     * Runs on the IO dispatcher; because eventFlow has a replay buffer of 1, a collector that
     * subscribes after the emit still receives the id.
     */
    init {
        viewModelScope.launch(ioDispatcher) {
            engineId = getEngineContextUseCase.getContext()
            eventFlow.emit(engineId)
        }
    }

    override fun onCleared() {
        destroyEngineContextUseCase.releaseContext(engineId)
        super.onCleared()
    }

    /**
     * Writes to a sibling file chosen by getEditedFile for the cropped type. Every call builds a
     * new shared flow whose upstream starts only at the first subscriber, with replay 0, so a
     * state sent while nothing is collecting is lost.
     */
    fun cropImage(bounds: IntArray,intent:Intent): Flow<CropState> {
        val stateFlow = channelFlow<CropState>(block = {
            imagePath?.let {
                val croppedOuputFile = File(it).getEditedFile(FileType.CroppedFile.INSTANCE)
                val croppedPath = croppedOuputFile.absolutePath
                // The processor is expected to hand a String path to onResult, since PathCallback
                // casts to String.
                cropImageUseCase.processImage(it,croppedPath,bounds,intent,PathCallback(this))

            }
            awaitClose()
        }).flowOn(ioDispatcher).shareIn(viewModelScope,SharingStarted.WhileSubscribed(),replay = 0)
        return stateFlow
    }



    /**
     * Sends the current scale, which holds the value from the last image load or border detection.
     */
    fun detectBorder(): Flow<CropState> {
        val stateFlow = channelFlow<CropState> {
            imagePath?.let {
                detectBorderUseCase.detect(it, scale,CropCallback(this,this@CropViewModel))
            }
            awaitClose()
        }.flowOn(ioDispatcher).shareIn(viewModelScope,SharingStarted.WhileSubscribed(),replay = 0)
        return stateFlow
    }

    fun loadImage(uri: Uri?, desireWidth:Int, desireHeight:Int):Flow<CropState> {
        val stateFlow = channelFlow<CropState> {
            // DetectCallback stores imagePath and scale before sending Result, so detectBorder and
            // cropImage called after that Result is collected can use them.
            loadImageUseCase.loadScaledImage(uri, desireWidth, desireHeight, false,DetectCallback(this@channelFlow,this@CropViewModel))
            awaitClose()
        }.flowOn(ioDispatcher).shareIn(viewModelScope,SharingStarted.WhileSubscribed(),replay = 0)
        return stateFlow
    }


    /**
     * Reads the properties file crop_region.meta in folderPath on the calling thread and looks up
     * the key "<whichPhoto>.region". For example, "[10, 20,30,40]" yields 10,20,30,40. It returns
     * null when the file or key is missing, and a non-numeric entry throws NumberFormatException.
     */
    fun readCropRegion(folderPath: String, whichPhoto:String):IntArray? {

        val orderFile = File(folderPath, "crop_region.meta")
        if(orderFile.exists()) {
            val props = Properties()
            val fileIs = FileInputStream(orderFile)
            props.load(fileIs)
            fileIs.close()

            (props.get("${whichPhoto}.region") as? String)?.let{
                // Stored as "[n,n,...]": strip the brackets and parse each comma-separated number
                val pointList = it.removeSurrounding("[","]").split(",").map{ it.trim().toInt() }
                return pointList.toIntArray()
            }
        }

        return null
    }

    fun setReady(isReady: Boolean) {
        ready = isReady
    }

    /**
     * Handles border-detection results. A result that is not ImageBounds throws
     * ClassCastException. Storing the scale before sending Result means the next detection
     * receives it.
     */
    private class CropCallback(private val producer: ProducerScope<CropState>, private val cropViewModel: CropViewModel) :
        LoadListener<Any> {
        override fun onFinish() {
            producer.trySend(CropState.Done)
            // Closing lets awaitClose return so collectors complete after Done. Later trySend
            // calls on the closed channel fail without throwing, so late callbacks are dropped.
            producer.close()
        }

        override fun onStart() {
            producer.trySend(CropState.Loading)
        }

        override fun onResult(result: Any) {
            this.emitScale( result as ImageBounds)
        }

        private fun emitScale(result: ImageBounds) {
            cropViewModel.scale = result.scale
            producer.trySend(CropState.Result(result))
        }

    }

    /**
     * Handles the crop, whose result is the output file path.
     */
    private class PathCallback(private val producer: ProducerScope<CropState>) :
        LoadListener<Any> {
        override fun onFinish() {
            producer.trySend(CropState.Done)
            producer.close()
        }

        override fun onStart() {
            producer.trySend(CropState.Loading)
        }

        override fun onResult(result: Any) {
            this.emitPath( result as String)
        }

        private fun emitPath(result: String) {
            producer.trySend(CropState.Result(result))
        }

    }

    private class DetectCallback(private val producer: ProducerScope<CropState>, private val cropViewModel: CropViewModel) :
        LoadListener<Any> {

        override fun onFinish() {
            producer.trySend(CropState.Done)
            producer.close()
        }

        override fun onStart() {
            producer.trySend(CropState.Loading)
        }

        override fun onResult(result: Any?) {
            this.emitScale( result as LoadedBitmap?)
        }

        private fun emitScale(result: LoadedBitmap?) {

            // A null load result sends Empty and leaves path and scale unchanged; the channel
            // still closes only in onFinish.
            if(result !=null) {
                cropViewModel.scale = result.scale
                cropViewModel.imagePath = result.imagePath

                producer.trySend(CropState.Result(result))
            }else{
                producer.trySend(CropState.Empty)
            }
        }

    }

}
