/*
 * Builds a single PDF named output.pdf in the pictures folder given by the intent, with one page
 * per photo in list order. Each photo is decoded from its resolved output path and rotated by its
 * angle. When the intent asks to fit the page, the photo is scaled onto an A4 page; otherwise it
 * goes on a page sized exactly to the bitmap. The result carries the file and whether any page was
 * flagged blurred; an exception is logged and gives a null file with false.
 */
package app.scan2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.preview.OutputFile;
import app.preview.OutputPathsKt;
import app.preview.PreviewFileDetail;
import app.scanner.image.BitmapUtils;
import app.scanner.image.ImageUtilsKt;
import app.scanner.image.ScanIntents;
import scan.ScanLog;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.List;

public final class PdfCreator implements IntentResultExtractor {

    private final Context context;

    public PdfCreator(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public OutputFile extractResult(Intent intent, List<PreviewFileDetail> allPhotos) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(allPhotos, "allPhotos");
        try {
            // PDFBox on Android needs its resource loader set up with a context before documents
            // are built.
            PDFBoxResourceLoader.init(context);
            // try-with-resources closes the document after saving or on any failure.
            try (PDDocument pdfDocument = new PDDocument()) {
                File outputFile = new File(ImageUtilsKt.picturesPath(context, ScanIntents.getFolderName(intent)), "output.pdf");
                boolean keepPageSize = ScanIntents.shouldFitPage(intent);
                boolean blurred = false;
                for (PreviewFileDetail previewFileDetail : allPhotos) {
                    // Once any page is blurred the flag stays true for the rest of the loop.
                    if (blurred || previewFileDetail.isBlurred()) {
                        blurred = true;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(OutputPathsKt.resolveOutputPath(previewFileDetail, intent));
                    Bitmap rotatedBitmap = BitmapUtils.rotate(bitmap, (int) previewFileDetail.getRotationAngle());
                    if (keepPageSize) {
                        PDRectangle pagesize = PDRectangle.A4;
                        float pdfPageWidth = pagesize.getWidth();
                        float pdfPageHeight = pagesize.getHeight();
                        // ratio is width over height, e.g. a 1000x2000 bitmap gives 0.5.
                        float ratio = (float) rotatedBitmap.getWidth() / (float) rotatedBitmap.getHeight();
                        // A4 is about 595x842 points (ratio about 0.707). With ratio 0.5 the page
                        // is relatively wider, so the width shrinks to 842*0.5 ≈ 421 and the image
                        // becomes 421x842. A 2000x1000 bitmap (ratio 2) takes the else branch
                        // instead: height = 595/2 ≈ 298, giving 595x298.
                        if ((pdfPageWidth / pdfPageHeight) > ratio) {
                            pdfPageWidth = pdfPageHeight * ratio;
                        } else {
                            pdfPageHeight = pdfPageWidth / ratio;
                        }
                        // The bitmap is resized so its pixel count equals the fitted point size,
                        // because drawImage without a size draws one pixel per point.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, (int) pdfPageWidth, (int) pdfPageHeight, true);
                        PDPage pdfPage = new PDPage(pagesize);
                        pdfDocument.addPage(pdfPage);
                        PDImageXObject pdfImage = LosslessFactory.createFromImage(pdfDocument, scaledBitmap);
                        PDPageContentStream canvas = new PDPageContentStream(pdfDocument, pdfPage);
                        // PDF coordinates start at the bottom left, so y = page height minus image
                        // height pins the image to the top-left corner; any unused space is left
                        // below or to the right.
                        canvas.drawImage(pdfImage, 0.0f, pdfPage.getMediaBox().getHeight() - pdfImage.getHeight());
                        canvas.close();
                        BitmapUtils.recycle(scaledBitmap);
                    } else {
                        // Here the page is as many points wide and high as the bitmap has pixels,
                        // so drawing at the origin fills it exactly.
                        PDPage pdfPage = new PDPage(new PDRectangle(rotatedBitmap.getWidth(), rotatedBitmap.getHeight()));
                        pdfDocument.addPage(pdfPage);
                        PDImageXObject pdfImage = LosslessFactory.createFromImage(pdfDocument, rotatedBitmap);
                        PDPageContentStream canvas = new PDPageContentStream(pdfDocument, pdfPage);
                        canvas.drawImage(pdfImage, 0.0f, 0.0f);
                        canvas.close();
                    }
                    // Both bitmaps are recycled once LosslessFactory has copied the pixels into
                    // the document, so only one photo's bitmaps are held at a time.
                    BitmapUtils.recycle(rotatedBitmap);
                    BitmapUtils.recycle(bitmap);
                }
                pdfDocument.save(outputFile);
                return new OutputFile(outputFile, blurred);
            }
        } catch (Exception e) {
            // Any failure abandons the whole document; no partial PDF is reported and the blur
            // flag is returned as false.
            ScanLog.getLogger().error("Unable to create pdf ", e);
            return new OutputFile(null, false);
        }
    }
}
