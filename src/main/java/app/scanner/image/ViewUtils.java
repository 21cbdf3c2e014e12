/*
 * hide uses GONE, so the view also gives up its layout space; show brings it back.
 */
package app.scanner.image;

import android.view.View;

/**
 * Shows and hides views; Kotlin callers use the show/hide extensions over these.
 */
public abstract class ViewUtils {
    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }
}
