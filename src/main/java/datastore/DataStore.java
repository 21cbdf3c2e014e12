package datastore;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Current data is read through getData and changed by passing a transform to updateData.
 */
public interface DataStore {
    e_2 getData();

    Object updateData(p_2 transform, d_2 continuation);
}
