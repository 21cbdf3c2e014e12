/* Stand-in for the camera (CameraX is not served here and a camera is a device): see StandInCamera. */
package androidx.camera.core;

import android.util.Range;

/**
 * Lacks CameraX's compensation step and supported-flag queries.
 */
public final class ExposureState {
    private final Range<Integer> range;
    private final int index;

    ExposureState(Range<Integer> range, int index) {
        this.range = range;
        this.index = index;
    }

    public Range<Integer> getExposureCompensationRange() {
        return range;
    }

    public int getExposureCompensationIndex() {
        return index;
    }
}
