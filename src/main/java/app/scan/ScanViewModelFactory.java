/*
 * Holds one static method that always returns true; the private constructor forbids instances.
 */
package app.scan;

/**
 * Hilt's key provider for ScanViewModel: its presence in the view-model keys.
 */
public final class ScanViewModelFactory {
    private ScanViewModelFactory() {
    }

    public static boolean create() {
        return true;
    }
}
