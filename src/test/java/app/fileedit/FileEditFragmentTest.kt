/*
 * Drives the page list screen in Robolectric on a fixed 400 by 900 dp screen. Each test writes
 * JPEG pages into the cache scan folder, launches the edit activity with intent extras, swaps in a
 * fresh page list fragment and waits for it to load. Assertions read the fragment's view model,
 * the RecyclerView tiles, the file_info.meta record on disk and the activity's result. open has to
 * run before any helper, because the helpers use the lateinit activity and list; reload can then
 * rebuild the fragment over the same files.
 */
package app.fileedit

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.base.IdRes
import app.crop.CropFragment
import app.editor.PictureEditFragment
import app.enhance.EnhanceFragment
import app.scan.ScanFragment
import app.scan2.FileMetaStore
import com.evmetra.camscanner.R
import com.evmetra.camscanner.TestPages.fileOf
import com.evmetra.camscanner.TestPages.idle
import com.evmetra.camscanner.TestPages.page
import com.evmetra.camscanner.TestPages.resetFileProvider
import com.evmetra.camscanner.TestPages.waitFor
import com.evmetra.camscanner.ui.camera.CameraSurfaceActivity
import com.evmetra.camscanner.ui.main.EditPictureActivity
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class FileEditFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Scan folder that holds the pages and the file_info.meta record; every test writes into it
     * and reads it back.
     */
    private val folder = File(app.cacheDir, "Pictures/scan")
    private lateinit var activity: EditPictureActivity
    private lateinit var list: FileEditFragment

    /**
     * Writes pages trim_scan_1 to trim_scan_N with widths of 200 + 40·n, so page 1 is 240 px wide
     * and page 3 is 320. The optional meta text becomes the record before launch. picker_mode is
     * set before the extras run, so a test can override it, as the blur test does with false.
     */
    private fun open(pages: Int = 3, meta: String = "", extras: Intent.() -> Unit = {}) {
        resetFileProvider()
        (1..pages).forEach { page(File(folder, "trim_scan_$it.jpeg"), width = 200 + 40 * it) }
        if (meta.isNotEmpty()) File(folder, "file_info.meta").writeText(meta)
        val intent = Intent().putExtra("picker_mode", true).apply(extras)
        // setup drives the activity through create, start and resume; reload then replaces
        // whatever screen it shows with a page list.
        activity = Robolectric.buildActivity(EditPictureActivity::class.java, intent).setup().get()
        reload()
    }

    /**
     * Commits a new page list synchronously under the tag the screens use, then waits until
     * loading ends. That means either the progress is hidden and a child screen exists, or, with
     * no pages, the list is empty and the adapter is attached.
     */
    private fun reload() {
        list = FileEditFragment.newInstance(null)
        activity.supportFragmentManager.beginTransaction().replace(IdRes.fragmentContainer, list, "CURRENT_FRAGMENT_TAG").commitNow()
        waitFor("the pages") { !activity.isProgressVisible && list.childFragmentManager.fragments.isNotEmpty() || viewModel().fileList.isEmpty() && recycler().adapter != null }
        // Returns true on its first check, so it only runs the looper once more to let thumbnail
        // work posted during loading finish.
        waitFor("thumbnails") { idle(); true }
    }

    /**
     * The view model is scoped to the fragment, so a reload gets a new one that has to read its
     * pages from disk.
     */
    private fun viewModel() = ViewModelProvider(list)[ScannedFilesViewModel::class.java]
    private fun recycler() = list.requireView().findViewById<RecyclerView>(IdRes.recyclerView)
    private fun tile(position: Int): View {
        // Scrolls first because findViewHolderForAdapterPosition returns null for a position that
        // is not laid out.
        recycler().scrollToPosition(position)
        idle()
        return recycler().findViewHolderForAdapterPosition(position)!!.itemView
    }
    private fun names() = viewModel().fileList.map { it.file.name }
    private fun shown() = activity.supportFragmentManager.findFragmentByTag("CURRENT_FRAGMENT_TAG")

    @Test
    fun pagesAreListedWithNumbersBlurMarkAndTheAddTile() {
        // The record marks page 2 blurred before launch. The adapter count of 4 is the three pages
        // plus the add tile, whose view type is 3.
        open(meta = "trim_scan_2.blurred=true\n")
        assertEquals(listOf("trim_scan_1.jpeg", "trim_scan_2.jpeg", "trim_scan_3.jpeg"), names())
        assertEquals(4, recycler().adapter!!.itemCount)
        assertEquals(listOf("1", "2", "3"), (0..2).map { tile(it).findViewById<TextView>(R.id.itemPos).text.toString() })
        // The blur mark may appear only after loading settles, so it is polled rather than
        // asserted once.
        waitFor("the blur mark") { tile(1).findViewById<View>(R.id.blurMark).visibility == View.VISIBLE }
        assertEquals(View.GONE, tile(0).findViewById<View>(R.id.blurMark).visibility)
        assertEquals(3, recycler().adapter!!.getItemViewType(3))
        waitFor("a thumbnail") { tile(0).findViewById<android.widget.ImageView>(R.id.image).drawable != null }
    }

    @Test
    fun selectingAPageOpensItsChildScreen() {
        open()
        tile(1).findViewById<View>(R.id.itemFrame).performClick()
        // Choosing a page sets selectedIndex to its adapter position and shows the enhance screen
        // as the child.
        waitFor("page 2 selected") { viewModel().selectedIndex == 1 && list.childFragmentManager.fragments.firstOrNull() is EnhanceFragment }
        assertEquals("trim_scan_2.jpeg", viewModel().selectedFile!!.file.name)

        // Reopening with edit_mode shows the drawing screen as the child instead.
        open(extras = { putExtra("edit_mode", true) })
        waitFor("draw and write") { list.childFragmentManager.fragments.firstOrNull() is PictureEditFragment }
    }

    @Test
    fun reorderedPagesKeepTheirOrderAfterAReload() {
        open()
        // Reads the private touch helper and its callback by reflection, so drag moves can be
        // driven without simulated touches.
        val helper = FileEditFragment::class.java.getDeclaredField("touchHelper").apply { isAccessible = true }.get(list) as ItemTouchHelper
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        val from = recycler().findViewHolderForAdapterPosition(0)!!
        val to = recycler().findViewHolderForAdapterPosition(2)!!
        // The add tile at position 3 gets no movement flags, so it cannot be dragged.
        assertEquals(0, callback.getMovementFlags(recycler(), recycler().findViewHolderForAdapterPosition(3)!!))
        // Moving 0 onto 2 swaps the two pages rather than shifting the middle one, so 1,2,3
        // becomes 3,2,1. A move onto the add tile is refused and leaves that order.
        assertTrue(callback.onMove(recycler(), from, to))
        assertFalse(callback.onMove(recycler(), from, recycler().findViewHolderForAdapterPosition(3)!!))
        assertEquals(listOf("trim_scan_3.jpeg", "trim_scan_2.jpeg", "trim_scan_1.jpeg"), names())
        // Resume writes the record. file_order is zero-based, so page 1, now at the end, is stored
        // as 2.
        list.onResume()
        waitFor("order stored") { File(folder, "file_info.meta").readText().contains("trim_scan_1.file_order=2") }
        // a new page list stores its pages on its first resume, maybe before they are loaded: nothing over the record
        assertTrue(FileMetaStore().saveMeta(folder.path, emptyList<Any>()))
        // The reloaded fragment's new view model can get this order only from the record.
        reload()
        assertEquals(listOf("trim_scan_3.jpeg", "trim_scan_2.jpeg", "trim_scan_1.jpeg"), names())
    }

    @Test
    fun deletingThePageAfterConfirmationRemovesItsFilesAndRecord() {
        open(pages = 2)
        // Delete asks first; only the positive button removes anything.
        list.onEdit(EditOp.Delete.INSTANCE)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.delete_confirm), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // the selected page, the last one, goes
        waitFor("one page left") { names() == listOf("trim_scan_1.jpeg") }
        assertFalse(File(folder, "trim_scan_2.jpeg").exists())
        // With a page left, the finish button stays enabled.
        assertTrue(list.requireView().findViewById<View>(IdRes.actionButton).isEnabled)

        list.onEdit(EditOp.Delete.INSTANCE)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("no page left") { names().isEmpty() }
        var removed: Pair<Int, Int>? = null
        // With no pages left, saving reports -1 for both the scan and the selected index.
        viewModel().saveFilterToFolder(false, folder.path) { scan, selected -> removed = scan to selected }
        waitFor("nothing removed") { removed == (-1 to -1) }
        // The button state is updated by posted work, so the looper is drained twice around a
        // short real-time wait for background threads.
        idle(); Thread.sleep(150); idle()
        assertFalse(list.requireView().findViewById<View>(IdRes.actionButton).isEnabled)
        list.onResume()
        // After resume, the record keeps no trim_scan key at all.
        waitFor("record without the pages") { !File(folder, "file_info.meta").readText().contains("trim_scan") }
    }

    @Test
    fun lockedEditorClosesAfterADelete() {
        // locked makes the editor finish after a delete even though one page is left.
        open(pages = 2, extras = { putExtra("locked", true) })
        list.onEdit(EditOp.Delete.INSTANCE)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("closed") { activity.isFinishing }
    }

    @Test
    fun blurHintCardShowsForABlurredPageAndItsButtonsRecaptureOrClose() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        resetFileProvider()
        // Page 3 is written blurred before open adds pages 1 and 2, so it becomes the last page
        // and the selected one.
        page(File(folder, "trim_scan_3.jpeg"), blurred = true)
        // picker_mode false overrides open's default. With blur detection on, the blurred page
        // brings up the hint card.
        open(pages = 2, extras = { putExtra("picker_mode", false).putExtra("multi_page", true).putExtra("is_blur_detect_enable", true).putExtra("use_custom_camera", true) })
        waitFor("blurred page saved") { viewModel().selectedFile!!.isBlurred }
        list.onResume()
        waitFor("its record stored") { File(folder, "file_info.meta").readText().contains("trim_scan_3.blurred=true") }
        val card = list.requireView().findViewById<View>(IdRes.header)
        assertEquals(View.VISIBLE, card.visibility)
        // The close icon only hides the card.
        card.findViewById<View>(IdRes.rightImage).performClick()
        assertEquals(View.GONE, card.visibility)

        // Drains earlier starts so that the peek below sees only the recapture's camera.
        startedActivities()
        card.findViewById<View>(IdRes.cardButton).performClick()
        waitFor("capture of the page again") { shown() is ScanFragment && shadowOf(activity).peekNextStartedActivityForResult() != null }
        // Recapture targets scan_3.jpeg, the page's name without the trim_ prefix, and marks the
        // scan as a retake.
        assertEquals(File(folder, "scan_3.jpeg").path, shown()!!.requireArguments().getString("scan_file_location"))
        assertTrue(shown()!!.requireArguments().getBoolean("retake_scan"))
        // a sharp photo comes back: the old page's filter, angle and blur go, its place stays
        val camera = shadowOf(activity).nextStartedActivityForResult
        // The camera's output location comes from the request's clip data; writing a page there
        // stands for the photo taken.
        page(fileOf(camera.intent.clipData!!.getItemAt(0).uri))
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null)
        waitFor("the crop screen") { shown() is CropFragment }
        val record = File(folder, "file_info.meta").readText()
        // The record text is the assertion message, so a failure shows what was left in it.
        assertFalse(record, record.contains("trim_scan_3.blurred") || record.contains("trim_scan_3.angle"))
        assertTrue(record, record.contains("trim_scan_3.file_order=2"))
    }

    /** Takes the activities started so far off the list. */
    private fun startedActivities() {
        // Each call pops one started activity and returns null when none are left.
        while (shadowOf(activity).nextStartedActivityForResult != null) continue
    }

    @Test
    fun addTileOpensTheCameraOrTheGallery() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        open(extras = { putExtra("use_custom_camera", true) })
        startedActivities()
        // Position 3 is the add tile. Its primary action opens the custom camera, and its
        // secondary action opens the gallery picker.
        tile(3).findViewById<View>(R.id.primaryAction).performClick()
        waitFor("the camera") { shown() is ScanFragment && shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertEquals(CameraSurfaceActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)

        // Without use_custom_camera, the second open's secondary action issues the system photo
        // picker action.
        open()
        startedActivities()
        tile(3).findViewById<View>(R.id.secondaryAction).performClick()
        waitFor("the gallery") { shown() is ScanFragment && shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertEquals("android.provider.action.PICK_IMAGES", shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun finishReturnsTheFirstPageAsJpeg() {
        open()
        // The shown page is page 3, the last one, and its filtered copy has to exist before finish
        // is pressed.
        waitFor("the shown page saved") { File(folder, "filtered_scan_3.jpeg").exists() }
        list.requireView().findViewById<View>(IdRes.actionButton).performClick()
        waitFor("result") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertFalse(viewModel().isIntentPending)
        val result = shadowOf(activity).resultIntent
        // The result grants read access to its Uri so the caller can open it.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, result.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Because the default here is true, the extra has to be present and false for the
        // assertion to pass.
        assertFalse(result.getBooleanExtra("isBlurImage", true))
        val jpeg = app.contentResolver.openInputStream(result.data!!)!!.use { BitmapFactory.decodeStream(it) }
        // 240 is page 1's width (200 + 40 × 1), so the returned JPEG is the first page, not the
        // shown page 3 at 320.
        assertEquals(240, jpeg.width)
    }

    @Test
    fun finishReturnsAPdfWithOnePagePerPicture() {
        open(extras = { putExtra("pdf_requested", true) })
        list.requireView().findViewById<View>(IdRes.actionButton).performClick()
        // Building the PDF takes longer, hence the wider wait.
        waitFor("result", seconds = 30) { activity.isFinishing }
        val result = shadowOf(activity).resultIntent
        // PdfBox-Android needs its resources loaded before a document can be parsed.
        PDFBoxResourceLoader.init(app)
        val pages = app.contentResolver.openInputStream(result.data!!)!!.use { PDDocument.load(it).use { doc -> doc.numberOfPages } }
        assertEquals(3, pages)
    }

    @Test
    fun backWithNoPageClosesAndAFailedRecordIsToasted() {
        open(pages = 0)
        // Replacing the folder with a plain file makes writing the record fail on resume, which
        // shows the files_changed toast.
        folder.deleteRecursively()
        folder.writeText("not a folder")
        list.onResume()
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.files_changed) }
        // With no pages, back closes the activity with RESULT_CANCELED.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
