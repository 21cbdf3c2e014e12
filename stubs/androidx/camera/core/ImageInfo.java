/* Stand-in for the camera (CameraX is not served here and a camera is a device): see StandInCamera. */
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
