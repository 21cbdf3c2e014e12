/*
 * Contract for capturing a view as a bitmap, optionally limited to a rectangle.
 */
package app.scan2;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

public interface ViewSnapshotter {

    Bitmap takeSnapshot(View view, RectF rect);
}
