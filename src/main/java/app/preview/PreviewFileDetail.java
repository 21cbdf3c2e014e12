/*
 * Mutable per-page state for a preview: the page's file plus its order position, enhance mode,
 * rotation angle and blurred flag. Setters change every field except the file. toProperties
 * flattens the current values into a Properties object whose keys are prefixed with the file's
 * name, so entries for files with different names can be merged into one set.
 */
package app.preview;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Properties;

import files.FileUtils;

public final class PreviewFileDetail {

    /**
     * The only final field; it is the fixed part of each key that toProperties writes.
     */
    private final File file;

    private int position;

    private int enhanceMode;

    private float rotationAngle;

    private boolean isBlurred;

    public PreviewFileDetail(File file, int position, int enhanceMode, float rotationAngle, boolean isBlurred) {
        Intrinsics.checkNotNullParameter(file, "file");
        this.file = file;
        this.position = position;
        this.enhanceMode = enhanceMode;
        this.rotationAngle = rotationAngle;
        this.isBlurred = isBlurred;
    }

    public final int getEnhanceMode() {
        return this.enhanceMode;
    }

    public final File getFile() {
        return this.file;
    }

    public final int getPosition() {
        return this.position;
    }

    public final float getRotationAngle() {
        return this.rotationAngle;
    }

    /**
     * Example: if FileUtils.nameOf gives p1, position is 2 and the angle is 90.0, the keys are
     * p1.enhance_mode, p1.angle = "90.0", p1.blurred, and p1.file_order = "2". Each value is
     * stored as a String via String.valueOf, so readers must parse them back.
     */
    public final Properties toProperties() {
        Properties properties = new Properties();
        properties.put(FileUtils.nameOf(this.file) + ".enhance_mode", String.valueOf(this.enhanceMode));
        properties.put(FileUtils.nameOf(this.file) + ".angle", String.valueOf(this.rotationAngle));
        properties.put(FileUtils.nameOf(this.file) + ".blurred", String.valueOf(this.isBlurred));
        properties.put(FileUtils.nameOf(this.file) + ".file_order", String.valueOf(this.position));
        return properties;
    }

    /**
     * equals and hashCode include the mutable fields, so an instance stored as a hash key or set
     * element must not be changed through a setter while it is stored there.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PreviewFileDetail)) {
            return false;
        }
        PreviewFileDetail previewFileDetail = (PreviewFileDetail) obj;
        return Intrinsics.areEqual(this.file, previewFileDetail.file) && this.position == previewFileDetail.position && this.enhanceMode == previewFileDetail.enhanceMode && Float.compare(this.rotationAngle, previewFileDetail.rotationAngle) == 0 && this.isBlurred == previewFileDetail.isBlurred;
    }

    public final boolean isBlurred() {
        return this.isBlurred;
    }

    public final void setBlurred(boolean isBlurred) {
        this.isBlurred = isBlurred;
    }

    public final void setEnhanceMode(int enhanceMode) {
        this.enhanceMode = enhanceMode;
    }

    public int hashCode() {
        return (((((((this.file.hashCode() * 31) + Integer.hashCode(this.position)) * 31) + Integer.hashCode(this.enhanceMode)) * 31) + Float.hashCode(this.rotationAngle)) * 31) + Boolean.hashCode(this.isBlurred);
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public String toString() {
        return "PreviewFileDetail(file=" + this.file + ", position=" + this.position + ", enhanceMode=" + this.enhanceMode + ", rotationAngle=" + this.rotationAngle + ", isBlurred=" + this.isBlurred + ")";
    }
}
