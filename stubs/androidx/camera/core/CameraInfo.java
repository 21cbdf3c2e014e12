/* Stand-in for the camera (CameraX is not served here and a camera is a device): see StandInCamera. */
package androidx.camera.core;

import androidx.lifecycle.LiveData;

/**
 * Only four of CameraX's camera queries.
 */
public interface CameraInfo {
    boolean hasFlashUnit();

    ExposureState getExposureState();

    LiveData<CameraState> getCameraState();

    LiveData<ZoomState> getZoomState();
}
