/*
 * The private constructor keeps it uninstantiated; static create returns true every time it is
 * called.
 */
package app.fileedit;

/**
 * Hilt's key provider for ScannedFilesViewModel: its presence in the view-model keys.
 */
public final class ScannedFilesViewModelFactory {
    private ScannedFilesViewModelFactory() {
    }

    public static boolean create() {
        return true;
    }
}
