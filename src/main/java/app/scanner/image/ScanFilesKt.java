/*
 * Derives the file names of a scan's stages and edits from the source file's name, and decodes an
 * image file upright from its EXIF tag. Each derived name keeps the base name from a marker on
 * (scan_ for stages, picture_ for edits) and sits in the source's folder. decodeImageFile finds an
 * existing oriented copy on disk through these names.
 */
package app.scanner.image;

import kotlin.NoWhenBranchMatchedException;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;

public abstract class ScanFilesKt {
    /**
     * Decodes the file at full size and rotates it by the EXIF angle. With save true, the rotated
     * bitmap is written back over the same file through BitmapUtils.saveBitmap. An undecodable
     * file returns null, and zero rotation returns the decoded bitmap unchanged. Any exception,
     * checked ones included, is rethrown as is through sneakyThrow.
     */
    public static final Bitmap decodeOriented(File file, boolean save) {
        try {
            Intrinsics.checkNotNullParameter(file, "<this>");
            Bitmap bitmapDecodeFile = BitmapFactory.decodeFile(file.getAbsolutePath());
            int iReadExifRotation = ImageUtilsKt.readExifRotation(new FileInputStream(file));
            if (bitmapDecodeFile != null && iReadExifRotation > 0) {
                Bitmap bitmapRotate = BitmapUtils.rotate(bitmapDecodeFile, iReadExifRotation);
                if (save) {
                    BitmapUtils.saveBitmap(bitmapRotate, 100, file, 0);
                }
                return bitmapRotate;
            }
            return bitmapDecodeFile;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static /* synthetic */ Bitmap decodeOriented$default(File file, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            z = false;
        }
        return decodeOriented(file, z);
    }

    /**
     * For /d/img_scan_7.png: OriginalScanFile gives /d/scan_7.jpeg, or .gif when isGif.
     * BlurredFile gives filtered_scan_7.jpeg, OrientedFile gives oriented_scan_7.jpeg and
     * CroppedFile gives trim_scan_7.jpeg. A file with no parent gives a bare relative name.
     */
    public static final File fileForType(File file, FileType type, boolean isGif) {
        String str;
        Intrinsics.checkNotNullParameter(file, "<this>");
        Intrinsics.checkNotNullParameter(type, "type");
        String strTrimToMarker = trimToMarker(file, "scan_");
        if (Intrinsics.areEqual(type, FileType.OriginalScanFile.INSTANCE)) {
            String str2 = strTrimToMarker;
            if (isGif) {
                str = ".gif";
            } else {
                str = ".jpeg";
            }
            str = str2 + str;
        } else if (Intrinsics.areEqual(type, FileType.BlurredFile.INSTANCE)) {
            str = "filtered_" + strTrimToMarker + ".jpeg";
        } else if (Intrinsics.areEqual(type, FileType.OrientedFile.INSTANCE)) {
            str = "oriented_" + strTrimToMarker + ".jpeg";
        } else if (Intrinsics.areEqual(type, FileType.CroppedFile.INSTANCE)) {
            str = "trim_" + strTrimToMarker + ".jpeg";
        } else {
            // Reached only by a FileType subtype not handled above.
            throw new NoWhenBranchMatchedException();
        }
        return new File(file.getParent(), str);
    }

    public static /* synthetic */ File fileForType$default(File file, FileType fileType, boolean z, int i, Object obj) {
        if ((i & 2) != 0) {
            z = false;
        }
        return fileForType(file, fileType, z);
    }

    /**
     * Cuts the base name at the first case-sensitive match of the marker, or keeps the whole base
     * name when there is none: a_scan_5 gives scan_5, while photo stays photo.
     */
    private static final String trimToMarker(File file, String str) {
        if (StringsKt.indexOf(FilesKt.getNameWithoutExtension(file), str, 0, false) == -1) {
            return FilesKt.getNameWithoutExtension(file);
        }
        String strSubstring = FilesKt.getNameWithoutExtension(file).substring(StringsKt.indexOf(FilesKt.getNameWithoutExtension(file), str, 0, false));
        Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
        return strSubstring;
    }

    /**
     * For /d/x_picture_3.jpeg, Freehand gives edited_freehand_picture_3.jpeg and TextFreehand
     * gives edited_text_freehand_picture_3.jpeg. Any other EditType gives picture_3.jpeg, which is
     * the source's own path when its name already starts at picture_ and ends in .jpeg.
     */
    public static final File getEditedFile(File file, EditType type) {
        Intrinsics.checkNotNullParameter(file, "<this>");
        Intrinsics.checkNotNullParameter(type, "type");
        String strTrimToMarker = trimToMarker(file, "picture_");
        if (Intrinsics.areEqual(type, EditType.Freehand.INSTANCE)) {
            strTrimToMarker = "edited_freehand_" + strTrimToMarker + ".jpeg";
        } else if (Intrinsics.areEqual(type, EditType.TextFreehand.INSTANCE)) {
            strTrimToMarker = "edited_text_freehand_" + strTrimToMarker + ".jpeg";
        } else {
            strTrimToMarker = strTrimToMarker + ".jpeg";
        }
        return new File(file.getParent(), strTrimToMarker);
    }

    // Rethrows a checked exception without declaring it, as Kotlin callers expect.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
