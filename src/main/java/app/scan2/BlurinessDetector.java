/*
 * Decodes the file and runs the SDK's enhanceImage on a mutable copy inside a short-lived thread
 * context. The listener gets that same bitmap between its start and finish calls, all on the
 * caller's thread.
 */
package app.scan2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.scanner.image.ScannerThreadKt;

import com.intsig.scanner.ScannerSDK;

import kotlin.Unit;
import scan.EnhanceUtils;

/**
 * Loads a page and applies the chosen filter with the scanner SDK; "no enhancement" gives the
 * plain page.
 */
public final class BlurinessDetector implements ImageLoader {
    private final ScannerSDK scanner;

    public BlurinessDetector(ScannerSDK scanner) {
        this.scanner = scanner;
    }

    @Override
    public void load(int mode, String path, LoadListener listener) {
        listener.onStart();
        Bitmap decoded = BitmapFactory.decodeFile(path);
        // decodeFile gives null for an unreadable path; the listener then gets a null result,
        // still bracketed by start and finish.
        Bitmap page = decoded == null ? null : decoded.copy(Bitmap.Config.ARGB_8888, true);
        int nativeMode = EnhanceUtils.toNativeMode(mode);
        // A native mode of -1 skips the SDK call, so the copy goes out unfiltered.
        if (page != null && nativeMode != -1) {
            ScannerThreadKt.runInThreadContext(scanner, (sdk, context) -> {
                sdk.enhanceImage(context, page, nativeMode);
                return Unit.INSTANCE;
            });
        }
        listener.onResult(page);
        listener.onFinish();
    }
}
