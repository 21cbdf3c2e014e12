/*
 * Never instantiated; create takes no input and returns the constant true.
 */
package app.crop;

/**
 * Hilt's key provider for CropViewModel: its presence in the view-model keys.
 */
public final class CropViewModelFactory {
    private CropViewModelFactory() {
    }

    public static boolean create() {
        return true;
    }
}
