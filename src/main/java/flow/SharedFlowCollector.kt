@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package flow

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.withContextUndispatched
import kotlinx.coroutines.internal.threadContextElements

private class SharedFlowCollector<T>(
    flow: FlowCollector<T>,
    private val context: CoroutineContext,
) : FlowCollector<T> {
    // Thread context elements of the target context, computed once and reused on every emit
    private val state = threadContextElements(context)
    /**
     * Built once, so emits don't allocate a new lambda.
     */
    private val collectBlock: suspend (T) -> Unit = { value ->
        flow.emit(value)
    }

    /**
     * Runs the downstream emit in the target context on the current thread, without dispatching.
     */
    override suspend fun emit(value: T) {
        withContextUndispatched(context, value, state, collectBlock)
    }
}
