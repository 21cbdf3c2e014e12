/* Stand-in for the camera (CameraX is not served here and a camera is a device): see StandInCamera. */
package androidx.camera.core;

/** Lets the provider in androidx.camera.lifecycle bind and unbind use cases. */
public final class StandInBinding {
    private StandInBinding() {
    }

    public static void bind(UseCase useCase, Camera camera) {
        useCase.onBind(camera);
    }

    public static void unbind(UseCase useCase) {
        useCase.onUnbind();
    }
}
