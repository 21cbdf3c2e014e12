/*
 * Builds an explicit intent from system properties, prepares the grants and the scanner binding,
 * creates the activity, runs its main looper for a while and draws its window into a PNG.
 */
package com.evmetra.camscanner

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import scanner.T4uScannerStandIn
import java.io.File

/**
 * The host's part of starting the app: Robolectric creates the application from the manifest,
 * launches the activity with the intent given by system properties, lets it run and saves a PNG
 * of the screen. Run by the README's start command (-Dtest=StartApp), not by the test suite.
 *   start.activity  class name (default com.evmetra.camscanner.ui.main.EditPictureActivity)
 *   start.action    intent action;  start.data  path or Uri of the data
 *   start.extras    comma-separated key=value (true/false and whole numbers are typed)
 *   start.png       where the screen goes (default target/screen.png)
 * The camera and audio permissions are granted, and the T4U scanner stand-in is registered for the
 * calling package com.example.t4u; the camera stand-in sees -Dcamscanner.camera.picture.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private companion object {
        /**
         * The same calling package is given to the service binding and to the activity, so the two
         * match.
         */
        const val CALLER = "com.example.t4u"
    }

    @Test
    fun start() {
        val name = System.getProperty("start.activity") ?: "com.evmetra.camscanner.ui.main.EditPictureActivity"
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<out Activity>
        val intent = Intent().setClassName("com.evmetra.camscanner", name)
        System.getProperty("start.action")?.takeIf { it.isNotEmpty() }?.let { intent.action = it }
        System.getProperty("start.data")?.takeIf { it.isNotEmpty() }?.let {
            // A value containing :// is parsed as a Uri; anything else is taken as a file path,
            // made absolute against the working directory.
            intent.data = if (it.contains("://")) Uri.parse(it) else Uri.fromFile(File(it).absoluteFile)
        }
        // Entries without = are dropped, and limit 2 keeps any later = inside the value. For
        // example, a=true,b=60,c=x gives a Boolean true, an Int 60 and the String x.
        System.getProperty("start.extras")?.split(',')?.filter { it.contains('=') }?.forEach {
            val (key, value) = it.split('=', limit = 2)
            when {
                value == "true" || value == "false" -> intent.putExtra(key, value.toBoolean())
                value.toIntOrNull() != null -> intent.putExtra(key, value.toInt())
                else -> intent.putExtra(key, value)
            }
        }
        // The host's part: the device grants the camera, and the T4U scanner app is installed.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val scanner = Robolectric.setupService(T4uScannerStandIn::class.java).onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.evmetra.START_T4U_SCAN").setPackage(CALLER), ComponentName(app, T4uScannerStandIn::class.java), scanner
        )
        val controller = Robolectric.buildActivity(type, intent)
        // Set before setup so the activity sees the caller while it is created.
        shadowOf(controller.get()).setCallingPackage(CALLER)
        val activity = controller.setup().get()
        // Each round advances 50 ms of looper time and sleeps 25 ms of real time for background
        // work, giving 2 s on the looper in all.
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(25) }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // A relative path resolves against the working directory.
        val out = File(System.getProperty("start.png") ?: "target/screen.png").absoluteFile
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("started ${activity.javaClass.name}; screen saved to $out")
    }
}
