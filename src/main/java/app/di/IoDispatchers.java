/*
 * Returns the shared Dispatchers.IO instance, the same object on every call.
 */
package app.di;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** The dispatcher for file and picture work. */
public abstract class IoDispatchers {
    public static CoroutineDispatcher ioDispatcher() {
        return Dispatchers.getIO();
    }
}
