/*
 * Holds a decoded Bitmap together with its load scale, integer image bounds and source path. Every
 * instance passes through the four-argument constructor, which rejects a null bitmap, bounds or
 * path; the mask constructor only substitutes defaults first and then delegates to it.
 */
package app.preview;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;

import java.util.Arrays;

public final class LoadedBitmap {

    private final Bitmap bitmap;

    private final float scale;

    private final int[] imageBounds;

    private final String imagePath;

    // Bits of the mask select the default scale (2) and empty image bounds (4).
    public LoadedBitmap(Bitmap bitmap, float scale, int[] imageBounds, String imagePath, int mask, DefaultConstructorMarker marker) {
        // Example: mask 6 yields scale 1.0 and a new empty array, ignoring the scale and bounds
        // passed in; mask 0 passes both through unchanged.
        this(bitmap, (mask & 2) != 0 ? 1.0f : scale, (mask & 4) != 0 ? new int[0] : imageBounds, imagePath);
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final int[] getImageBounds() {
        return this.imageBounds;
    }

    public final String getImagePath() {
        return this.imagePath;
    }

    public final float getScale() {
        return this.scale;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoadedBitmap)) {
            return false;
        }
        LoadedBitmap loadedBitmap = (LoadedBitmap) obj;
        // The bitmap goes through Bitmap.equals and the bounds array through identity, while
        // hashCode hashes the bounds by content.
        return Intrinsics.areEqual(this.bitmap, loadedBitmap.bitmap) && Float.compare(this.scale, loadedBitmap.scale) == 0 && Intrinsics.areEqual(this.imageBounds, loadedBitmap.imageBounds) && Intrinsics.areEqual(this.imagePath, loadedBitmap.imagePath);
    }

    public int hashCode() {
        return (((((this.bitmap.hashCode() * 31) + Float.hashCode(this.scale)) * 31) + Arrays.hashCode(this.imageBounds)) * 31) + this.imagePath.hashCode();
    }

    public String toString() {
        return "LoadedBitmap(bitmap=" + this.bitmap + ", scale=" + this.scale + ", imageBounds=" + Arrays.toString(this.imageBounds) + ", imagePath=" + this.imagePath + ")";
    }

    public LoadedBitmap(Bitmap bitmap, float scale, int[] imageBounds, String imagePath) {
        // These checks run before any field is set, so hashCode can dereference bitmap and
        // imagePath without guarding against null.
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(imageBounds, "imageBounds");
        Intrinsics.checkNotNullParameter(imagePath, "imagePath");
        this.bitmap = bitmap;
        this.scale = scale;
        this.imageBounds = imageBounds;
        this.imagePath = imagePath;
    }
}
