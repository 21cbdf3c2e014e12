/* Stand-in for the camera (CameraX is not served here and a camera is a device): see StandInCamera. */
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    interface PlaneProxy {
        ByteBuffer getBuffer();

        int getRowStride();

        int getPixelStride();
    }

    int getWidth();

    int getHeight();

    int getFormat();

    ImageInfo getImageInfo();

    PlaneProxy[] getPlanes();

    @Override
    void close();
}
