package datastore;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;

public interface DataInitializer {
    /**
     * Takes an action and a continuation and returns an Object result.
     */
    Object migrate(p_2 action, d_2 continuation);
}
