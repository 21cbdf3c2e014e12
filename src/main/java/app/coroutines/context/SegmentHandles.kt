/*
 * Tells the ClosedSegment.get() marker apart from segments, casting anything else to Segment.
 */
package app.coroutines.context

internal object SegmentHandles {

    fun identity(o: Any?): Any? = o

    fun asSegment(o: Any?): Segment = if (isClosed(o)) throw IllegalStateException("Does not contain segment") else o as Segment

    fun isClosed(o: Any?): Boolean = o === ClosedSegment.get()
}
