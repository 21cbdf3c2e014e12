/* Stand-in for the camera (CameraX is not served here and a camera is a device): see StandInCamera. */
package androidx.camera.core;

public abstract class UseCase {
    int targetRotation;
    Camera camera;

    public int getTargetRotation() {
        return targetRotation;
    }

    public void setTargetRotation(int rotation) {
        this.targetRotation = rotation;
    }

    void onBind(Camera camera) {
        this.camera = camera;
    }

    void onUnbind() {
        this.camera = null;
    }
}
