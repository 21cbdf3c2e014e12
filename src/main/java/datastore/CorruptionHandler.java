/*
 * Contract for suspending handling of a CorruptionException through a coroutine continuation.
 */
package datastore;

import kotlin.coroutines.Continuation;

public interface CorruptionHandler {

    Object handle(CorruptionException corruptionException, Continuation continuation);
}
