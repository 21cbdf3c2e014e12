/*
 * Keeps up to maxSize released instances in an array used as a stack. release pushes onto the top
 * and acquire pops the most recently released instance, or returns null when the pool is empty.
 */
package pool

import androidx.core.util.Pools

open class InstancePool<T : Any>(maxSize: Int) : Pools.Pool<T> {

    /**
     * A maxSize of zero or less fails at construction.
     */
    private val pool = if (maxSize <= 0) {
        throw IllegalArgumentException(
            "The max pool size must be > 0",
        )
    } else {
        arrayOfNulls<Any>(maxSize)
    }
    private var size = 0

    /**
     * Compares by identity over the filled slots only.
     */
    private fun contains(instance: Any): Boolean {
        repeat(size) { i ->
            if (pool[i] === instance) {
                return true
            }
        }
        return false
    }

    override fun release(instance: T): Boolean {
        if (contains(instance)) {
            throw IllegalStateException(
                "Already in the pool!",
            )
        }
        // When the pool is full the instance is not kept, and false tells the caller so.
        return if (size < pool.size) {
            pool[size] = instance
            size++
            true
        } else {
            false
        }
    }

    override fun acquire(): T? {
        return if (size > 0) {
            --size
            @Suppress("UNCHECKED_CAST") val instance = pool[size] as T
            // Clearing the slot drops the pool's reference to the handed-out instance.
            pool[size] = null
            instance
        } else {
            null
        }
    }
}
