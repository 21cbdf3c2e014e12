/*
 * Loads the page from its arguments into the view model and collects that model's page flow:
 * Loading ends editing, Loaded swaps the shown bitmap, Empty shows an error and Done saves.
 * Picking a filter from the menu starts a new collection for that mode and tells the parent
 * EditListener; rotate turns the view and reports the new angle.
 */
package app.enhance

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.R
import app.binding.PhotoViewBinding
import app.fileedit.EditListener
import app.fileedit.EditOp
import app.fileedit.HiltFragment
import app.preview.PreviewFileDetail
import app.scanner.image.BitmapUtils
import app.scanner.image.closeEditor
import app.scanner.image.showToast
import app.scanner.image.finishEditing
import app.scanner.image.withIntent
import app.state.PageState
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import section.SectionInjector

/**
 * The selected page with its filter, as the page list shows it outside edit mode: the options
 * menu chooses the filter and rotates the page; each shown filter is saved as the page's filtered
 * file with its blur mark.
 */
@AndroidEntryPoint
class EnhanceFragment : HiltFragment(), MenuProvider {
    private val viewModel: EnhanceViewModel by viewModels()
    private lateinit var binding: PhotoViewBinding
    /**
     * Set only by create and not kept in the arguments, so a fragment the system recreates has it
     * null and reports no blur edit on save.
     */
    private var record: PreviewFileDetail? = null

    override fun inject(component: Any) = (component as SectionInjector).injectFragmentThree(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PhotoViewBinding.inflate(inflater, container, false)
        val args = requireArguments()
        val mode = args.getInt(MODE)
        // PATH is always present when the fragment is made through create; the !! throws
        // otherwise.
        viewModel.loadImage(args.getString(PATH)!!, args.getInt(POSITION), args.getFloat(ANGLE), args.getBoolean(BLURRED), mode, record)
        binding.photoView.rotation = args.getFloat(ANGLE)
        // Tied to the view's lifecycle, the menu shows only while resumed and is removed when the
        // view is destroyed.
        requireActivity().addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.RESUMED)
        showPage(mode)
        return binding.root
    }

    private fun showPage(mode: Int) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadPageFlow(mode).collect {
                when (it) {
                    is PageState.Loading -> finishEditing()
                    is PageState.Loaded -> {
                        // The old bitmap is taken before the swap and recycled after it, so the
                        // view never draws a recycled bitmap.
                        val shown = (binding.photoView.drawable as? BitmapDrawable)?.bitmap
                        binding.photoView.setImageBitmap(it.bitmap)
                        BitmapUtils.recycle(shown)
                    }
                    is PageState.Empty -> activity?.showToast(R.string.error_load_image)
                    is PageState.Done -> save()
                }
            }
        }
    }

    private fun save() = withIntent {
        viewModel.enhance(this) {
            closeEditor()
            // Nothing is reported when the parent is not an EditListener or record is null.
            record?.let { (parentFragment as? EditListener)?.onEdit(EditOp.Blur(it.isBlurred)) }
        }
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // 100 lies outside the filter ids 1..6, so the rotate item cannot be taken for a filter.
        menu.add(Menu.NONE, ROTATE, Menu.NONE, R.string.rotate).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        withIntent { viewModel.prepareOptionsMenu(menu, this) }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        val listener = parentFragment as? EditListener
        if (menuItem.itemId == ROTATE) {
            viewModel.rotate { angle ->
                binding.photoView.rotation = angle.current
                listener?.onEdit(EditOp.Rotation(angle.current))
            }
            return true
        }
        // Any other id returns false so the host or another provider can handle it; for id 3 the
        // page reloads with mode 3.
        if (menuItem.itemId !in 1..6) return false
        showPage(menuItem.itemId)
        listener?.onEdit(EditOp.EnhanceMode(menuItem.itemId))
        // Rebuilding the menu runs onCreateMenu, and so prepareOptionsMenu, again after the
        // choice.
        requireActivity().invalidateMenu()
        return true
    }

    companion object {
        private const val ROTATE = 100
        private const val PATH = "path"
        private const val POSITION = "position"
        private const val ANGLE = "angle"
        private const val BLURRED = "blurred"
        private const val MODE = "mode"

        fun create(detail: PreviewFileDetail) = EnhanceFragment().apply {
            record = detail
            arguments = Bundle().apply {
                putString(PATH, detail.file.absolutePath)
                putInt(POSITION, detail.position)
                putFloat(ANGLE, detail.rotationAngle)
                putBoolean(BLURRED, detail.isBlurred)
                putInt(MODE, detail.enhanceMode)
            }
        }
    }
}
