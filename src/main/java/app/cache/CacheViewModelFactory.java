/*
 * Cannot be instantiated; its only method, create, returns true on every call and reads nothing.
 */
package app.cache;

/**
 * Hilt's key provider for EditPictureViewModel: its presence in the view-model keys.
 */
public final class CacheViewModelFactory {
    private CacheViewModelFactory() {
    }

    public static boolean create() {
        return true;
    }
}
