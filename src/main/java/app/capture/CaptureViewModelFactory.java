/*
 * Has a private constructor and a static create that returns true unconditionally.
 */
package app.capture;

/**
 * Hilt's key provider for CaptureViewModel: its presence in the view-model keys.
 */
public final class CaptureViewModelFactory {
    private CaptureViewModelFactory() {
    }

    public static boolean create() {
        return true;
    }
}
