/*
 * Copies a CameraX frame's plane buffers into fresh byte arrays. It copies either the first plane
 * alone, or all three planes joined, with the third plane's bytes placed before the second's.
 */
package app.scanner.image;

import androidx.camera.core.ImageProxy;

import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;

public abstract class ImageProxyKt {
    public static final byte[] getFirstPlaneBytes(ImageProxy imageProxy) {
        Intrinsics.checkNotNullParameter(imageProxy, "<this>");
        ByteBuffer buffer = imageProxy.getPlanes()[0].getBuffer();
        Intrinsics.checkNotNullExpressionValue(buffer, "getBuffer(...)");
        // Reading advances the buffer's position to its limit, so a second call on the same frame
        // returns an empty array.
        byte[] bArr = new byte[buffer.remaining()];
        buffer.get(bArr);
        return bArr;
    }

    public static final byte[] toNv21Bytes(ImageProxy imageProxy) {
        Intrinsics.checkNotNullParameter(imageProxy, "<this>");
        ImageProxy.PlaneProxy[] planes = imageProxy.getPlanes();
        Intrinsics.checkNotNullExpressionValue(planes, "getPlanes(...)");
        ByteBuffer buffer = planes[0].getBuffer();
        Intrinsics.checkNotNullExpressionValue(buffer, "getBuffer(...)");
        ByteBuffer buffer2 = planes[1].getBuffer();
        Intrinsics.checkNotNullExpressionValue(buffer2, "getBuffer(...)");
        ByteBuffer buffer3 = planes[2].getBuffer();
        Intrinsics.checkNotNullExpressionValue(buffer3, "getBuffer(...)");
        int iRemaining = buffer.remaining();
        int iRemaining2 = buffer2.remaining();
        int iRemaining3 = buffer3.remaining();
        // With remaining counts of 100, 25 and 25, bytes 0–99 come from plane 0, bytes 100–124
        // from plane 2 and bytes 125–149 from plane 1.
        byte[] bArr = new byte[iRemaining + iRemaining2 + iRemaining3];
        buffer.get(bArr, 0, iRemaining);
        buffer3.get(bArr, iRemaining, iRemaining3);
        buffer2.get(bArr, iRemaining + iRemaining3, iRemaining2);
        return bArr;
    }
}
