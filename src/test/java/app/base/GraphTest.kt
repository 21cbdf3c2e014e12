/*
 * Starts EditPictureActivity with an empty Intent under Robolectric and checks what is built
 * behind it: the application class, the first screen shown, and that each ViewModel type can be
 * obtained. Both tests idle the main looper after setup, so work posted to the main thread has run
 * before the fragment is looked up by CURRENT_FRAGMENT_TAG.
 */
package app.base

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.capture.CaptureViewModel
import app.crop.CropViewModel
import app.editor.ImageEditViewModel
import app.enhance.EnhanceViewModel
import app.fileedit.ScannedFilesViewModel
import app.scan.ScanFragment
import app.scan.ScanViewModel
import com.evmetra.camscanner.CamscannerApplication
import com.evmetra.camscanner.ui.main.EditPictureActivity
import editpicture.EditPictureViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import video.ui.VideoViewModel

@RunWith(RobolectricTestRunner::class)
class GraphTest {
    @Test
    fun plainIntentStartsTheAppAndShowsTheScanScreen() {
        assertTrue(RuntimeEnvironment.getApplication() is CamscannerApplication)
        val activity = Robolectric.buildActivity(EditPictureActivity::class.java, Intent()).setup().get()
        // Runs what the activity posted to the main thread, so the first fragment is in place for
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("CURRENT_FRAGMENT_TAG")
        assertTrue(fragment is ScanFragment)
    }

    @Test
    fun everyViewModelComesFromTheHiltFactory() {
        val activity = Robolectric.buildActivity(EditPictureActivity::class.java, Intent()).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment: Fragment = activity.supportFragmentManager.findFragmentByTag("CURRENT_FRAGMENT_TAG")!!
        val provider = ViewModelProvider(fragment)
        val types = listOf<Class<out ViewModel>>(
            CaptureViewModel::class.java, CropViewModel::class.java, EnhanceViewModel::class.java,
            ScanViewModel::class.java, ImageEditViewModel::class.java, ScannedFilesViewModel::class.java,
            VideoViewModel::class.java,
        )
        // Comparing classes means each request must succeed and return exactly that type, not a
        // subclass; all are asked for in the fragment's scope.
        types.forEach { assertEquals(it, provider[it].javaClass) }
        // EditPictureViewModel needs a cache and a FolderManager in its constructor, so getting it
        // in the activity's scope shows that the default factory there can supply them.
        assertEquals(EditPictureViewModel::class.java, ViewModelProvider(activity)[EditPictureViewModel::class.java].javaClass)
    }
}
