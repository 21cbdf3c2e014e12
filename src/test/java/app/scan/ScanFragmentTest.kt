/*
 * Checks how the scan screen obtains a page and which screen follows. A page can come from the app
 * camera, the system camera, the gallery or a bound T4U scanner service. Each test launches the
 * edit activity with extras, reads the activity started for a result, writes a picture where that
 * request says and feeds the result back through the shadow activity. Waits poll the fragment
 * under the CURRENT_FRAGMENT_TAG tag until the crop screen or the page list replaces the scan
 * screen. setUp resets the file provider before every test.
 */
package app.scan

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ApplicationProvider
import app.crop.CropFragment
import app.fileedit.FileEditFragment
import com.evmetra.camscanner.R
import com.evmetra.camscanner.TestPages.fileOf
import com.evmetra.camscanner.TestPages.idle
import com.evmetra.camscanner.TestPages.page
import com.evmetra.camscanner.TestPages.resetFileProvider
import com.evmetra.camscanner.TestPages.waitFor
import com.evmetra.camscanner.ui.camera.CameraSurfaceActivity
import com.evmetra.camscanner.ui.main.EditPictureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import scanner.T4uScannerStandIn
import kotlinx.coroutines.launch
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScanFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() = resetFileProvider()

    /**
     * The calling package has to be set before setup, because the activity is created during
     * setup. The looper is then idled so the first camera or picker request is already queued.
     */
    private fun launch(intent: Intent = Intent(), caller: String? = null): EditPictureActivity {
        val controller = Robolectric.buildActivity(EditPictureActivity::class.java, intent)
        caller?.let { shadowOf(controller.get()).setCallingPackage(it) }
        return controller.setup().get().also { idle() }
    }

    private fun shown(activity: EditPictureActivity) = activity.supportFragmentManager.findFragmentByTag("CURRENT_FRAGMENT_TAG")

    @Test
    fun appCameraPhotoIsCopiedAndOpensTheCropScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = launch(Intent().putExtra("use_custom_camera", true).putExtra("corner_detection_enable", true))
        // App camera mode starts the in-app camera and passes corner_detection_enable through to
        // it.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CameraSurfaceActivity::class.java.name, started.intent.component!!.className)
        assertTrue(started.intent.getBooleanExtra("corner_detection_enable", false))
        // The photo's location comes from the request's clip data, and page writes a picture there
        // before the result arrives.
        val photo = page(fileOf(started.intent.clipData!!.getItemAt(0).uri))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitFor("crop screen") { shown(activity) is CropFragment }
        // The scan screen writes an oriented_ copy beside the photo.
        waitFor("the oriented copy") { File(photo.parent, "oriented_" + photo.name).exists() }
    }

    @Test
    fun appCameraPhotoInEditModeOpensThePageList() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // edit_mode sends the captured photo to the page list instead of the crop screen.
        val activity = launch(Intent().putExtra("use_custom_camera", true).putExtra("edit_mode", true))
        val started = shadowOf(activity).nextStartedActivityForResult
        page(fileOf(started.intent.clipData!!.getItemAt(0).uri))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitFor("page list") { shown(activity) is FileEditFragment }
    }

    @Test
    fun systemCameraIsAskedAndNoCameraAppClosesWithAToast() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // When no app resolves ACTION_IMAGE_CAPTURE, the launch shows the no_camera_app toast and
        // finishes.
        val none = launch()
        assertEquals(app.getString(R.string.no_camera_app), ShadowToast.getTextOfLatestToast())
        assertTrue(none.isFinishing)

        val resolve = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "Camera" } }
        // Registering a resolver for the capture action lets the second launch hand off to it.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), resolve)
        val activity = launch()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.action)
        page(fileOf(started.intent.clipData!!.getItemAt(0).uri))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitFor("crop screen") { shown(activity) is CropFragment }
    }

    @Test
    fun galleryPickIsConvertedIntoTheScanFolderAndOpensThePageList() {
        // The gallery picture lives outside the scan folder, and the pick is copied into
        // cacheDir/Pictures/scan as a .jpeg.
        val picked = page(File(app.filesDir, "gallery/picked.jpg"))
        val activity = launch(Intent().putExtra("picker_mode", true))
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitFor("page list") { shown(activity) is FileEditFragment }
        val copies = File(app.cacheDir, "Pictures/scan").listFiles().orEmpty().filter { it.extension == "jpeg" }
        assertTrue(copies.isNotEmpty())

        // In the second part, copyScannedUris is collected to its end with an empty intent and the
        // picker request is then cancelled. The activity must either finish or leave the scan
        // screen.
        val empty = launch(Intent().putExtra("picker_mode", true))
        var copied = false
        // The collection runs on the activity's lifecycle scope, and copied turns true only once
        // the flow completes.
        empty.lifecycleScope.launch {
            ViewModelProvider(shown(empty)!!)[ScanViewModel::class.java].copyScannedUris(listOf(Uri.fromFile(picked)), Intent()).collect {}
            copied = true
        }
        waitFor("the copy's flow to end") { copied }
        val request = shadowOf(empty).nextStartedActivityForResult
        shadowOf(empty).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        waitFor("closing on an empty pick") { empty.isFinishing || shown(empty) !is ScanFragment }
    }

    @Test
    fun t4uScannerPageOpensTheCropScreenAndAnAbortCloses() {
        val binder = Robolectric.setupService(T4uScannerStandIn::class.java).onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.evmetra.START_T4U_SCAN").setPackage("com.example.t4u"), ComponentName(app, T4uScannerStandIn::class.java), binder
        )
        val activity = launch(Intent().putExtra("t4u_scan", true), "com.example.t4u")
        waitFor("crop screen after the scan") { shown(activity) is CropFragment }

        // nextStatus is static, so finally puts it back; otherwise later tests would see an
        // aborted scan.
        T4uScannerStandIn.nextStatus = "SCAN_ABORTED"
        try {
            val aborted = launch(Intent().putExtra("t4u_scan", true), "com.example.t4u")
            waitFor("aborted status") {
                (shown(aborted) as ScanFragment).view?.findViewById<android.widget.TextView>(R.id.textView)?.text ==
                    app.getString(R.string.scan_aborted)
            }
            // Advances two seconds of looper time so the delayed close after the abort message
            // runs.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
            assertTrue(aborted.isFinishing)
        } finally {
            T4uScannerStandIn.nextStatus = "scan_completed"
        }
    }

    @Test
    fun rebuiltViewHandlesACompletedScanOnce() {
        val activity = launch(Intent().putExtra("picker_mode", true))
        val scan = shown(activity)!!
        // Detach and attach destroy and recreate the scan screen's view while keeping the fragment
        // and its view model.
        scan.parentFragmentManager.beginTransaction().detach(scan).commitNow()
        scan.parentFragmentManager.beginTransaction().attach(scan).commitNow()
        var crops = 0
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                if (f is CropFragment) crops++
            }
        }, false)
        // The handler belongs to the view model, so it outlives the rebuilt view. The message data
        // carries the scan status.
        val handler = ViewModelProvider(scan)[ScanViewModel::class.java].messageHandler
        handler.sendMessage(Message.obtain(handler, 0).apply { data = Bundle().apply { putString("t4u_scan_status", "scan_completed") } })
        waitFor("the crop screen") { shown(activity) is CropFragment }
        idle()
        // Exactly one crop screen is created for the single completed message.
        assertEquals(1, crops)
        // No page file was written, so the crop screen closes the activity.
        waitFor("the crop screen closing on the page that was never written") { activity.isFinishing }
    }

    @Test
    fun refusedCameraPermissionToastsAndCloses() {
        val activity = launch()
        // Without a granted camera permission, launch requests it, and the denial is fed back by
        // hand.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0])
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals(app.getString(R.string.camera_permission_denied), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
