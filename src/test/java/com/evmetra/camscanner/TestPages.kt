/*
 * Builds JPEG pages for the camera tests and steps Robolectric's paused main looper, so that work
 * posted from background threads gets run while a test waits. A test draws a page into a file,
 * clears FileProvider's static path cache before it asks for a new Uri, and can map such a Uri
 * back to its file in the cache folder. waitFor alternates 50 ms of looper time with short real
 * sleeps until a condition holds or the deadline passes.
 */
package com.evmetra.camscanner

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Test helpers: pictures made on the spot and waiting for the app's background work. */
object TestPages {
    /**
     * A light yellowish page with lines of dark text (its corners at 20% and 80% of each side:
     * 80,60 and 320,240 for 400x300) on a dark blue background, as JPEG; blurred, it is drawn at
     * an eighth of the size and scaled up.
     */
    fun page(file: File, width: Int = 400, height: Int = 300, blurred: Boolean = false): File {
        var bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.rgb(30, 50, 90))
            drawRect(width * 0.2f, height * 0.2f, width * 0.8f, height * 0.8f, Paint().apply { color = Color.rgb(245, 238, 210) })
            val ink = Paint().apply { color = Color.rgb(20, 20, 60); strokeWidth = 2f }
            var y = height * 0.25f
            // The text lines are 6 px apart across the middle half: for height 300, y runs 75, 81,
            // and so on up to 219, which gives 25 lines.
            while (y < height * 0.75f) { drawLine(width * 0.25f, y, width * 0.75f, y, ink); y += 6f }
        }
        if (blurred) {
            // Integer division makes 400x300 shrink to 50x37, and filtering on the way back up to
            // 400x300 smears every edge.
            bitmap = Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(bitmap, width / 8, height / 8, true), width, height, true)
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file
    }

    /** The scan file a FileProvider Uri of the scan folder names. */
    fun fileOf(uri: android.net.Uri) = File(
        androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir,
        "Pictures/" + uri.path!!.removePrefix("/cache_pictures/"),
    )

    /** FileProvider keeps its paths in a static cache; each Robolectric test has other folders. */
    fun resetFileProvider() {
        // The private static field is read by name, so a library without it makes getDeclaredField
        // throw NoSuchFieldException.
        val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
        cache.isAccessible = true
        (cache.get(null) as MutableMap<*, *>).clear()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper, its clock 50 ms on a turn, until the condition holds (background work runs meanwhile). */
    fun waitFor(what: String, seconds: Int = 10, condition: () -> Boolean) {
        // The deadline is in wall-clock time, not looper time, because the background work runs on
        // real threads.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            if (condition()) return
            // The real sleep lets other threads post their results before the next looper turn.
            Thread.sleep(20)
        }
        // A last full idle runs anything posted just before the deadline, so the final check sees
        // it.
        idle()
        assertTrue("timed out waiting for $what", condition())
    }
}
