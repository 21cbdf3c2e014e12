/* Stand-in for the camera (CameraX is not served here and a camera is a device): see StandInCamera. */
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Declares only four of CameraX's control methods.
 */
public interface CameraControl {
    ListenableFuture<Void> enableTorch(boolean on);

    ListenableFuture<Void> setZoomRatio(float ratio);

    ListenableFuture<Integer> setExposureCompensationIndex(int index);

    ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action);
}
