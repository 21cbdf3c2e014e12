/*
 * Each call builds a new context; the supervisor job has no parent, and a failing child does not
 * cancel it or its other children.
 */
package app.di;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/** The context of the application-wide coroutine scope: a supervisor job on the IO dispatcher. */
public final class CacheSizeModule {
    private CacheSizeModule() {
    }

    public static CoroutineContext provideCacheSize() {
        return SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO());
    }
}
