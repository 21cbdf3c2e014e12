/*
 * Robolectric tests of VideoActivity. Each launch grants camera and audio, prepares the target
 * video.mp4 under filesDir, passes its FileProvider Uri in ClipData, and waits for the private
 * camera field. A recording is started with the second image and stopped with the third after half
 * a second of looper time. The test then waits until the file has bytes and the capture button
 * shows. The same play button acts as retake or close depending on whether a recording is on
 * screen.
 */
package com.evmetra.camscanner.ui.video

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import androidx.camera.core.Camera
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import app.base.IdRes
import com.evmetra.camscanner.R
import com.evmetra.camscanner.TestPages.idle
import com.evmetra.camscanner.TestPages.resetFileProvider
import com.evmetra.camscanner.TestPages.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val output = File(app.filesDir, "Pictures/video.mp4")

    private lateinit var controller: org.robolectric.android.controller.ActivityController<VideoActivity>

    private fun launch(grant: Boolean = true): VideoActivity {
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        resetFileProvider()
        output.parentFile!!.mkdirs()
        // Truncating to zero bytes means output.length() > 0 can only come from this test's own
        // recording.
        output.writeBytes(ByteArray(0))
        val intent = Intent(app, VideoActivity::class.java)
        intent.clipData = ClipData.newRawUri(null, FileProvider.getUriForFile(app, "com.evmetra.camscanner.fileprovider", output))
        controller = Robolectric.buildActivity(VideoActivity::class.java, intent).setup()
        val activity = controller.get()
        if (grant) waitFor("bound camera") { camera(activity) != null }
        return activity
    }

    private fun camera(activity: VideoActivity) =
        VideoActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(activity) as Camera?

    private fun click(activity: VideoActivity, id: Int) = activity.findViewById<View>(id).performClick()

    private fun record(activity: VideoActivity) {
        click(activity, IdRes.videoSecondImage)
        // The third image showing is the sign that recording has started.
        waitFor("recording") { activity.findViewById<View>(IdRes.videoThirdImage).visibility == View.VISIBLE }
        // Only looper time advances, so the recording lasts 500 ms by the main clock.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        click(activity, IdRes.videoThirdImage)
        waitFor("the recording exported") { output.length() > 0 && activity.findViewById<View>(IdRes.captureButton).visibility == View.VISIBLE }
    }

    @Test
    fun refusedPermissionsToastAndClose() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val activity = launch(grant = false)
        // The test assumes the activity asks with request code 1001, and it answers both
        // permissions as denied.
        activity.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals(app.getString(R.string.permission_denied_message), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun recordingIsCopiedToTheGivenUriPlayedAndAccepted() {
        val activity = launch()
        assertEquals(View.VISIBLE, activity.findViewById<View>(IdRes.cameraPreview).visibility)
        record(activity)
        assertTrue(output.length() > 0)
        // The first image starts playback: it hides itself and shows the video view.
        click(activity, IdRes.videoFirstImage)
        assertEquals(View.GONE, activity.findViewById<View>(IdRes.videoFirstImage).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(IdRes.videoView).visibility)
        // With a recording done, the capture button accepts it and finishes with RESULT_OK.
        click(activity, IdRes.captureButton)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun retakeDeletesTheRecordingAndStartsTheCameraAgain() {
        val activity = launch()
        record(activity)
        // back from another app, the finished recording is still on screen
        controller.pause().stop().start().resume()
        // Runs the work the lifecycle callbacks posted before checking that the finished recording
        // is still shown instead of the preview.
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(IdRes.captureButton).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(IdRes.cameraPreview).visibility)
        // While a recording is shown, this button deletes it and restarts the preview. With
        // nothing recorded, as in the second launch, it finishes the activity.
        click(activity, IdRes.playButton)
        idle()
        assertFalse(activity.isFinishing)
        assertEquals(View.VISIBLE, activity.findViewById<View>(IdRes.cameraPreview).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(IdRes.videoSecondImage).visibility)

        val closing = launch()
        click(closing, IdRes.playButton)
        assertTrue(closing.isFinishing)
    }

    @Test
    fun torchFollowsTheSecondCheckBoxAndGoesOffWhenTheScreenStops() {
        val activity = launch()
        val box = activity.findViewById<CheckBox>(IdRes.secondCheckBox)
        // The click checks the box, which must turn the torch on at once.
        box.performClick()
        assertTrue((camera(activity) as androidx.camera.core.Camera).isTorchOn)
        controller.pause().stop()
        assertFalse((camera(activity) as androidx.camera.core.Camera).isTorchOn)
    }

    @Test
    fun pinchZoomsTheCamera() {
        val activity = launch()
        val t = SystemClock.uptimeMillis()
        // Builds a two-finger event with the fingers 2*gap apart around x=500, and only the gap
        // changes between calls.
        fun pinch(action: Int, gap: Float, time: Long) {
            val props = arrayOf(MotionEvent.PointerProperties().apply { id = 0 }, MotionEvent.PointerProperties().apply { id = 1 })
            val coords = arrayOf(MotionEvent.PointerCoords().apply { x = 500f - gap; y = 200f }, MotionEvent.PointerCoords().apply { x = 500f + gap; y = 200f })
            activity.onTouchEvent(MotionEvent.obtain(t, t + time, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        // The first finger goes down alone at 400,200, as in a real touch, before the second one
        // joins.
        val first = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400f, 200f, 0)
        activity.onTouchEvent(first)
        // The second finger goes down as pointer index 1, encoded in the action's index bits.
        pinch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 10)
        // The gap grows from 100 to 400 in ten moves, so the span goes from 200 to 800 px, a 4x
        // spread. The test asks only for a zoom above 1.5.
        for (i in 1..10) pinch(MotionEvent.ACTION_MOVE, 100f + i * 30, 10L + i * 20)
        assertTrue(camera(activity)!!.cameraInfo.zoomState.value!!.zoomRatio > 1.5f)
    }
}
