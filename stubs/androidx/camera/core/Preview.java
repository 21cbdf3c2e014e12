/* Stand-in for the camera (CameraX is not served here and a camera is a device): see StandInCamera. */
package androidx.camera.core;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
        void onFrame(android.graphics.Bitmap frame);
    }

    private int aspectRatio;
    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider provider) {
        this.surfaceProvider = provider;
        if (provider != null && camera != null) {
            // One still frame at bind or when the provider is set, never a stream; CameraX's
            // provider instead gets a SurfaceRequest for live frames.
            provider.onFrame(StandInCamera.frame());
        }
    }

    @Override
    void onBind(Camera camera) {
        super.onBind(camera);
        if (surfaceProvider != null) {
            surfaceProvider.onFrame(StandInCamera.frame());
        }
    }

    public static final class Builder {
        private final Preview preview = new Preview();

        public Builder setTargetAspectRatio(int ratio) {
            preview.aspectRatio = ratio;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            preview.targetRotation = rotation;
            return this;
        }

        public Preview build() {
            return preview;
        }
    }
}
