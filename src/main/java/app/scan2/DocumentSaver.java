/*
 * Writes a scanned document out in one of two ways, chosen by flags carried on the intent. If any
 * PDF flag is set, the whole page list goes to the injected PDF extractor. Otherwise only the
 * first page is decoded from its resolved output path. The bitmap saver then writes it as
 * output.jpeg beside that page's file, using the page's rotation. Both paths return an OutputFile
 * that pairs the written file, or null, with a blur flag.
 */
package app.scan2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.preview.OutputFile;
import app.preview.OutputPathsKt;
import app.preview.PreviewFileDetail;
import app.scanner.image.ScanIntents;
import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

import java.io.File;
import java.util.List;

public final class DocumentSaver implements SaveDocumentUseCase {
    private final SaveBitmapUseCase bitmapSaver;
    private final IntentResultExtractor pdfSaver;

    public DocumentSaver(
            SaveBitmapUseCase saveBitmapUseCase,
            IntentResultExtractor saveAsPDFUseCase
    ) {
        Intrinsics.checkNotNullParameter(saveBitmapUseCase, "saveBitmapUseCase");
        Intrinsics.checkNotNullParameter(saveAsPDFUseCase, "saveAsPDFUseCase");
        this.bitmapSaver = saveBitmapUseCase;
        this.pdfSaver = saveAsPDFUseCase;
    }

    /**
     * True when any one of the three ScanIntents checks holds, so a single PDF-related flag is
     * enough to pick the PDF path.
     */
    private boolean shouldExportPdf(Intent intent) {
        return ScanIntents.isPdfRequested(intent)
                || ScanIntents.isPdfMerge(intent)
                || ScanIntents.isPdfOnly(intent);
    }

    @Override
    public OutputFile saveDocument(
            Intent intent,
            List<PreviewFileDetail> allFileDetails
    ) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(allFileDetails, "allFileDetails");
        if (shouldExportPdf(intent)) {
            return pdfSaver.extractResult(intent, allFileDetails);
        } else {
            boolean blurred = false;
            File file = null;
            // An empty page list skips all work and yields OutputFile(null, false).
            if (!allFileDetails.isEmpty()) {
                PreviewFileDetail firstFile = allFileDetails.get(0);
                // decodeFile returns null when the file is missing or can't be decoded; in that
                // case nothing is saved and file stays null.
                Bitmap bitmap = BitmapFactory.decodeFile(OutputPathsKt.resolveOutputPath(firstFile, intent));
                blurred = (bitmap == null ? false : true);
                if (blurred) {
                    SaveBitmapUseCase saveBitmapUseCase = bitmapSaver;
                    // The JPEG goes in the same directory as the first page, e.g. a page at
                    // .../scan/a.jpg gives .../scan/output.jpeg.
                    String parent = firstFile.getFile().getParent();
                    file = saveBitmapUseCase.saveBitmap(
                            bitmap,
                            new File(parent, "output.jpeg"),
                            intent,
                            (int) firstFile.getRotationAngle()
                    );
                } else if (blurred) {
                    throw new NoWhenBranchMatchedException();
                }
                // The variable is reused here, so the returned flag is the first page's own blur
                // flag and not whether decoding worked.
                blurred = firstFile.isBlurred();
            }
            return new OutputFile(file, blurred);
        }
    }
}
