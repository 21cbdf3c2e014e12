/*
 * Pairs a float array of bounds with a scale factor as a value object.
 */
package app.preview;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class ImageBounds {

    private final float[] bounds;

    private final float scale;

    public ImageBounds(float[] bounds, float scale) {
        Intrinsics.checkNotNullParameter(bounds, "bounds");
        // The array passed in is stored and later returned as is, so changes made by any holder
        // show up for every reader.
        this.bounds = bounds;
        this.scale = scale;
    }

    public final float[] getBounds() {
        return this.bounds;
    }

    public final float getScale() {
        return this.scale;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageBounds)) {
            return false;
        }
        ImageBounds imageBounds = (ImageBounds) obj;
        // areEqual falls back to the array's own equals, which is identity, so two instances with
        // distinct arrays of equal content are unequal even though Arrays.hashCode gives them the
        // same hash.
        return Intrinsics.areEqual(this.bounds, imageBounds.bounds) && Float.compare(this.scale, imageBounds.scale) == 0;
    }

    public int hashCode() {
        return (Arrays.hashCode(this.bounds) * 31) + Float.hashCode(this.scale);
    }

    public String toString() {
        return "ImageBounds(bounds=" + Arrays.toString(this.bounds) + ", scale=" + this.scale + ")";
    }
}
