/*
 * Robolectric tests of CameraSurfaceActivity. Each launch grants or withholds the camera
 * permission, hands the activity a FileProvider Uri for scan_1.jpeg in ClipData, and waits until
 * its private camera and controls fields are set. A test picks the picture the camera sees through
 * a system property, shoots it with the capture button, and reads it back from the output file or
 * from the review ImageView's bitmap. Private fields are read by reflection, so renaming them in
 * the activity breaks these tests with NoSuchFieldException.
 */
package com.evmetra.camscanner.ui.camera

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.app.AlertDialog
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import app.camera.FrameManager
import app.capture.CaptureViewModel
import app.base.IdRes
import app.binding.CameraControlsBinding
import com.evmetra.camscanner.R
import com.evmetra.camscanner.TestPages.idle
import com.evmetra.camscanner.TestPages.page
import com.evmetra.camscanner.TestPages.resetFileProvider
import androidx.core.content.FileProvider
import com.evmetra.camscanner.TestPages.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraSurfaceActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * This is the file behind the Uri passed in every launch: the photo lands here, and tests
     * check its size and pixels.
     */
    private val output = File(app.cacheDir, "Pictures/scan/scan_1.jpeg")
    private lateinit var controller: ActivityController<CameraSurfaceActivity>

    @After
    fun noPicture() {
        // The property is JVM-wide, so a picture set by one test would otherwise reach the next
        // test's camera.
        System.clearProperty("camscanner.camera.picture")
    }

    private fun launch(grant: Boolean = true, extras: Intent.() -> Unit = {}): CameraSurfaceActivity {
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        output.parentFile!!.mkdirs()
        val intent = Intent(app, CameraSurfaceActivity::class.java).apply(extras)
        // This must run before getUriForFile, because each Robolectric test has new folders and a
        // cached path from the previous test would point at the old one.
        resetFileProvider()
        intent.clipData = ClipData.newRawUri(null, FileProvider.getUriForFile(app, "com.evmetra.camscanner.fileprovider", output))
        controller = Robolectric.buildActivity(CameraSurfaceActivity::class.java, intent).setup()
        val activity = controller.get()
        // Polls for up to 10 s, since the camera and the controls may not be set yet when setup
        // returns. A refused launch skips the wait.
        if (grant) waitFor("bound camera") { camera(activity) != null && controls(activity) != null }
        return activity
    }

    /**
     * The unchecked cast gives null while the field is unset. A field of the wrong type only fails
     * where the value is used.
     */
    private fun <T> field(activity: CameraSurfaceActivity, name: String): T? =
        CameraSurfaceActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(activity) as T?

    private fun camera(activity: CameraSurfaceActivity) = field<Camera>(activity, "camera")
    private fun controls(activity: CameraSurfaceActivity) = field<CameraControlsBinding>(activity, "controls")
    /**
     * Null until a photo has been shown, which is the condition shoot waits on.
     */
    private fun review(activity: CameraSurfaceActivity) = (activity.findViewById<ImageView>(IdRes.imageView).drawable as? BitmapDrawable)?.bitmap

    /** The camera sees a picture whose left half is red and right half blue. */
    private fun halves(): Bitmap {
        val picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        // Columns 0 to 199 are red and 200 to 399 blue, set through 120 000 setPixel calls.
        for (x in 0 until 400) for (y in 0 until 300) picture.setPixel(x, y, if (x < 200) Color.RED else Color.BLUE)
        val file = File(app.filesDir, "seen.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // PNG is lossless, so the exact colours reach the camera unchanged.
        System.setProperty("camscanner.camera.picture", file.path)
        return picture
    }

    private fun shoot(activity: CameraSurfaceActivity) {
        controls(activity)!!.captureButton.performClick()
        waitFor("the review") { review(activity) != null }
    }

    @Test
    fun opensOnTheBackCameraAndARefusedPermissionCancels() {
        val activity = launch()
        assertEquals(CameraSelector.LENS_FACING_BACK, (camera(activity) as androidx.camera.core.Camera).selector.lensFacing)
        assertTrue((activity.findViewById<ImageView>(IdRes.previewView).drawable) != null)

        // Denied before a launch that also skips the grant, so the activity has to ask.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val refused = launch(grant = false)
        // Answers the activity's own request with its request code, as the system dialog would,
        // denying the one permission.
        val request = shadowOf(refused).lastRequestedPermission
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Runs the posted work so the toast and finish happen before the asserts.
        idle()
        assertEquals(app.getString(R.string.camera_permission_denied), ShadowToast.getTextOfLatestToast())
        assertTrue(refused.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).resultCode)
    }

    @Test
    fun photoIsSavedToTheGivenUriShownAndReturned() {
        // The camera sees a 400x300 page, which the saved photo's size is checked against.
        page(File(app.filesDir, "seen.jpg"))
        System.setProperty("camscanner.camera.picture", File(app.filesDir, "seen.jpg").path)
        val activity = launch()
        shoot(activity)
        // Decoded from the output file, not the review, so the photo must have been written to the
        // given Uri at its full size.
        val saved = BitmapFactory.decodeFile(output.path)
        assertEquals(400, saved.width)
        assertEquals(300, saved.height)
        assertEquals(View.VISIBLE, controls(activity)!!.doneButton.visibility)
        controls(activity)!!.doneButton.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun watermarkIsDrawnWhenAsked() {
        val seen = halves()
        // The metadata extra together with a location string asks for the watermark.
        val activity = launch { putExtra("enable_metadata_on_picture_display", true).putExtra("last_known_location_key", "52.1,4.5") }
        shoot(activity)
        val saved = BitmapFactory.decodeFile(output.path)
        // Samples every 4th pixel both ways, 100 x 75 = 7500 points, and counts those whose red
        // channel moved by more than 60 from the seen picture. The ±60 margin absorbs JPEG loss,
        // and more than 20 changed points counts as a watermark.
        val changed = (0 until 400 step 4).flatMap { x -> (0 until 300 step 4).map { y -> x to y } }
            .count { (x, y) -> Color.red(saved.getPixel(x, y)) - Color.red(seen.getPixel(x, y)) !in -60..60 }
        assertTrue("pixels changed by the watermark: $changed", changed > 20)
    }

    @Test
    fun retakeDeletesThePhotoAndReturnsToThePreview() {
        val activity = launch()
        // Retake is visible even before any shot. After a shot it deletes the file and brings back
        // the capture button.
        assertEquals(View.VISIBLE, controls(activity)!!.retakeButton.visibility)
        shoot(activity)
        assertTrue(output.exists())
        assertEquals(View.VISIBLE, controls(activity)!!.retakeButton.visibility)
        controls(activity)!!.retakeButton.performClick()
        idle()
        assertFalse(output.exists())
        assertEquals(View.GONE, activity.findViewById<View>(IdRes.imageView).visibility)
        assertEquals(View.VISIBLE, controls(activity)!!.captureButton.visibility)
    }

    @Test
    fun frontCameraPhotoIsShownMirroredAndHasNoFlash() {
        halves()
        val activity = launch()
        // The back lens has a flash, so the button shows. On the front lens it becomes INVISIBLE,
        // which keeps its layout space.
        assertEquals(View.VISIBLE, controls(activity)!!.flashButton.visibility)
        controls(activity)!!.switchCameraButton.performClick()
        idle()
        assertEquals(CameraSelector.LENS_FACING_FRONT, (camera(activity) as androidx.camera.core.Camera).selector.lensFacing)
        assertEquals(View.INVISIBLE, controls(activity)!!.flashButton.visibility)
        shoot(activity)
        // The seen picture is red on the left, so a mirrored review has blue at x=10. Blue above
        // 200 with red below 60 proves the flip.
        val shown = review(activity)!!
        val left = shown.getPixel(10, shown.height / 2)
        assertTrue(Color.blue(left) > 200 && Color.red(left) < 60)
    }

    @Test
    fun flashMenuSetsTheModeAndTheTorch() {
        val activity = launch()
        val c = controls(activity)!!
        // Each pick from the flash menu closes it, so the button is clicked again before the next
        // choice.
        c.flashButton.performClick()
        assertEquals(View.VISIBLE, c.flashMenu.root.visibility)
        c.flashMenu.flashOn.performClick()
        assertEquals(View.GONE, c.flashMenu.root.visibility)
        assertEquals(ImageCapture.FLASH_MODE_ON, field<ImageCapture>(activity, "imageCapture")!!.flashMode)
        c.flashButton.performClick()
        // Always-on is checked through the torch rather than the capture flash mode. Choosing off
        // afterwards must turn the torch off as well as set FLASH_MODE_OFF.
        c.flashMenu.flashAlwaysOn.performClick()
        assertTrue((camera(activity) as androidx.camera.core.Camera).isTorchOn)
        c.flashButton.performClick()
        c.flashMenu.flashOff.performClick()
        assertFalse((camera(activity) as androidx.camera.core.Camera).isTorchOn)
        assertEquals(ImageCapture.FLASH_MODE_OFF, field<ImageCapture>(activity, "imageCapture")!!.flashMode)
    }

    @Test
    fun exposureProgressMapsOntoTheCompensationRange() {
        val activity = launch()
        val c = controls(activity)!!
        c.exposureToggle.performClick()
        assertEquals(View.VISIBLE, c.exposureSeekBar.visibility)
        // 24 steps cover the camera's compensation range of -12..12, so progress p maps to index p
        // - 12, and 18 gives 6. Setting progress in code still fires the seek bar listener, and
        // the activity has to act on it.
        assertEquals(24, c.exposureSeekBar.max)
        c.exposureSeekBar.progress = 18
        assertEquals(6, camera(activity)!!.cameraInfo.exposureState.exposureCompensationIndex)
        assertEquals("6", c.exposureText.text.toString())
    }

    @Test
    fun tapFocusesThereAndTheHighlightGoesAfterASecond() {
        val activity = launch()
        val preview = activity.findViewById<View>(IdRes.previewView)
        val t = SystemClock.uptimeMillis()
        // A single down event at 100,120 in the preview's own coordinates is enough to start
        // focusing there.
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 120f, 0))
        val focus = (camera(activity) as androidx.camera.core.Camera).lastFocus!!.point
        assertEquals(100f / preview.width, focus.x, 0.001f)
        // Takes the focus view's first declared boolean field as its highlight flag.
        // getDeclaredFields promises no order, so another boolean field in that view can make this
        // read the wrong one.
        val highlighted = { controls(activity)!!.focusView.let { v -> v.javaClass.declaredFields.first { it.type == Boolean::class.javaPrimitiveType }.apply { isAccessible = true }.getBoolean(v) } }
        assertTrue(highlighted())
        // 1100 ms of looper time passes the one-second delay with 100 ms to spare, and no real
        // time is spent.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100))
        assertFalse(highlighted())
    }

    @Test
    fun steadyPageIsDetectedAndTheCountdownTakesThePhoto() {
        page(File(app.filesDir, "seen.jpg"))
        System.setProperty("camscanner.camera.picture", File(app.filesDir, "seen.jpg").path)
        // Turns on corner and shake detection with an auto-capture timeout of 1, the case where a
        // steady page leads to a countdown and a photo without a tap.
        val activity = launch {
            putExtra("corner_detection_enable", true).putExtra("shake_detector_enable", true).putExtra("auto_capture_timeout", 1)
        }
        waitFor("a stable page", seconds = 20) {
            controls(activity)!!.statusCard.message.text == app.getString(R.string.border_stable)
        }
        // The countdown shows as an AlertDialog, and the activity then finishes by itself.
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
        waitFor("the countdown's photo", seconds = 20) { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(400, BitmapFactory.decodeFile(output.path).width)
    }

    @Test
    fun aFrameRequestBeforeAnyFrameLeavesDetectionOpen() {
        val activity = launch()
        // A fresh ViewModelStore yields a new CaptureViewModel, not the activity's own, built with
        // the activity's factory and extras.
        val model = ViewModelProvider(ViewModelStore(), activity.defaultViewModelProviderFactory, activity.defaultViewModelCreationExtras)[CaptureViewModel::class.java]
        // The FrameManager has been given no frame yet, and the callback does nothing.
        model.processFrame(FrameManager(400, 300, View(app), 10)) {}
        // A real sleep, since processing may run on another thread. capturing must still be false
        // afterwards so that later frames can start detection.
        Thread.sleep(300)
        assertFalse(model.capturing)
    }

    @Test
    fun rotationRelaysTheControlsWithoutRecreating() {
        val activity = launch()
        val before = controls(activity)
        // The activity handles the orientation change itself, so the controller keeps the same
        // instance while the controls are inflated anew.
        controller.configurationChange(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        idle()
        assertSame(activity, controller.get())
        assertNotSame(before, controls(activity))
        // The parent must hold exactly five children after the relayout, so a second set of views
        // added without removing the first would raise the count.
        assertEquals(1, activity.findViewById<View>(IdRes.previewView).let { (it.parent as android.view.ViewGroup).childCount - 4 })
    }
}
