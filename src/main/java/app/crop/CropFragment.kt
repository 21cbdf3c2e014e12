/*
 * Shows an image file in an editable crop view, lets the user move a four-corner region, and on
 * confirm crops the image and swaps itself for a FileEditFragment. onCreateView reads the file
 * path from the arguments, waits for layout, then loadImage collects CropState values from the
 * view model; once the bitmap is shown, a saved region is applied or border detection runs.
 * Separately, each count emitted by eventFlow configures the view and enables the confirm button,
 * whose click runs cropImage. The binding, cropFile and viewModel.ready are shared across these
 * steps, and ready gates whether the region is saved on rotation.
 */
package app.crop

import com.evmetra.camscanner.utils.CornerChangeListener

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.R
import app.binding.ImageEditBinding
import app.fileedit.FileEditFragment
import app.fileedit.HiltFragment
import panel.PanelInjector
import app.preview.ImageBounds
import app.preview.LoadedBitmap
import app.scanner.image.ScanIntents
import app.scanner.image.RegionBounds
import app.scanner.image.closeEditor
import app.scanner.image.closeActivity
import app.scanner.image.getImageAndCorner
import app.scanner.image.addBackPressCallback
import app.scanner.image.runWhenNotEditing
import app.scanner.image.showToast
import app.scanner.image.finishEditing
import app.scanner.image.withIntent
import app.state.CropState
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory
import scan.ScanLog
import java.io.File

@AndroidEntryPoint
class CropFragment : HiltFragment() {
    private val viewModel: CropViewModel by viewModels()

    /**
     * The component is cast to PanelInjector, so any other component type makes this throw a
     * ClassCastException.
     */
    override fun inject(component: Any) = (component as PanelInjector).injectFragmentTwo(this)
    private lateinit var binding: ImageEditBinding
    private lateinit var cropFile: File

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ImageEditBinding.inflate(inflater, container, false)
        // With no context or no file argument, the bare root is returned before cropFile is set
        // and before any listener or collector is attached.
        val context = context ?: return binding.root
        val fileLocation = arguments?.getString("scan_file_location") ?: return binding.root
        cropFile = File(fileLocation)

        // Every emission reconfigures the view with the emitted count as the trim index; the
        // collector runs in the fragment's lifecycle scope, not the view's.
        lifecycleScope.launch {
            viewModel.eventFlow.collect { count ->
                setupCropView(count)
            }
        }

        addBackPressCallback {
            activity?.closeActivity()
        }

        binding.cancelButton.setOnClickListener {
            activity?.closeActivity()
        }

