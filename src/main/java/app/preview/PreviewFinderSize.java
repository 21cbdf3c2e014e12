/*
 * Immutable value holding two float sizes: the width and height of a preview, and the width and
 * height of a view finder. Equality compares all four with Float.compare, so NaN matches NaN and
 * 0.0 differs from -0.0. hashCode combines the fields in declaration order with the usual 31
 * multiplier.
 */
package app.preview;

public final class PreviewFinderSize {

    private final float previewWidth;

    private final float previewHeight;

    private final float viewFinderWidth;

    private final float viewFinderHeight;

    /**
     * All four parameters are float, so swapping width with height, or preview with view finder,
     * at a call site still compiles; the order is preview width, preview height, finder width,
     * finder height.
     */
    public PreviewFinderSize(float previewWidth, float previewHeight, float viewFinderWidth, float viewFinderHeight) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.viewFinderWidth = viewFinderWidth;
        this.viewFinderHeight = viewFinderHeight;
    }

    public final float getPreviewHeight() {
        return this.previewHeight;
    }

    public final float getPreviewWidth() {
        return this.previewWidth;
    }

    public final float getViewFinderHeight() {
        return this.viewFinderHeight;
    }

    public final float getViewFinderWidth() {
        return this.viewFinderWidth;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PreviewFinderSize)) {
            return false;
        }
        PreviewFinderSize previewFinderSize = (PreviewFinderSize) obj;
        return Float.compare(this.previewWidth, previewFinderSize.previewWidth) == 0 && Float.compare(this.previewHeight, previewFinderSize.previewHeight) == 0 && Float.compare(this.viewFinderWidth, previewFinderSize.viewFinderWidth) == 0 && Float.compare(this.viewFinderHeight, previewFinderSize.viewFinderHeight) == 0;
    }

    public int hashCode() {
        // Field order matters in this hash: swapping width and height usually changes the result.
        return (((((Float.hashCode(this.previewWidth) * 31) + Float.hashCode(this.previewHeight)) * 31) + Float.hashCode(this.viewFinderWidth)) * 31) + Float.hashCode(this.viewFinderHeight);
    }

    public String toString() {
        return "PreviewFinderSize(previewWidth=" + this.previewWidth + ", previewHeight=" + this.previewHeight + ", viewFinderWidth=" + this.viewFinderWidth + ", viewFinderHeight=" + this.viewFinderHeight + ")";
    }
}
