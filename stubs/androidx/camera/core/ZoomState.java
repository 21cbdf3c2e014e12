/* Stand-in for the camera (CameraX is not served here and a camera is a device): see androidx.camera.core.StandInCamera. */
package androidx.camera.core;

public final class ZoomState {
    private final float zoomRatio;

    ZoomState(float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    public float getZoomRatio() {
        return zoomRatio;
    }

    /**
     * The limits are fixed at 1 and 8; CameraX reports the camera's own range.
     */
    public float getMinZoomRatio() {
        return 1f;
    }

    public float getMaxZoomRatio() {
        return 8f;
    }
}
