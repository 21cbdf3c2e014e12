/*
 * Sets the thread-local values of a coroutine context's ThreadContextElements and later puts the
 * old ones back. getState folds the context into 0 for none, the element itself for one, or a
 * count for more. prepareThreadContext turns that into the old values, which restoreThreadContext
 * must be given back.
 */
package app.coroutines.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal val noThreadElements = Symbol("NO_THREAD_ELEMENTS")

// number of original elements in the context
private val updateState: (Any?, CoroutineContext.Element) -> Any? = { state, element ->
    accumulate(state, element)
}

/**
 * Trace: no elements leaves 0; the first sees 0 and becomes the state; the second sees a non-Int,
 * counts from 1 and yields 2; a third yields 3.
 */
private fun accumulate(state: Any?, element: CoroutineContext.Element): Any? {
    if (element is ThreadContextElement<*>) {
        val count = state as? Int ?: 1
        return if (count != 0) count + 1 else element
    }

    return state
}
// finds the first ThreadContextElement
private val contextElementFinder: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? =
    { finder, element ->
        findElement(finder, element)
    }

private fun findElement(
    found: ThreadContextElement<*>?,
    element: CoroutineContext.Element
): ThreadContextElement<*>? =
    if (found != null) found
    else {
        (element as? ThreadContextElement<*>)
    }

// updates each ThreadContextElement and records its old value
private val stateCombiner: (ContextValues, CoroutineContext.Element) -> ContextValues = { state, element ->
    collectElement(state, element)
}

private fun collectElement(o: ContextValues, element: CoroutineContext.Element): ContextValues {
    if (element is ThreadContextElement<*>) {
        val threadElement = element as ThreadContextElement<Any?>
        o.push(threadElement, threadElement.updateThreadContext(o.context))
    }

    return o
}

fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === noThreadElements) return // nothing to do
    if (oldState is ContextValues) {
        oldState.restore(context)
    } else {
        // With a single element, the fold returns the first ThreadContextElement, the one
        // prepareThreadContext updated.
        val element = context.fold(null, contextElementFinder) as ThreadContextElement<Any?>
        element.restoreThreadContext(context, oldState)
    }
}

fun prepareThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null oldState is taken as the count or element, skipping the fold.
    val countOrContext = oldState ?: getState(context)

    return when {
        countOrContext == 0 -> noThreadElements
        countOrContext is Int -> context.fold(ContextValues(context, countOrContext), stateCombiner)
        else -> (countOrContext as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}
fun getState(context: CoroutineContext): Any {
    return context.fold(0, updateState)!!
}
