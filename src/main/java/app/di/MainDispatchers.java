/*
 * Returns Dispatchers.Main, which runs work on the Android main thread; every call gives the same
 * instance.
 */
package app.di;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** The dispatcher of the main thread. */
public abstract class MainDispatchers {
    public static CoroutineDispatcher mainDispatcher() {
        return Dispatchers.getMain();
    }
}
