package datastore;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;
import kotlin.collections.CollectionsKt;

import java.util.List;

public final class DataStoreFactory {
    public static final DataStoreFactory INSTANCE = new DataStoreFactory();

    private DataStoreFactory() {
    }

    // The passed corruption handler is used; without one a new s0.a_2 handler is supplied.
    public final DataStore create(Serializer serializer, s0.b_2 corruptionHandler, List migrations, CoroutineScope scope, Function0 produceFile) {
        // The migrations list becomes a single initializer before it is handed to FileDataStore
        // along with the scope.
        return new FileDataStore(produceFile, serializer, l_2.d(MigrationInitializer.Companion.getInitializer(migrations)), corruptionHandler != null ? corruptionHandler : new s0.a_2(), scope);
    }
}
