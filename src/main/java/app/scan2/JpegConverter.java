/*
 * Contract for copying a list of images to JPEG files, reporting through a listener.
 */
package app.scan2;

import android.content.Intent;

import java.util.List;

public interface JpegConverter {
    Object copy(List list, Intent intent, LoadListener loadListener);
}
