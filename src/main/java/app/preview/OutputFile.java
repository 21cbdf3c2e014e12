/*
 * Pairs an output file, which may be null, with a boolean isBlurred flag.
 */
package app.preview;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class OutputFile {

    private final File file;

    private final boolean isBlurred;

    /**
     * The file is not null-checked here; hashCode maps a null file to 0, and equals treats two
     * null files as equal.
     */
    public OutputFile(File file, boolean isBlurred) {
        this.file = file;
        this.isBlurred = isBlurred;
    }

    public final File getFile() {
        return this.file;
    }

    public final boolean isBlurred() {
        return this.isBlurred;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OutputFile)) {
            return false;
        }
        OutputFile outputFile = (OutputFile) obj;
        return Intrinsics.areEqual(this.file, outputFile.file) && this.isBlurred == outputFile.isBlurred;
    }

    public int hashCode() {
        File file = this.file;
        return ((file == null ? 0 : file.hashCode()) * 31) + Boolean.hashCode(this.isBlurred);
    }

    public String toString() {
        return "OutputFile(file=" + this.file + ", isBlurred=" + this.isBlurred + ")";
    }
}
