/*
 * Opens the single-picture editor on a generated page and checks the found border, cropping,
 * rotating, filters, the saved result and cleanup on cancel. open writes a page, starts the
 * activity with its file Uri and waits until the crop view reports a region. crop presses the crop
 * button and waits until the enhance preview shows a bitmap. Sizes are compared with small
 * tolerances because the border is detected, not given.
 */
package com.evmetra.camscanner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.Window
import androidx.test.core.app.ApplicationProvider
import com.evmetra.camscanner.TestPages.idle
import com.evmetra.camscanner.TestPages.page
import com.evmetra.camscanner.TestPages.resetFileProvider
import com.evmetra.camscanner.TestPages.waitFor
import com.github.chrisbanes.photoview.PhotoView
import com.intsig.view.ImageEditView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class EditPictureActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * The default source is evaluated on each call, so every open writes a fresh picture.
     */
    private fun open(source: File = page(File(app.filesDir, "in/picture.jpg")), extras: Intent.() -> Unit = {}): EditPictureActivity {
        resetFileProvider()
        val intent = Intent(app, EditPictureActivity::class.java).setData(Uri.fromFile(source)).apply(extras)
        val activity = Robolectric.buildActivity(EditPictureActivity::class.java, intent).setup().get()
        waitFor("the border") { cropView(activity).getRegion(false) != null }
        return activity
    }

    private fun cropView(activity: EditPictureActivity) = activity.findViewById<ImageEditView>(R.id.crop_edit_image_view)
    /**
     * Returns null until the preview holds a bitmap drawable.
     */
    private fun shown(activity: EditPictureActivity) = (activity.findViewById<PhotoView>(R.id.enhance_image_preview).drawable as? BitmapDrawable)?.bitmap
    private fun crop(activity: EditPictureActivity): Bitmap {
        activity.findViewById<View>(R.id.crop_button).performClick()
        waitFor("the cropped page") { shown(activity) != null }
        return shown(activity)!!
    }

    @Test
    fun pictureOpensWithItsBorderFound() {
        val region = cropView(open()).getRegion(false)
        // The region is four x,y corners, clockwise from the top left. Each value may be off by 6
        // px from the page at x 80 to 320 and y 60 to 240.
        assertTrue(region.contentToString(), listOf(80, 60, 320, 60, 320, 240, 80, 240).indices.all { abs(listOf(80, 60, 320, 60, 320, 240, 80, 240)[it] - region[it]) <= 6 })
    }

    @Test
    fun cropCutsThePageAndRotateTurnsIt() {
        val activity = open()
        val cropped = crop(activity)
        // Those corners give 320 − 80 = 240 by 240 − 60 = 180, checked within 8 px.
        assertTrue("${cropped.width}x${cropped.height}", abs(cropped.width - 240) <= 8 && abs(cropped.height - 180) <= 8)
        // The options item with id Menu.NONE is rotate, and a quarter turn leaves the page taller
        // than it is wide.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).optionsMenu.findItem(android.view.Menu.NONE))
        waitFor("rotated") { shown(activity)!!.let { it.width < it.height } }
    }

    @Test
    fun untrimmableCornersKeepTheCropViewWithoutRotate() {
        val activity = open()
        // The second and third corners are swapped, so the edges cross. The crop is refused with a
        // toast, the crop view stays and rotate is hidden.
        cropView(activity).setRegion(floatArrayOf(80f, 60f, 320f, 240f, 320f, 60f, 80f, 240f), 1f)
        activity.findViewById<View>(R.id.crop_button).performClick()
        assertEquals(app.getString(R.string.bound_trim_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertFalse(shadowOf(activity).optionsMenu.findItem(android.view.Menu.NONE).isVisible)
    }

    @Test
    fun filtersOfferedAsAllowedChangeThePage() {
        val activity = open(extras = { putExtra("mediaplus_enable", true).putExtra("allowed_filters", "auto,gray,blackwhite") })
        crop(activity)
        val menu = shadowOf(activity).optionsMenu
        // allowed_filters limits the visible items of group 1 to ids 1, 5 and 6, in menu order,
        // and id 6 is chosen next.
        assertEquals(listOf(1, 5, 6), (0 until menu.size()).map { menu.getItem(it) }.filter { it.groupId == 1 && it.isVisible }.map { it.itemId })
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(6))
        // the screen is drawn while the filter runs (the main looper held back): the page on it stays drawable
        val screen = activity.window.decorView
        // Draws ten times, 50 ms apart, while the filter works; drawing a recycled bitmap would
        // throw.
        repeat(10) { Thread.sleep(50); screen.draw(Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888))) }
        waitFor("black and white") {
            // Every 7th pixel on the middle row must be near black or near white, with red below
            // 40 or above 215.
            shown(activity)!!.let { b -> !b.isRecycled && (0 until b.width step 7).all { x -> b.getPixel(x, b.height / 2).let { Color.red(it) < 40 || Color.red(it) > 215 } } }
        }
    }

    @Test
    fun saveReturnsOutputJpgWithTheBlurFlag() {
        val activity = open(extras = { putExtra("is_blur_detect_enable", true).putExtra("compression_size", 60) })
        crop(activity)
        activity.findViewById<View>(R.id.save_button).performClick()
        // Save finishes at once, and the result Uri ends in output.jpg.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("output.jpg", result.data!!.lastPathSegment)
        // Because the default here is true, the flag has to be present and false for the sharp
        // page.
        assertFalse(result.getBooleanExtra("isBlurImage", true))
        val jpeg = app.contentResolver.openInputStream(result.data!!)!!.use { BitmapFactory.decodeStream(it) }
        assertTrue(abs(jpeg.width - 240) <= 8)

        // A blurred page under the same settings sets isBlurImage to true.
        val blurred = open(page(File(app.filesDir, "in/blurred.jpg"), blurred = true), extras = { putExtra("is_blur_detect_enable", true) })
        crop(blurred)
        blurred.findViewById<View>(R.id.save_button).performClick()
        assertTrue(shadowOf(blurred).resultIntent.getBooleanExtra("isBlurImage", false))
    }

    @Test
    fun cancelReturnsNothingAndClearsTheTemporaryFiles() {
        val controller = Robolectric.buildActivity(EditPictureActivity::class.java,
            Intent(app, EditPictureActivity::class.java).setData(Uri.fromFile(page(File(app.filesDir, "in/picture.jpg")))))
        val activity = controller.setup().get()
        waitFor("the border") { cropView(activity).getRegion(false) != null }
        // Opening leaves .tmp files in cacheDir. Cancel returns RESULT_CANCELED, and destroying
        // the activity removes the files.
        assertTrue(app.cacheDir.listFiles()!!.any { it.name.endsWith(".tmp") })
        activity.findViewById<View>(R.id.cancel_button).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        controller.destroy()
        idle()
        assertFalse(app.cacheDir.listFiles()!!.any { it.name.endsWith(".tmp") })
    }
}
