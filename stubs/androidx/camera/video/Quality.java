/* Stand-in for the camera (CameraX is not served here and a camera is a device): see androidx.camera.core.StandInCamera. */
package androidx.camera.video;

public final class Quality {
    public static final Quality SD = new Quality(480);
    public static final Quality HD = new Quality(720);
    final int height;

    private Quality(int height) {
        this.height = height;
    }
}
