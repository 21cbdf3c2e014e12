/*
 * Names the four kinds of derived scan file as a closed set of singletons, each reached through
 * its INSTANCE field. ScanFilesKt.fileForType branches on them to pick a filename prefix and
 * extension, and it throws for any other subtype. Equality goes by subtype, and each subtype has
 * its own fixed hash, so they behave consistently as map keys or in type checks.
 */
package app.scanner.image;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class FileType {

    public static final class BlurredFile extends FileType {
        public static final BlurredFile INSTANCE = new BlurredFile();

        private BlurredFile() {
            super(null);
        }

        @Override
        public boolean equals(Object other) {
            // Matches by class rather than identity, so the result does not depend on the object
            // being INSTANCE.
            return this == other || (other instanceof BlurredFile);
        }

        @Override
        public int hashCode() {
            // A fixed per-type constant stays consistent with the class-based equals.
            return -918099509;
        }

        @Override
        public String toString() {
            return "BlurredFile";
        }
    }

    public static final class CroppedFile extends FileType {
        public static final CroppedFile INSTANCE = new CroppedFile();

        private CroppedFile() {
            super(null);
        }

        @Override
        public boolean equals(Object other) {
            return this == other || (other instanceof CroppedFile);
        }

        @Override
        public int hashCode() {
            return 1689966848;
        }

        @Override
        public String toString() {
            return "CroppedFile";
        }
    }

    public static final class OrientedFile extends FileType {
        public static final OrientedFile INSTANCE = new OrientedFile();

        private OrientedFile() {
            super(null);
        }

        @Override
        public boolean equals(Object other) {
            return this == other || (other instanceof OrientedFile);
        }

        @Override
        public int hashCode() {
            return -1018076805;
        }

        @Override
        public String toString() {
            return "OrientedFile";
        }
    }

    public static final class OriginalScanFile extends FileType {
        public static final OriginalScanFile INSTANCE = new OriginalScanFile();

        private OriginalScanFile() {
            super(null);
        }

        @Override
        public boolean equals(Object other) {
            return this == other || (other instanceof OriginalScanFile);
        }

        @Override
        public int hashCode() {
            return 294802245;
        }

        @Override
        public String toString() {
            return "OriginalScanFile";
        }
    }

    /**
     * Private, so only the nested subtypes can extend FileType; they reach it through the marker
     * constructor below by passing null.
     */
    private FileType() {
    }

    public /* synthetic */ FileType(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
