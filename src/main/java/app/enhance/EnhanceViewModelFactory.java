/*
 * No instances can exist; the static create returns true without any condition.
 */
package app.enhance;

/**
 * Hilt's key provider for EnhanceViewModel: its presence in the view-model keys.
 */
public final class EnhanceViewModelFactory {
    private EnhanceViewModelFactory() {
    }

    public static boolean create() {
        return true;
    }
}
