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
        activity = Robolectric.buildActivity(EditPictureActivity::class.java, Intent().putExtra("picker_mode", true)).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .replace(IdRes.fragmentContainer, CropFragment.newInstance(scan.absolutePath), "CURRENT_FRAGMENT_TAG").commitNow()
        waitFor("region shown") { editView().getRegion(false) != null && !activity.isProgressVisible }
    }

    private fun editView() = activity.findViewById<ImageEditView>(IdRes.imageEditView)

    private fun near(expected: List<Int>, region: IntArray) =
        expected.indices.all { abs(expected[it] - region[it]) <= 6 }

    @Test
    fun photoOpensWithTheRegionOnThePageCorners() {
        assertTrue(File(scan.parent, "oriented_scan_1.jpeg").exists())
        val region = editView().getRegion(false)
        assertTrue(region.contentToString(), near(listOf(80, 60, 320, 60, 320, 240, 80, 240), region))
    }

    @Test
    fun cropCutsThePageOutAndOpensThePageList() {
        activity.findViewById<Button>(IdRes.confirmButton).performClick()
        waitFor("page list") { activity.supportFragmentManager.findFragmentByTag("CURRENT_FRAGMENT_TAG") is FileEditFragment }
        val trimmed = BitmapFactory.decodeFile(File(scan.parent, "trim_scan_1.jpeg").path)
        assertTrue("${trimmed.width}x${trimmed.height}", abs(trimmed.width - 240) <= 8 && abs(trimmed.height - 180) <= 8)
        assertTrue(File(scan.parent, "crop_region.meta").readText().contains("scan_1.region"))
    }

    @Test
    fun savedRegionIsRestoredWhenThePageIsCroppedAgain() {
        File(scan.parent, "crop_region.meta").writeText("scan_1.region=[100, 70, 300, 70, 300, 230, 100, 230]\n")
        activity.supportFragmentManager.beginTransaction()
            .replace(IdRes.fragmentContainer, CropFragment.newInstance(scan.absolutePath), "CURRENT_FRAGMENT_TAG").commitNow()
        waitFor("restored region") { editView().getRegion(false)?.get(0) == 100 }
        assertTrue(near(listOf(100, 70, 300, 70, 300, 230, 100, 230), editView().getRegion(false)))
    }

    @Test
    fun draggingACornerAcrossThePageMakesItUntrimmable() {
        val view = editView()
        // where the top-left corner (80, 60) stands on the screen: the picture fitted inside the offset
        val offset = app.resources.getDimension(R.dimen.trim_border_offset)
        val s = minOf((view.width - 2 * offset) / 400f, (view.height - 2 * offset) / 300f)
        val left = (view.width - 400 * s) / 2
        val top = (view.height - 300 * s) / 2
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, left + 80 * s, top + 60 * s, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, left + 330 * s, top + 250 * s, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, left + 330 * s, top + 250 * s, 0))
        assertTrue(view.getRegion(false)[0] > 300)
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
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertFalse(File(scan.parent, "trim_scan_1.jpeg").exists())
    }
}
