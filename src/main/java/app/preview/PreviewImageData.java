/*
 * Carries a byte array of preview data together with its int width and height.
 */
package app.preview;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class PreviewImageData {

    private final byte[] previewData;

    private final int previewWidth;

    private final int previewHeight;

    public PreviewImageData(byte[] previewData, int previewWidth, int previewHeight) {
        // Only the array is null-checked; width and height are not range-checked, so zero or
        // negative sizes pass through.
        Intrinsics.checkNotNullParameter(previewData, "previewData");
        this.previewData = previewData;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    public final byte[] getPreviewData() {
        return this.previewData;
    }

    public final int getPreviewHeight() {
        return this.previewHeight;
    }

    public final int getPreviewWidth() {
        return this.previewWidth;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PreviewImageData)) {
            return false;
        }
        PreviewImageData previewImageData = (PreviewImageData) obj;
        // areEqual compares the byte array by identity while hashCode hashes it by content, so
        // instances holding distinct copies of the same bytes are unequal.
        return Intrinsics.areEqual(this.previewData, previewImageData.previewData) && this.previewWidth == previewImageData.previewWidth && this.previewHeight == previewImageData.previewHeight;
    }

    public int hashCode() {
        return (((Arrays.hashCode(this.previewData) * 31) + Integer.hashCode(this.previewWidth)) * 31) + Integer.hashCode(this.previewHeight);
    }

    public String toString() {
        // Arrays.toString prints every byte, so a large buffer produces a very long string.
        return "PreviewImageData(previewData=" + Arrays.toString(this.previewData) + ", previewWidth=" + this.previewWidth + ", previewHeight=" + this.previewHeight + ")";
    }
}
