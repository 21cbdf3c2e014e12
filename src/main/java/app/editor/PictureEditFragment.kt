/*
 * Runs a drawing and text-overlay editor for one image whose file path arrives as a fragment
 * argument. onCreateView passes the path to ImageEditViewModel, wires the menu, color buttons,
 * reset and back handling, and after layout collects load states from loadPreview into the drawing
 * view. Closing goes requestClose → confirmDiscardChanges → processIntent, a coroutine that
 * finishes text editing, saves drawn strokes, then applies the freehand snapshot, reporting one
 * Boolean to the caller. The chosen color lives in the view model's colorFilter and survives
 * recreation by enum name through the saved state.
 */
package app.editor

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.MenuHost
import androidx.core.view.children
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.R
import app.binding.ColorDialogBinding
import app.binding.DrawWriteBinding
import app.state.CropState
import app.edittext.EditTextLauncher
import app.fileedit.EditOp
import app.fileedit.HiltFragment
import content.ContentInjector
import dagger.hilt.android.AndroidEntryPoint
import app.fileedit.EditListener
import app.preview.ColorTheme
import app.scanner.image.closeActivity
import app.scanner.image.closeEditor
import app.scanner.image.finishEditing
import app.scanner.image.hide
import app.scanner.image.isDeleteEnabled
import app.scanner.image.isTextEditing
import app.scanner.image.addBackPressCallback
import app.scanner.image.runWhenNotEditing
import app.scanner.image.shouldSaveOnDone
import app.scanner.image.showToast
import app.scanner.image.show
import app.scanner.image.withIntent
import com.evmetra.camscanner.ui.edittools.widget.MovableTextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import scan.ScanLog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PictureEditFragment : HiltFragment() {

    companion object {
        private const val KEY_PHOTO_FILE_LOCATION = "photo_file_location"
        private const val CURRENT_PAINT_POSITION = "current_paint_position"
        /**
         * Used both as the item id when the delete item is added and as the id matched when it is
         * selected.
         */
        private const val MENU_ITEM_DELETE = 7

        /**
         * The path must be set: without it onCreateView returns the bare layout with nothing
         * wired, and setupModifiedUI reads it with !!.
         */
        fun newInstance(fileLocation: String): PictureEditFragment {
            val fragment = PictureEditFragment()
            fragment.arguments = Bundle().apply {
                putString(KEY_PHOTO_FILE_LOCATION, fileLocation)
            }
            return fragment
        }
    }

    /**
     * A component of any other type makes the cast throw ClassCastException.
     */
    override fun inject(component: Any) = (component as ContentInjector).injectFragmentFour(this)

    /**
     * Scoped to this fragment by viewModels(), so the chosen colorFilter and loaded image outlive
     * configuration changes.
     */
    private val editorApplier: ImageEditViewModel by viewModels()
    private var listener: EditListener? = null
    private lateinit var binding: DrawWriteBinding
    private val editTextLauncher = EditTextLauncher(this)

    /**
     * The three steps run strictly in order, each bridged from a callback; the first failure shows
     * a toast, reports false and skips the rest. For example, if saving the drawing fails,
     * applyFreehand is never called.
     */
    private fun processIntent(
        completeCallback: (Boolean) -> Unit,
        intent: Intent,
    ) = lifecycleScope.launch {
        // Only waits for text processing to end; it has no result that could fail the save.
        processTextEditing(intent)
        val drawingSaved = saveDrawingIfPresent(intent)
        if (!drawingSaved) {
            showErrorMessage()
            completeCallback(false)
            return@launch
        }

        val editingApplied = applyEditing()
        if (!editingApplied) {
            showErrorMessage()
            completeCallback(false)
            return@launch
        }

        completeCallback(true)
    }

    private suspend fun processTextEditing(intent: Intent) {
        if (intent.isTextEditing) {
            // The continuation may be resumed only once, so process must call its callback exactly
            // once or the coroutine either hangs or throws IllegalStateException.
            suspendCoroutine<Unit> { continuation ->
                binding.writeOverView.process { continuation.resume(Unit) }
            }
        }
    }

    private suspend fun saveDrawingIfPresent(intent: Intent): Boolean = suspendCoroutine { continuation ->
        saveDrawingToImageIfNeeded(intent) { continuation.resume(it) }
    }

    private suspend fun applyEditing(): Boolean = suspendCoroutine { continuation ->
        // The page is snapshotted only when editing occurred on it (a drawing or a text); an
        // untouched page keeps its own file.
        if (!binding.drawOverView.hasPaths() && binding.writeOverView.children.none { it is MovableTextView && it.text.isNotBlank() }) {
            // A text view holding only whitespace counts as untouched here, because the check uses
            // isNotBlank.
            return@suspendCoroutine continuation.resume(true)
        }
        // The Boolean passed back by applyFreehand becomes the final result reported by
        // processIntent.
        editorApplier.applyFreehand(
            binding.writeOverView,
            binding.drawOverView.imageBounds,
        ) { continuation.resume(it) }
    }

    private fun showErrorMessage() {
        activity?.showToast(R.string.save_error)
    }

    /**
     * The empty default callback lets onResume trigger a save and ignore its result.
     */
    private fun saveDrawingToImageIfNeeded(intent: Intent, onComplete: (Boolean) -> Unit = {}) {
        if (binding.drawOverView.hasPaths()) {
            // The drawable must be a BitmapDrawable at this point; any other type makes the cast
            // throw.
            val bitmap = (binding.drawOverView.drawable as BitmapDrawable).bitmap
            editorApplier.saveBitmap(intent.shouldSaveOnDone, bitmap) { onComplete(it) }
        } else {
            onComplete(true)
        }
    }

    private fun setupIntentFlow() {
        withIntent {
            setupModifiedUI(this)
        }
    }

    /**
     * Removes existing text views first and loads with reset true, unlike the first load in
     * onCreateView, which passes false.
     */
    private fun startAsyncLoad() = lifecycleScope.launch {
        binding.writeOverView.removeAllTextViews()
        loadBitmap(true)
    }

    /**
     * The color is stored in the view model before the context check, so it is kept and saved even
     * when no context is available to update the views.
     */
    private fun applyPaintColor(color: ColorTheme) {
        editorApplier.colorFilter = color
        context?.let {
            val resolvedColor = color.resolveColor(it)
            with(binding) {
                tools.btnText.iconTint = ColorStateList.valueOf(resolvedColor)
                tools.colorPreview.setBackgroundColor(resolvedColor)
                tools.btnColorPicker?.setBackgroundColor(resolvedColor)
                drawOverView.setPaintColor(resolvedColor)
                writeOverView.setTextColor(color)
            }
        }
    }

    // Layouts with a single color picker button have no separate color buttons.
    private fun hasSaveButton(binding: DrawWriteBinding): Boolean = binding.tools.btnColorPicker != null

    private fun setupColorButtons() {
        // A layout with the picker opens a dialog of five colors; otherwise each of the five fixed
        // buttons is optional and wired only if present.
        if (hasSaveButton(binding)) {
            binding.tools.btnColorPicker?.setOnClickListener { onColorPickerClick(it) }
        } else {
            binding.tools.btnBlack?.setOnClickListener { setBlackPaint(it) }
            binding.tools.btnWhite?.setOnClickListener { setWhitePaint(it) }
            binding.tools.btnRed?.setOnClickListener { setRedPaint(it) }
            binding.tools.btnBlue?.setOnClickListener { setBluePaint(it) }
            binding.tools.btnGreen?.setOnClickListener { setGreenPaint(it) }
        }
    }

    /**
     * The View parameter is unused; it only matches the click listener shape.
     */
    private fun setBlackPaint(v: View) {
        applyPaintColor(ColorTheme.BLACK)
    }

    private fun setWhitePaint(v: View) {
        applyPaintColor(ColorTheme.WHITE)
    }

    private fun setRedPaint(v: View) {
        applyPaintColor(ColorTheme.RED)
    }

    private fun setBluePaint(v: View) {
        applyPaintColor(ColorTheme.BLUE)
    }

    private fun setGreenPaint(v: View) {
        applyPaintColor(ColorTheme.GREEN)
    }

    private fun onColorPickerClick(v: View) {
        context?.let { showColorDialog(it) }
    }

    /**
     * Called before the save pipeline starts, so no new strokes or texts are made while the
     * asynchronous save runs.
     */
    private fun disableEditing() {
        binding.drawOverView.disableDrawing = true
        binding.tools.btnText.hide()
        binding.tools.btnReset.hide()
        binding.tools.btnColorPicker?.hide()
    }

    /**
     * Adds a new movable text in the currently chosen color.
     */
    private fun onSaveClicked(v: View) {
        binding.writeOverView.addText(editorApplier.colorFilter)
    }

    /**
     * Returns true only for the delete id, leaving other items to other menu providers.
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DELETE) {
            runWhenNotEditing {
                listener?.onEdit(EditOp.Delete.INSTANCE)
            }
        }

        return item.itemId == MENU_ITEM_DELETE
    }

    /**
     * The dialog is shown first so each color listener can capture it and dismiss it after
     * applying the color.
     */
    private fun showColorDialog(ctx: Context) = ColorDialogBinding.inflate(layoutInflater, null, false).also {
        val dialog = MaterialAlertDialogBuilder(ctx)
            .setView(it.root).show()

        mapOf(
            it.black to ColorTheme.BLACK,
            it.white to ColorTheme.WHITE,
            it.red to ColorTheme.RED,
            it.blue to ColorTheme.BLUE,
            it.green to ColorTheme.GREEN,
        ).forEach { (button, theme) ->
            button.setOnClickListener { v -> onDialogColorSelected(theme, dialog, v) }
        }
    }

    private fun onDialogColorSelected(theme: ColorTheme, dialog: AlertDialog, v: View) {
        applyPaintColor(theme)
        dialog.dismiss()
    }

    /**
     * Back while a text is being edited only leaves edit mode; otherwise the activity closes
     * without running the save pipeline.
     */
    private fun handleBackPressed() {
        tryCancel {
            if (it) {
                activity?.closeActivity()
            }
        }
    }

    private fun loadPictureFromIntent() {
        withIntent {
            setupMenuForIntent(this)
        }
    }

    private fun setupMenuForIntent(intent: Intent) {
        val menuHost: MenuHost = requireActivity()

        if (intent.isDeleteEnabled) {
            // Bound to the view lifecycle at RESUMED, so the item appears only while resumed and
            // goes away with the view.
            menuHost.addMenuProvider(object : MenuProvider {

                override fun onMenuItemSelected(item: MenuItem): Boolean {
                    return this@PictureEditFragment.onMenuItemSelected(item)
                }

                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menu.add(Menu.NONE, MENU_ITEM_DELETE, Menu.NONE, R.string.delete)
                    menu.getItem(0).setIcon(R.drawable.baseline_delete_24)
                    menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                }
            }, viewLifecycleOwner, Lifecycle.State.RESUMED)
        }
    }

    /**
     * Collects the flow until it completes inside lifecycleScope, so collection is cancelled when
     * the fragment is destroyed.
     */
    private suspend fun loadBitmap(reset: Boolean) {
        editorApplier.loadPreview(
            width = binding.drawOverView.width,
            height = binding.drawOverView.height,
            reset = reset,
        ).onEach {
            when (it) {
                is CropState.Loading -> finishEditing()

                is CropState.Loaded -> {
                    binding.drawOverView.setSourceBitmap(it.loaded.bitmap)
                }

                is CropState.Empty -> {
                    // An Empty state means the image could not be loaded, so the editor and then
                    // the activity close with no result.
                    closeEditor()
                    ScanLog.getLogger().info("Could not load image. Exiting with no result")
                    activity?.showToast(R.string.error_load_image)
                    activity?.closeActivity()
                }

                is CropState.Idle -> closeEditor()
                else -> Unit
            }
        }.collect()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored by enum name; onCreateView restores it with ColorTheme.valueOf.
        outState.putString(CURRENT_PAINT_POSITION, editorApplier.colorFilter.name)
        super.onSaveInstanceState(outState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The listener is set only when the parent fragment implements EditListener.
        // Otherwise the delete action does nothing.
        if (parentFragment is EditListener) {
            listener = parentFragment as EditListener
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DrawWriteBinding.inflate(inflater, container, false)
        // Without a context only the inflated layout is returned, with no loading or listeners.
        return context?.let {
            // A missing path returns early, skipping all setup below.
            val fileLocation = arguments?.getString(KEY_PHOTO_FILE_LOCATION) ?: return binding.root
            editorApplier.setImageFile(fileLocation)
            loadPictureFromIntent()

            // Only a restored instance reapplies a color; a first launch leaves the paint color as
            // it is.
            if (savedInstanceState != null) {
                // A missing entry falls back to RED; a name that is not a ColorTheme constant
                // makes valueOf throw.
                val restoredPosition = savedInstanceState.getString(CURRENT_PAINT_POSITION) ?: ColorTheme.RED.name
                restoredPosition.let { positionStr ->
                    val colorTheme = ColorTheme.valueOf(positionStr)
                    applyPaintColor(colorTheme)
                }
            }
            setupIntentFlow()
            // Posting waits until the view is laid out, so the width and height handed to
            // loadPreview are measured sizes rather than zero.
            binding.drawOverView.post {
                lifecycleScope.launch {
                    loadBitmap(false)
                }
            }

            addBackPressCallback {
                handleBackPressed()
            }

            setupColorButtons()

            binding.tools.btnReset.setOnClickListener { onResetClicked(it) }

            binding.root
        } ?: binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared when detached, the counterpart of onAttach, so a view rebuilt without a new
        // attach keeps the delete action.
        listener = null
    }

    private fun onResetClicked(v: View) = runWhenNotEditing {
        startAsyncLoad()
    }

    override fun onResume() {
        // Saves any drawn strokes each time the fragment resumes, before the superclass call,
        // ignoring the result.
        withIntent {
            saveDrawingToImageIfNeeded(this)
        }
        super.onResume()
    }

    private fun setupModifiedUI(modifiedImage: Intent) {
        if (modifiedImage.isTextEditing) {
            binding.tools.btnText.setOnClickListener { onSaveClicked(it) }
            binding.writeOverView.setEditTextLauncher(editTextLauncher)
            // Safe to read with !! here only because onCreateView reaches setupIntentFlow after
            // confirming the path exists.
            binding.writeOverView.setMovableTextStore(arguments?.getString(KEY_PHOTO_FILE_LOCATION)!!)
            binding.tools.btnText.show()
        }
    }

    /**
     * false means an open text edit was closed instead, so the caller should stay on this screen;
     * true means nothing was being edited.
     */
    fun tryCancel(canCancel: (Boolean) -> Unit) {
        if (binding.writeOverView.hasEditingText()) {
            binding.writeOverView.disableEditMode()
            canCancel(false)
        } else {
            canCancel(true)
        }
    }

    /**
     * With a text still being edited, the text is saved and false is reported, so the first close
     * request only commits the text and a second one runs the save. Otherwise editing is locked
     * and processIntent reports the final Boolean.
     */
    private fun confirmDiscardChanges(discardChanges: (Boolean) -> Unit) {
        if (binding.writeOverView.hasEditingText()) {
            binding.writeOverView.saveTextInfos(true)
            discardChanges(false)
        } else {
            disableEditing()
            withIntent {
                processIntent(discardChanges, this)
            }
        }
    }

    private fun isReadyToEdit(): Boolean {
        return activity != null && isAdded
    }

    /**
     * When the fragment is not attached to an activity, true is reported at once and no save is
     * attempted.
     */
    fun requestClose(block: (Boolean) -> Unit) {
        if (isReadyToEdit()) {
            confirmDiscardChanges(block)
        } else {
            block(true)
        }
    }
}
