/*
 * A single callback: whatever the implementer draws on the given Canvas appears for that frame.
 */
package render;

import android.graphics.Canvas;

/**
 * Draws over the camera preview when the render view is drawn.
 */
public interface RenderListener {
    void onRender(Canvas canvas);
}
