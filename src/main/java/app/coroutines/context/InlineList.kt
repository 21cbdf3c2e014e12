/*
 * Keeps a list inline: null means empty, a lone value means one element, and an ArrayList means
 * several.
 */
package app.coroutines.context

import java.util.ArrayList

fun identity(o: Any? = null) = o

fun append(inlineList: Any?, element: Any?): Any? {
    return if (inlineList == null) {
        identity(element)
    } else if (inlineList is ArrayList<*>) {
        (inlineList as ArrayList<Any?>).add(element)
        identity(inlineList)
    } else {
        // A second element wraps both values in a new list.
        val list = ArrayList<Any?>(4)
        list.add(inlineList)
        list.add(element)
        identity(list)
    }
}
