/*
 * Builds a main-looper handler, made asynchronous through reflection, and keeps it wrapped in
 * field a, which is null if that setup throws.
 */
package f4

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.InvocationTargetException

object f_2 {
    @Volatile
    private var choreographer: Choreographer? = null

    @JvmField
    val a: e_2? = try {
        d_2(a(Looper.getMainLooper(), true))
    } catch (_: Throwable) {
        null
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun a(looper: Looper, async: Boolean): Handler {
        return if (async) {
            Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else {
            Handler(looper)
        }
    }
}
