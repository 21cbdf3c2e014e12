package app.scan2;

import editing.EditOptions;

import android.net.Uri;
import android.view.ScaleGestureDetector;

import J3.Continuation;
import listeners.ImageListener;

/**
 * Edits and tracks scanned images by Uri. applyEdit is suspending and takes a Continuation.
 */
public interface ImageEditor {
    ScaleGestureDetector getScaleGestureDetector();

    void reset();

    void setListener(ImageListener listener);

    void replaceImage(Uri uri, Uri newUri);

    void removeImage(Uri uri);

    String getImagePath(Uri uri);

    Object applyEdit(int rotation, boolean flag, EditOptions editOptions, Continuation continuation);
}
