/*
 * Contract for cropping a captured image into a result file, reporting through a listener.
 */
package app.scan2;

import android.content.Intent;


public interface ScanImageProcessor {
    Object processImage(String captureFile, String progressFile, int[] point, Intent intent, LoadListener loadListener);
}
