/* Stand-in for the camera (CameraX is not served here and a camera is a device): see androidx.camera.core.StandInCamera. */
package androidx.camera.video;

public final class FallbackStrategy {
    final Quality quality;

    private FallbackStrategy(Quality quality) {
        this.quality = quality;
    }

    public static FallbackStrategy higherQualityOrLowerThan(Quality quality) {
        return new FallbackStrategy(quality);
    }
}
