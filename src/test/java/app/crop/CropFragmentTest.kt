/*
 * Runs the crop screen on a test scan in the cache folder. Each test starts with CropFragment
 * placed under CURRENT_FRAGMENT_TAG and its region shown. The tests then check detection,
 * cropping, dragging, a broken file and cancel through the files the screen writes and the screens
 * it moves to. Region values are picture pixels read from the ImageEditView, on a picture that the
 * drag helper treats as 400x300.
 */
package app.crop

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import app.base.IdRes
import app.fileedit.FileEditFragment
import com.evmetra.camscanner.R
import com.evmetra.camscanner.TestPages.idle
import com.evmetra.camscanner.TestPages.page
import com.evmetra.camscanner.TestPages.resetFileProvider
import com.evmetra.camscanner.TestPages.waitFor
import com.evmetra.camscanner.ui.main.EditPictureActivity
import com.intsig.view.ImageEditView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class CropFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var activity: EditPictureActivity
    private lateinit var scan: File

    @Before
    fun openCropScreen() {
        resetFileProvider()
        scan = page(File(app.cacheDir, "Pictures/scan/scan_1.jpeg"))
        // The crop fragment replaces whatever the activity first showed; commitNow makes it exist
        // before the wait below.
        activity = Robolectric.buildActivity(EditPictureActivity::class.java, Intent().putExtra("picker_mode", true)).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .replace(IdRes.fragmentContainer, CropFragment.newInstance(scan.absolutePath), "CURRENT_FRAGMENT_TAG").commitNow()
        // The tests read corners only after detection has set a region and progress is hidden.
        waitFor("region shown") { editView().getRegion(false) != null && !activity.isProgressVisible }
    }

    private fun editView() = activity.findViewById<ImageEditView>(IdRes.imageEditView)

    /**
     * Compares corner lists value by value with 6 pixels of leeway. The length comes from
     * expected.
     */
    private fun near(expected: List<Int>, region: IntArray) =
        expected.indices.all { abs(expected[it] - region[it]) <= 6 }

    @Test
    fun photoOpensWithTheRegionOnThePageCorners() {
        // Opening writes an oriented_ copy beside the scan.
        assertTrue(File(scan.parent, "oriented_scan_1.jpeg").exists())
        val region = editView().getRegion(false)
        // Eight values, x then y for four corners clockwise from top left: the page spans 80..320
        // by 60..240.
        assertTrue(region.contentToString(), near(listOf(80, 60, 320, 60, 320, 240, 80, 240), region))
    }

    @Test
    fun cropCutsThePageOutAndOpensThePageList() {
        activity.findViewById<Button>(IdRes.confirmButton).performClick()
        waitFor("page list") { activity.supportFragmentManager.findFragmentByTag("CURRENT_FRAGMENT_TAG") is FileEditFragment }
        val trimmed = BitmapFactory.decodeFile(File(scan.parent, "trim_scan_1.jpeg").path)
        // The trimmed size follows the region: 320 − 80 = 240 wide and 240 − 60 = 180 high, each
        // within 8 pixels.
        assertTrue("${trimmed.width}x${trimmed.height}", abs(trimmed.width - 240) <= 8 && abs(trimmed.height - 180) <= 8)
        // The saved region record must refer to scan_1.region.
        assertTrue(File(scan.parent, "crop_region.meta").readText().contains("scan_1.region"))
    }

    @Test
    fun undecodablePhotoClosesWithAToastAndIsKept() {
        // Text written into a .jpeg cannot be decoded. The screen must close, show error_crop and
        // leave the file in place.
        val broken = File(scan.parent, "scan_2.jpeg").apply { writeText("not a picture") }
        activity.supportFragmentManager.beginTransaction()
            .replace(IdRes.fragmentContainer, CropFragment.newInstance(broken.absolutePath), "CURRENT_FRAGMENT_TAG").commitNow()
        waitFor("closed") { activity.isFinishing }
        assertEquals(app.getString(R.string.error_crop), ShadowToast.getTextOfLatestToast())
        assertTrue(broken.exists())
    }

    /** Drags a corner from one point of the picture to another. */
    private fun drag(fromX: Int, fromY: Int, toX: Int, toY: Int) {
        val view = editView()
        // where the picture stands on the screen: fitted inside the offset
        val offset = app.resources.getDimension(R.dimen.trim_border_offset)
        // Scale that fits 400x300 inside the view less the offset on each side. With a 480x380
        // view and a 40 px offset, s = min(400/400, 300/300) = 1, and the picture starts at left
        // 40, top 40.
        val s = minOf((view.width - 2 * offset) / 400f, (view.height - 2 * offset) / 300f)
        val left = (view.width - 400 * s) / 2
        val top = (view.height - 300 * s) / 2
        // All three events share one down time; the move comes 50 ms and the up 60 ms after it.
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, left + fromX * s, top + fromY * s, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, left + toX * s, top + toY * s, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, left + toX * s, top + toY * s, 0))
    }

    private fun shown() = activity.supportFragmentManager.findFragmentByTag("CURRENT_FRAGMENT_TAG")

    @Test
    fun reCropFromThePageListRestoresTheDraggedCorners() {
        drag(80, 60, 110, 80)
        // The corners are copied before confirming, so they can be compared after the round trip.
        val dragged = editView().getRegion(false).toList()
        activity.findViewById<Button>(IdRes.confirmButton).performClick()
        waitFor("page list") { shown() is FileEditFragment && !activity.isProgressVisible }
        // Back from the page list must return to cropping the same page.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("the page cropped again") { shown() is CropFragment && editView()?.getRegion(false) != null && !activity.isProgressVisible }
        // The reopened crop works on the oriented copy, not the first scan.
        assertEquals(File(scan.parent, "oriented_scan_1.jpeg").path, shown()!!.requireArguments().getString("scan_file_location"))
        assertTrue(editView().getRegion(false).contentToString(), near(dragged, editView().getRegion(false)))
    }

    @Test
    fun draggingACornerAcrossThePageMakesItUntrimmable() {
        val view = editView()
        // The top-left corner is dragged past the bottom-right one at (320, 240), so the shape
        // turns over.
        drag(80, 60, 330, 250)
        assertTrue(view.getRegion(false)[0] > 300)
        // This shape must not be trimmable. Confirming then shows notice_scan_no_paper and writes
        // no trim_ file.
        assertFalse(view.isCanTrim(0))

        activity.findViewById<Button>(IdRes.confirmButton).performClick()
        idle()
        assertEquals(app.getString(R.string.notice_scan_no_paper), ShadowToast.getTextOfLatestToast())
        assertFalse(File(scan.parent, "trim_scan_1.jpeg").exists())
    }

    @Test
    fun cancelLeavesWithoutCropping() {
        activity.findViewById<Button>(IdRes.cancelButton).performClick()
        idle()
        assertTrue(activity.isFinishing)
        // Cancel must finish with RESULT_CANCELED and write no trim_ file.
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertFalse(File(scan.parent, "trim_scan_1.jpeg").exists())
    }
}
