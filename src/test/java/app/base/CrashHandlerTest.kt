/*
 * Checks CrashHandler end to end on a real thread. The thrown exception must be written to a
 * report and still be handed on to the lambda given as the second argument.
 */
package app.base

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CrashHandlerTest {
    @Test
    fun uncaughtExceptionWritesReportAndReachesPreviousHandler() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        var reached: Throwable? = null
        // The lambda records what reaches it, and the test requires the identical throwable.
        val handler = CrashHandler(context) { _, e -> reached = e }
        val crash = IllegalStateException("boom")
        val thread = Thread { throw crash }
        thread.uncaughtExceptionHandler = handler
        thread.start()
        // join makes the thread, and with it the uncaught-exception handling, finish before the
        // checks.
        thread.join()

        assertSame(crash, reached)
        // orEmpty turns an absent folder into zero files, so the size check fails instead of
        // throwing.
        val logs = File(context.getExternalFilesDir(null), "CrashLogs").listFiles().orEmpty()
        assertTrue(logs.size == 1 && logs[0].name.startsWith("log_"))
        val report = logs[0].readText()
        // The report must hold the message, a TRACE marker and the app's package line.
        assertTrue(report.contains("boom") && report.contains(" TRACE ") && report.contains("Package: com.evmetra.camscanner"))
    }
}
