/*
 * Holds one static method that always returns true; the private constructor forbids instances.
 */
package app.video;

/**
 * Hilt's key provider for VideoViewModel: its presence in the view-model keys.
 */
public final class VideoViewModelFactory {
    private VideoViewModelFactory() {
    }

    public static boolean create() {
        return true;
    }
}
