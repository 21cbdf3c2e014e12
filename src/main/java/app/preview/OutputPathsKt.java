package app.preview;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;

import java.io.File;

import app.scanner.image.EditType;
import app.scanner.image.FileType;
import app.scanner.image.ScanIntents;
import app.scanner.image.ScanFilesKt;

public abstract class OutputPathsKt {
    // In edit mode, falls back from the primary to the secondary edited file, then to the original.
    public static final String resolveOutputPath(PreviewFileDetail previewFileDetail, Intent intent) {
        Intrinsics.checkNotNullParameter(previewFileDetail, "<this>");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The file must exist to be used, so an empty primary variant that exists still wins over
        // the secondary.
        if (ScanIntents.isEditMode(intent)) {
            File editedFile = ScanFilesKt.getEditedFile(previewFileDetail.getFile(), EditType.TextFreehand.INSTANCE);
            if (!editedFile.exists()) {
                editedFile = ScanFilesKt.getEditedFile(previewFileDetail.getFile(), EditType.Freehand.INSTANCE);
                if (!editedFile.exists()) {
                    editedFile = previewFileDetail.getFile();
                }
            }
            String absolutePath = editedFile.getAbsolutePath();
            Intrinsics.checkNotNull(absolutePath);
            return absolutePath;
        }
        // Outside edit mode, the filtered file; a page never shown with its filter has none yet.
        File filtered = ScanFilesKt.fileForType$default(previewFileDetail.getFile(), FileType.BlurredFile.INSTANCE, false, 2, null);
        String absolutePath2 = (filtered.exists() ? filtered : previewFileDetail.getFile()).getAbsolutePath();
        Intrinsics.checkNotNull(absolutePath2);
        return absolutePath2;
    }
}
