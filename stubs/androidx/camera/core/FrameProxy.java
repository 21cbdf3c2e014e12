/* Stand-in for the camera (CameraX is not served here and a camera is a device): see StandInCamera. */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;

import java.nio.ByteBuffer;

/** An ImageProxy over the stand-in's frame: JPEG (one plane) or YUV_420_888 (three planes). */
final class FrameProxy implements ImageProxy {
    private final int width;
    private final int height;
    private final int format;
    private final int rotation;
    private final PlaneProxy[] planes;

    private FrameProxy(int width, int height, int format, int rotation, PlaneProxy[] planes) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.rotation = rotation;
        this.planes = planes;
    }

    static FrameProxy jpeg(Bitmap frame, int rotation) {
        return new FrameProxy(frame.getWidth(), frame.getHeight(), ImageFormat.JPEG, rotation,
                new PlaneProxy[]{plane(StandInCamera.jpeg(frame), 0, 0)});
    }

    static FrameProxy yuv(Bitmap frame, int rotation) {
        int w = frame.getWidth() & ~1, h = frame.getHeight() & ~1;
        int[] argb = new int[w * h];
        frame.getPixels(argb, 0, frame.getWidth(), 0, 0, w, h);
        byte[] y = new byte[w * h];
        byte[] u = new byte[w * h / 4];
        byte[] v = new byte[w * h / 4];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                y[j * w + i] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                if ((j & 1) == 0 && (i & 1) == 0) {
                    int k = (j / 2) * (w / 2) + i / 2;
                    u[k] = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                    v[k] = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                }
            }
        }
        // The planes are tightly packed with pixel stride 1, whereas YUV_420_888 chroma planes
        // from a camera may have pixel stride 2 and padded rows.
        return new FrameProxy(w, h, ImageFormat.YUV_420_888, rotation,
                new PlaneProxy[]{plane(y, w, 1), plane(u, w / 2, 1), plane(v, w / 2, 1)});
    }

    private static PlaneProxy plane(byte[] data, int rowStride, int pixelStride) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        return new PlaneProxy() {
            @Override
            public ByteBuffer getBuffer() {
                return buffer;
            }

            @Override
            public int getRowStride() {
                return rowStride;
            }

            @Override
            public int getPixelStride() {
                return pixelStride;
            }
        };
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getFormat() {
        return format;
    }

    @Override
    public ImageInfo getImageInfo() {
        return () -> rotation;
    }

    @Override
    public PlaneProxy[] getPlanes() {
        return planes;
    }

    @Override
    public void close() {
    }
}
