package app.coroutines.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal class ContextValues(
    @JvmField
    val context: CoroutineContext,
    count: Int
) {
    /**
     * Number of elements accumulated so far.
     */
    private var size = 0

    /**
     * Old values returned by updateThreadContext, in push order.
     */
    private val values = arrayOfNulls<Any>(count)

    /**
     * Elements added via [push], matching the entries in [values].
     */
    private val elements = arrayOfNulls<ThreadContextElement<Any?>>(count)

    /**
     * Call this at most count times. The arrays are sized once, so an extra push overflows.
     */
    fun push(element: ThreadContextElement<Any?>, value: Any?) {
        values[size] = value
        elements[size] = element
        size++
    }

    /**
     * Undoes the updates in reverse push order. Every slot must have been pushed, or the !!
     * throws.
     */
    fun restore(context: CoroutineContext) {
        for (i in elements.size - 1 downTo 0) {
            val element  = elements[i]!!
            element.restoreThreadContext(context, values[i])
        }
    }
}