        // Posting defers loading until after layout, so the width and height passed to loadImage
        // are the view's measured size rather than zero.
        binding.imageEditView.post {
            onLayoutReady(savedInstanceState)
        }

        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val imageEditView = binding.imageEditView
        // The region is saved only after setupCropView has marked the view model ready; a
        // NullPointerException from the region check is logged and swallowed so state saving still
        // completes.
        if (viewModel.ready) {
            try {
                if (imageEditView.isRegionAvailable) {
                    outState.putIntArray("region", imageEditView.getRegion(false))
                }
            } catch (e: NullPointerException) {
                logger.debug("isRegionAvailable is null: ", e)
            }
        }

        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        binding.imageEditView.clear()
        super.onDestroyView()
    }

    /**
     * A region saved before a configuration change wins over the stored crop region, which is
     * looked up by this file's base name in the folder named by the intent.
     */
    private fun onLayoutReady(savedInstanceState: Bundle?) = withIntent {
        lifecycleScope.launch {
            val region = savedInstanceState?.getIntArray("region")
            loadImage(
                region ?: viewModel.readCropRegion(
                    requireContext().getImageAndCorner(ScanIntents.getFolderName(this@withIntent)),
                    cropFile.nameWithoutExtension
                )
            )
        }
    }

    /**
     * The view's measured size is passed so the view model can scale the bitmap to fit; Loading
     * and Done bracket the busy state with finishEditing and closeEditor.
     */
    private suspend fun loadImage(region: IntArray?) {
        viewModel.loadImage(Uri.fromFile(cropFile), binding.imageEditView.width, binding.imageEditView.height)
            .collect {
                when (it) {
                    is CropState.Loading -> finishEditing()
                    is CropState.Empty -> {
                        // A failed load shows an error and closes the activity with
                        // closeActivity.
                        closeEditor()
                        ScanLog.getLogger().info("Could not load image. Exiting with no result")
                        activity?.showToast(R.string.error_crop)
                        activity?.closeActivity()
                    }

                    is CropState.Result -> {
                        // Raw bounds are set before the bitmap so the view can map between bitmap
                        // and original image coordinates when drawing.
                        binding.imageEditView.setRawImageBounds((it.value as LoadedBitmap).imageBounds)
                        binding.imageEditView.loadDrawBitmap((it.value as LoadedBitmap).bitmap)
                    }

                    is CropState.Done -> {
                        closeEditor()
                        // Image is shown; apply the saved region or detect the borders
                        applyRegionOrDetect(region)
                    }
                    else -> Unit
                }
            }
    }

    /**
     * A saved region is in the same int-array form produced by getRegion and is paired with the
     * current viewModel.scale; without one, detected bounds come back as an ImageBounds result.
     */
    private suspend fun applyRegionOrDetect(region: IntArray?) {
        if (region != null) {
            showRegion(ImageBounds(RegionBounds.from(region), viewModel.scale))
        } else {
            viewModel.detectBorder().collect {
                when (it) {
                    is CropState.Loading -> finishEditing()
                    is CropState.Empty -> ScanLog.getLogger().info("Could not detect borders. Exiting with no result")
                    is CropState.Result -> showRegion(it.value as ImageBounds)
                    is CropState.Done -> closeEditor()
                    else -> Unit
                }
            }
        }
    }

    private fun showRegion(regionBounds: ImageBounds) {
        binding.imageEditView.setRegion(regionBounds.bounds, regionBounds.scale)
        binding.imageEditView.setRegionVisibility(true)
    }

    private fun setupCropView(index: Int) {
        val imageEditView = binding.imageEditView
        // The drag handle drawable, line color and hidden region are set up before the corner
        // listener, so nothing is drawn until showRegion makes the region visible.
        imageEditView.setDrapPoint(R.drawable.trim_cursor)
        viewModel.setReady(true)

        imageEditView.setLinePaintColor(
            ContextCompat.getColor(imageEditView.context, R.color.main_theme_color)
        )
        imageEditView.setRegionVisibility(false)
        imageEditView.setOnCornorChangeListener(object : CornerChangeListener() {
            override fun onCornorChanged() {
                // The line turns to the notice color whenever isCanTrim rejects the current
                // corners for this index, and invalidate forces the redraw after each corner move.
                if (imageEditView.isCanTrim(index)) {
                    imageEditView.setLinePaintColor(
                        ContextCompat.getColor(
                            imageEditView.context,
                            R.color.main_theme_color
                        )
                    )
                } else {
                    imageEditView.setLinePaintColor(
                        ContextCompat.getColor(
                            imageEditView.context,
                            R.color.notice_no_paper_color
                        )
                    )
                }
                imageEditView.invalidate()
            }
        })

        imageEditView.setOffset(imageEditView.resources.getDimension(R.dimen.trim_border_offset))
        // The confirm listener is only installed here, so confirm does nothing until eventFlow has
        // emitted at least once.
        binding.confirmButton.setOnClickListener {
            onConfirmClick(index)
        }
    }

    /**
     * runWhenNotEditing gates the click; a region that isCanTrim rejects only shows a toast and
     * crops nothing.
     */
    private fun onConfirmClick(index: Int) = runWhenNotEditing {
        if (binding.imageEditView.isCanTrim(index)) {
            withIntent {
                lifecycleScope.launch {
                    cropImage(this@withIntent)
                }
            }
        } else {
            context?.showToast(R.string.notice_scan_no_paper)
        }
    }

    private suspend fun cropImage(intent: Intent) {
        // The same getRegion(false) form used for saved state is handed to the view model with the
        // launching intent.
        val region = binding.imageEditView.getRegion(false)
        viewModel.cropImage(region, intent).collect {
            when (it) {
                is CropState.Loading -> finishEditing()
                is CropState.Done -> closeEditor()
                is CropState.Empty -> {
                    ScanLog.getLogger().info("Could not launch crop image. Exiting with no result")
                }

                is CropState.Result -> {
                    // The result is cast to a String and passed to FileEditFragment; the replace
                    // is not added to the back stack, so back does not return to this screen.
                    val newFragment: Fragment = FileEditFragment.newInstance(it.value as String)
                    activity?.supportFragmentManager?.beginTransaction()?.replace(
                        R.id.fl_container,
                        newFragment,
                        "CURRENT_FRAGMENT_TAG"
                    )?.commit()
                }
                else -> Unit
            }
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger("cropping")

        /**
         * The path is stored under the same key that onCreateView reads back.
         */
        fun newInstance(fileLocation: String): CropFragment {
            val fragment = CropFragment()
            val args = Bundle()
            args.putString("scan_file_location", fileLocation)

            fragment.arguments = args
            return fragment
        }
    }
}
