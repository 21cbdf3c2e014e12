/*
 * Contract for suspending initialisation that receives an action as a Function2.
 */
package datastore;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;

public interface DataInitializer {
    Object migrate(Function2 action, Continuation continuation);
}
