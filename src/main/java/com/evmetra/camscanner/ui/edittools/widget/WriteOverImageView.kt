/*
 * Hosts draggable text labels laid over an image and keeps them across lifecycle changes. Once
 * attached, the view binds to the view tree's lifecycle owner. onStart waits for the child
 * DrawOverImageView to report its image bounds and then restores saved labels; onPause and process
 * write the current labels back. Labels are stored as a JSON list under one key in a Properties
 * file named text_info.meta, beside the file given to setMovableTextStore, so several images share
 * one meta file. Text entry goes through an external EditTextLauncher, whose callback writes the
 * result into the label last selected.
 */
package com.evmetra.camscanner.ui.edittools.widget

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnAttachStateChangeListener
import android.widget.RelativeLayout
import androidx.core.view.children
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.binding.MovableTextViewBinding
import app.edittext.EditTextLauncher
import app.preview.ColorTheme
import app.preview.EditAction
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.reflect.Type
import java.util.Properties
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Registers itself as a lifecycle observer only if a lifecycle owner is found in the view tree.
 * Otherwise scope stays null and every scope?.launch below does nothing.
 */
class WriteOverImageView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyles: Int = 0
) : RelativeLayout(context, attributeSet, defStyles), DefaultLifecycleObserver {

    private var scope: CoroutineScope? = null
    /**
     * Restore job. awaitStartJob makes a save that starts while labels are still loading run after
     * them.
     */
    private var startJob: Job? = null
    /**
     * Set once restore finishes. onStart skips restoring after that, so coming back from the
     * background does not add each saved label a second time.
     */
    private var restored = false
    /**
     * Id of the label whose text is being entered, read when the launcher calls back.
     */
    private var selectedTextId: Int? = null
    /**
     * Must be set through setEditTextLauncher before any label asks for text entry, or the
     * lateinit access throws.
     */
    private lateinit var launchEditTextRequest: EditTextLauncher
    private val editTextCallback = EditTextLauncher.Callback { setTextContent(it) }
    /**
     * The first DrawOverImageView child, looked up on first access and then cached, even when the
     * result is null.
     */
    private val drawOverImageLazy = lazy {
        children.firstOrNull { it is DrawOverImageView } as? DrawOverImageView
    }

    /**
     * A view built in code may already be attached. One inflated from a layout is not, so
     * registration waits for the first attach and then removes the listener so it runs once.
     */
    init {
        if (isAttachedToWindow) {
            findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                scope = lifecycleOwner.lifecycleScope
                lifecycleOwner.lifecycle.addObserver(this)
            }
        } else {
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    this@WriteOverImageView.removeOnAttachStateChangeListener(this)
                    this@WriteOverImageView.findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                        scope = lifecycleOwner.lifecycleScope
                        lifecycleOwner.lifecycle.addObserver(this@WriteOverImageView)
                    }
                }

                override fun onViewDetachedFromWindow(view: View) {
                }
            })
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        if (!restored) {
            // With a null scope no restore runs and startJob stays null.
            startJob = scope?.launch {
                awaitDrawOverImage()
                restoreTextInfos()?.join()
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        saveTextInfos()
        super.onPause(owner)
    }

    /**
     * Adds one view per stored label. The flag is posted so that it is set after the current
     * main-thread work.
     */
    private fun restoreTextInfos() =
        scope?.launch {
            MovableTextInfoSaver.loadTextInfos().forEach(this@WriteOverImageView::addMovableTextView)
            post { restored = true }
        }

    /**
     * Collects non-blank labels in child order and replaces this image's entry in the store; blank
     * labels are dropped. With resetEditMode, each kept label leaves edit mode before its state is
     * read, so every saved editMode is false.
     */
    fun saveTextInfos(resetEditMode: Boolean = false) {
        scope?.launch {
            awaitStartJob()
            awaitDrawOverImage()
            children.filter { it is MovableTextView && it.text.isNotBlank() }
                .map {
                    it as MovableTextView
                    if (resetEditMode) {
                        it.editMode = false
                    }
                    TextInfo(
                        id = it.id, text = it.text.toString(), editMode = it.editMode,
                        color = it.textColor, relativePosition = it.relativePosition
                    )
                }
                .toList()
                .let { MovableTextInfoSaver.saveTextInfoList(it) }
        }
    }

    /**
     * A fresh view id is generated here, so the id kept in TextInfo is not reused on restore.
     * Placement comes from the stored position pair and the current image bounds.
     */
    private fun addMovableTextView(textInfo: TextInfo): MovableTextView {
        return MovableTextViewBinding.inflate(LayoutInflater.from(context)).root.let { movableText ->
            movableText.id = View.generateViewId()
            movableText.text = textInfo.text
            movableText.textColor = textInfo.color
            movableText.editMode = textInfo.editMode
            movableText.setMovableTextEventListener { onMovableTextEvent(movableText, it) }
            movableText.applyRelativeBounds(
                getBounds(),
                textInfo.relativePosition.first,
                textInfo.relativePosition.second
            )
            addView(movableText)
            movableText
        }
    }

    /**
     * EnterText remembers the label's id, turns edit mode off on every other label and opens the
     * launcher with the previous text. Remove looks the id up within movableText itself.
     */
    private fun onMovableTextEvent(movableText: MovableTextView, event: EditAction) {
        when (event) {
            is EditAction.EnterText -> {
                selectedTextId = event.resId
                turnOffEditMode { id != event.resId }
                launchEditTextRequest.launch(event.previousText, editTextCallback)
            }

            is EditAction.Remove -> {
                removeView(movableText.findViewById(event.resId))
            }
        }
    }

    /**
     * An empty RectF when no DrawOverImageView child exists.
     */
    private fun getBounds() = getDrawOverImageView()?.imageBounds ?: RectF()

    private fun getDrawOverImageView() = drawOverImageLazy.value

    /**
     * Clears edit mode on all labels first. After the bounds are ready it creates an empty label
     * in edit mode at position (0.5, 0.5). notifyTextEdited is posted once more, so it runs on a
     * later main-thread pass than addView.
     */
    fun addText(color: ColorTheme) {
        turnOffEditMode()
        scope?.launch {
            awaitDrawOverImage()
            post {
                val textInfo = TextInfo(editMode = true, color = color)
                val movableTextView = addMovableTextView(textInfo)
                post(movableTextView::notifyTextEdited)
            }
        }
    }

    /**
     * Does nothing when no label has been selected. setOrDeleteText decides what to do from the
     * text.
     */
    private fun setTextContent(text: String) {
        selectedTextId?.let { findViewById<MovableTextView>(it).setOrDeleteText(text) }
    }

    /**
     * Removes every label in one pass and then calls itself. The recursion ends when no
     * MovableTextView child remains.
     */
    fun removeAllTextViews() {
        when {
            children.any { it is MovableTextView } -> {
                children.filter { it is MovableTextView }
                    .map { it as MovableTextView }
                    .forEach { removeView(it) }

                removeAllTextViews()
            }
        }
    }

    fun setEditTextLauncher(launcher: EditTextLauncher) {
        launchEditTextRequest = launcher
    }

    /**
     * Only the file's name, used as the key, and its parent directory are used.
     */
    fun setMovableTextStore(filePath: String) {
        MovableTextInfoSaver.initialize(File(filePath))
    }

    /**
     * Recolours only the first label in edit mode.
     */
    fun setTextColor(selectedColor: ColorTheme) {
        children.filter { it is MovableTextView && it.editMode }.firstOrNull()?.let {
            it as MovableTextView
            it.setTextColor(selectedColor)
        }
    }

    /**
     * Suspends until the DrawOverImageView reports its bounds through whenBoundsReady.
     */
    private suspend fun awaitDrawOverImage() {
        getDrawOverImageView().let { drawOverImage ->
            suspendCoroutine<Unit> { continuation ->
                drawOverImage?.whenBoundsReady { continuation.resume(Unit) }
            }
        }
    }

    /**
     * Resumes at once when no restore job is active. Otherwise a separate coroutine joins startJob
     * and then resumes.
     */
    private suspend fun awaitStartJob() {
        suspendCoroutine<Unit> { continuation ->
            startJob.let { job ->
                when {
                    job != null && job.isActive -> {
                        scope?.launch {
                            startJob?.join()
                            continuation.resume(Unit)
                        }
                    }

                    else -> continuation.resume(Unit)
                }
            }
        }
    }

    /**
     * If in edit-mode, turn it off
     * Predicate condition can be disabled by providing predicate { true }
     * For any other creative condition use it as input
     */
    private fun turnOffEditMode(condition: MovableTextView.() -> Boolean = { true }) {
        // The condition is a receiver lambda, so a caller can write id != x, as onMovableTextEvent
        // does.
        children.filter { it is MovableTextView }.map { it as MovableTextView }
            .filter { condition(it) }
            .forEach {
                it.editMode = false
            }
    }

    /**
     * Scans from the last child backwards and turns off only the first editing label it finds, the
     * topmost in drawing order.
     */
    fun disableEditMode(): Unit {
        for (i in childCount downTo 0) {
            val child = getChildAt(i)
            if (child is MovableTextView && child.editMode) {
                child.editMode = false
                break
            }
        }
    }

    /** Stores the texts as they stand, out of edit mode, then calls back. */
    fun process(callback: () -> Unit) {
        saveTextInfos(true)
        // Runs at once, while the save has only been launched, so it does not wait for the write
        // to finish.
        callback()
    }

    fun hasEditingText(): Boolean {
        return children.any { it is MovableTextView && it.editMode }
    }

    /**
     * Polls restored every 100 ms. If restore never finishes, the loop keeps polling until the
     * scope is cancelled and block never runs.
     */
    fun runAfterRestore(block: () -> Unit) {
        scope?.launch {
            while (!restored) {
                delay(100)
            }
            post { block() }
        }
    }

    private companion object {
        private val logger = LoggerFactory.getLogger("WriteOverImageView")
    }

    /**
     * A single shared store. initialize from any instance changes the file and key for all
     * instances.
     */
    private object MovableTextInfoSaver {
        private fun readPropertiesFile(file: File) = Properties().also {
            if (file.exists()) {
                FileInputStream(file).use(it::load)
            }
        }

        private var fileName: String? = null
        private var metaFile: File? = null
        /**
         * Gson by default rejects NaN and infinite floats. This serializer writes them, and null,
         * as 0 for both primitive and boxed Float.
         */
        private val gson =
            GsonBuilder().registerTypeAdapter(Float::class.javaPrimitiveType, FloatSerializer())
                .registerTypeAdapter(Float::class.javaObjectType, FloatSerializer()).create()

        private class FloatSerializer : JsonSerializer<Float> {
            override fun serialize(src: Float?, type: Type?, ctx: JsonSerializationContext?): JsonElement =
                JsonPrimitive(
                    try {
                        (src ?: 0f).let { if (!it.isNaN() && !it.isInfinite()) it else 0f }
                    } catch (e: NumberFormatException) {
                        0f
                    }
                )
        }

        /**
         * A TypeToken keeps the element type so Gson rebuilds List<TextInfo> rather than a list of
         * maps.
         */
        private val listType = object : TypeToken<List<TextInfo>>() {}.type

        /**
         * The meta file sits in the same directory as the given file, and the given file's name
         * becomes its key.
         */
        fun initialize(file: File) {
            fileName = file.name
            metaFile = File(file.parentFile, "text_info.meta")
        }

        /**
         * Returns an empty list when not initialised, when the meta file is missing, when the key
         * is absent, or when reading or parsing throws.
         */
        suspend fun loadTextInfos(): List<TextInfo> {
            if (this@MovableTextInfoSaver.metaFile == null || fileName == null) {
                logger.warn("MovableTextInfoSaver is not initialised, returning empty list")
                return listOf()
            }
            return this@MovableTextInfoSaver.metaFile!!.takeIf { it.exists() }?.let {
                try {
                    withContext(Dispatchers.IO) {
                        readPropertiesFile(this@MovableTextInfoSaver.metaFile!!).getProperty(fileName)?.let {
                            gson.fromJson<List<TextInfo>>(
                                it,
                                listType
                            )
                        }
                            ?: listOf()
                    }
                } catch (throwable: Throwable) {
                    logger.warn("Could not restore text info for id: {}", fileName, throwable)
                    listOf()
                }
            } ?: listOf()
        }

        /**
         * Reads every existing entry, then rewrites the whole file with only this key replaced, so
         * entries for other images are kept. The read must finish before FileOutputStream
         * truncates the file.
         */
        suspend fun saveTextInfoList(textInfoList: List<TextInfo>) {
            if (this@MovableTextInfoSaver.metaFile == null || fileName == null) {
                logger.warn("MovableTextInfoSaver is not initialised, added text will not be saved")
                return
            }
            withContext(Dispatchers.IO) {
                readPropertiesFile(this@MovableTextInfoSaver.metaFile!!).let { existingProps ->
                    this@MovableTextInfoSaver.metaFile.let { imgFile ->
                        FileOutputStream(imgFile).use { fos ->
                            Properties().let {
                                it.putAll(existingProps)
                                it.put(fileName, gson.toJson(textInfoList, listType))
                                it.store(fos, null)
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * The state of one label as stored in JSON. Position defaults to (0.5, 0.5), and the colour
     * defaults to RED.
     */
    private data class TextInfo(
        val id: Int = View.generateViewId(),
        var text: String = "",
        var editMode: Boolean = false,
        var color: ColorTheme = ColorTheme.RED,
        var relativePosition: Pair<Float, Float> = 0.5f to 0.5f
    )

}
