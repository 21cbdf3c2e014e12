/*
 * Wraps the given context in a scope; CoroutineScope adds a Job only when the context has none, so
 * a supervisor job passed in is kept.
 */
package app.di;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/** The application-wide coroutine scope the video recorder works in. */
public final class SettingsModule {
    private SettingsModule() {
    }

    public static CoroutineScope provideSettings(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }
}
