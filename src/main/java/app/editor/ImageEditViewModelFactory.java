/*
 * The private constructor blocks instances; create is static and always yields true.
 */
package app.editor;

/**
 * Hilt's key provider for ImageEditViewModel: its presence in the view-model keys.
 */
public final class ImageEditViewModelFactory {
    private ImageEditViewModelFactory() {
    }

    public static boolean create() {
        return true;
    }
}
