/*
 * Decodes the picture into the SDK's own image handle, asks for the border and frees the handle.
 * It falls back to the full picture rectangle when either step yields nothing. The corners are
 * wrapped with the given scale and sent to the listener from inside the thread context, before
 * that context is destroyed.
 */
package app.scan2;

import android.graphics.BitmapFactory;

import app.preview.ImageBounds;
import app.scanner.image.RegionBounds;
import app.scanner.image.ScannerThreadKt;

import com.intsig.scanner.ScannerSDK;

import kotlin.Unit;

/**
 * The page's corners in the picture, by the scanner SDK; the whole picture when it finds none.
 */
public final class DocumentBoundsDetector implements DetectBorderUseCase {
    private final ScannerSDK scanner;

    public DocumentBoundsDetector(ScannerSDK scanner) {
        this.scanner = scanner;
    }

    @Override
    public void detect(String imagePath, float scale, LoadListener listener) {
        listener.onStart();
        ScannerThreadKt.runInThreadContext(scanner, (sdk, context) -> {
            int image = sdk.decodeImageS(imagePath);
            int[] corners = null;
            // A zero handle means the decode failed; detection and release are both skipped.
            if (image != 0) {
                corners = sdk.detectBorder(context, image);
                sdk.releaseImage(image);
            }
            if (corners == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                // Corners run clockwise from top-left: an 800x600 picture gives 0,0 800,0 800,600
                // 0,600. An unreadable file reports -1 sizes, clamped here to 0.
                int w = Math.max(options.outWidth, 0), h = Math.max(options.outHeight, 0);
                corners = new int[]{0, 0, w, 0, w, h, 0, h};
            }
            listener.onResult(new ImageBounds(RegionBounds.from(corners), scale));
            return Unit.INSTANCE;
        });
        listener.onFinish();
    }
}
