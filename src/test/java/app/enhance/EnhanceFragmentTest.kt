/*
 * Runs the enhance screen as the first child of a FileEditFragment page list, on a trim_ page that
 * open writes. Extras turn on filters and blur detection. Tests check the bitmap shown in the
 * PhotoView, the options menu, and the selected page record in ScannedFilesViewModel, which
 * record() takes from the list's scope.
 */
package app.enhance

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.Window
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.base.IdRes
import app.fileedit.FileEditFragment
import app.fileedit.ScannedFilesViewModel
import com.evmetra.camscanner.TestPages.idle
import com.evmetra.camscanner.TestPages.page
import com.evmetra.camscanner.TestPages.resetFileProvider
import com.evmetra.camscanner.TestPages.waitFor
import com.evmetra.camscanner.ui.main.EditPictureActivity
import com.github.chrisbanes.photoview.PhotoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EnhanceFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val folder = File(app.cacheDir, "Pictures/scan")
    private lateinit var activity: EditPictureActivity
    private lateinit var list: FileEditFragment

    private fun open(extras: Intent.() -> Unit = {}, blurred: Boolean = false) {
        resetFileProvider()
        page(File(folder, "trim_scan_1.jpeg"), blurred = blurred)
        // allowed_filters names four filters, and the menu test expects exactly four filter ids
        // from them.
        val intent = Intent().putExtra("picker_mode", true).putExtra("mediaplus_enable", true)
            .putExtra("allowed_filters", "auto,noenhance,gray,blackwhite").putExtra("is_blur_detect_enable", true).apply(extras)
        activity = Robolectric.buildActivity(EditPictureActivity::class.java, intent).setup().get()
        list = FileEditFragment.newInstance(null)
        activity.supportFragmentManager.beginTransaction().replace(IdRes.fragmentContainer, list, "CURRENT_FRAGMENT_TAG").commitNow()
        // The screen counts as ready once a bitmap is shown, filtered_scan_1.jpeg is written and
        // progress is hidden.
        waitFor("the filtered page") { enhance()?.view?.let { shownBitmap() } != null && File(folder, "filtered_scan_1.jpeg").exists() && !activity.isProgressVisible }
    }

    private fun enhance() = list.childFragmentManager.fragments.firstOrNull() as? EnhanceFragment
    private fun shownBitmap(): Bitmap? = (enhance()?.view?.findViewById<PhotoView>(IdRes.photoView)?.drawable as? BitmapDrawable)?.bitmap
    /**
     * With the same owner, this is the ScannedFilesViewModel the list uses; a selected record must
     * exist.
     */
    private fun record() = ViewModelProvider(list)[ScannedFilesViewModel::class.java].selectedFile!!

    /**
     * Samples every 17th pixel of the middle row. The recycled check comes first because getPixel
     * cannot read a recycled bitmap.
     */
    private fun isGray(bitmap: Bitmap) = !bitmap.isRecycled && (0 until bitmap.width step 17).all { x ->
        val c = bitmap.getPixel(x, bitmap.height / 2); Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c)
    }

    @Test
    fun selectedPageShowsWithItsFilterAndIsSaved() {
        open()
        assertNotNull(shownBitmap())
        assertFalse(isGray(shownBitmap()!!))
        // The default filter is 1, and a sharp page is not marked blurred.
        assertEquals(1, record().enhanceMode)
        assertFalse(record().isBlurred)
    }

    @Test
    fun filterFromTheMenuChangesTheShownPixelsAndReachesThePageRecord() {
        open()
        val menu = shadowOf(activity).optionsMenu
        // Only ids 1 to 6 are filter items; the four allowed filters must give 1, 2, 5 and 6 in
        // that order.
        assertEquals(listOf(1, 2, 5, 6), (0 until menu.size()).map { menu.getItem(it).itemId }.filter { it in 1..6 })
        assertTrue(menu.findItem(1).isChecked)
        val before = shownBitmap()!!
        // Rewriting the page at 3200x2400 makes the next filter run on a much larger picture.
        page(File(folder, "trim_scan_1.jpeg"), width = 3200, height = 2400)
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(5))
        // the screen is drawn while the filter loads: the page on it stays drawable
        idle()
        val end = System.currentTimeMillis() + 500
        // Waits up to 500 ms for the previous bitmap to be recycled.
        while (!before.isRecycled && System.currentTimeMillis() < end) Thread.sleep(5)
        // Draws the view while the filter loads; this must not reach the recycled bitmap.
        enhance()!!.requireView().draw(Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)))
        // Filter 5 turns the page gray, and that choice must reach both the record and the menu's
        // checked item.
        waitFor("gray page") { shownBitmap()?.let(::isGray) == true && !activity.isProgressVisible }
        assertEquals(5, record().enhanceMode)
        assertTrue(shadowOf(activity).optionsMenu.findItem(5).isChecked)
    }

    @Test
    fun filtersStayOutOfTheMenuWithoutMediaplus() {
        open({ putExtra("mediaplus_enable", false) })
        val menu = shadowOf(activity).optionsMenu
        // Without mediaplus_enable, no menu item has an id from 1 to 6.
        assertTrue((0 until menu.size()).none { menu.getItem(it).itemId in 1..6 })
    }

    @Test
    fun rotateTurnsThePageAfterTheDebounce() {
        open()
        val menu = shadowOf(activity).optionsMenu
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(100))
        // Two rotate selections in a row must end at 90, not 180: only one turn is expected within
        // the debounce.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(100))
        waitFor("rotation") { record().rotationAngle == 90f }
        // The record turns first; after 300 ms the PhotoView must show the same 90 degrees.
        Thread.sleep(300)
        waitFor("rotation shown") { enhance()!!.view!!.findViewById<PhotoView>(IdRes.photoView).rotation == 90f }
        assertEquals(90f, record().rotationAngle)
    }

    @Test
    fun blurredPageIsMarkedBlurred() {
        open(blurred = true)
        // A blurred page must be flagged by the blur detection that open turned on.
        assertTrue(record().isBlurred)
    }
}
