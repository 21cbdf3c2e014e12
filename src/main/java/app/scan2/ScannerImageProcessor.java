/*
 * Crops a captured image with the scanner SDK inside a scanner thread context and saves the result
 * to the progress file. processImage calls onStart, then runs the crop through runInThreadContext,
 * which supplies the SDK and a context id. It calls onResult with progressFile only if the crop
 * has succeeded by the time runInThreadContext returns, and calls onFinish in either case. The
 * crop decodes the capture into a native image, trims it to the given points and records them in
 * crop_region.meta beside the capture. It then saves the image and releases the native image.
 */
package app.scan2;

import android.content.Intent;

import com.intsig.scanner.ScannerSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import app.scanner.image.ScanIntents;
import app.scanner.image.ScannerThreadKt;
import scan.ScanLog;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.io.FilesKt;

public final class ScannerImageProcessor implements ScanImageProcessor {

    private final ScannerSDK scanner;

    public ScannerImageProcessor(ScannerSDK scannerSDK) {
        Intrinsics.checkNotNullParameter(scannerSDK, "scannerSDK");
        this.scanner = scannerSDK;
    }

    private static final Unit processImage$cropImage(
            ScannerImageProcessor scannerImageProcessor,
            String captureFile,
            Ref.BooleanRef result,
            int[] point,
            Intent intent,
            String progressFile,
            ScannerSDK scannerSDK,
            int contextId
    ) {
        Intrinsics.checkNotNullParameter(scannerSDK, "$this$runInThreadContext");
        int decodedNativeImageId = scannerImageProcessor.scanner.decodeImageS(captureFile);
        boolean success = false;
        // A decoded id of 0 counts as failure: nothing is trimmed or saved, and result stays
        // false.
        if (decodedNativeImageId != 0) {
            String bounds = Arrays.toString(point);
            Intrinsics.checkNotNullExpressionValue(bounds, "toString(...)");
            ScanLog.getLogger().info("bound={}", bounds);

            // The trim uses the context id from the thread context and the maximum resolution read
            // from the intent.
            scannerImageProcessor.scanner.trimImage(contextId, decodedNativeImageId, point, ScanIntents.getMaxResolution(intent));
            File file = new File(captureFile);
            File parentDir = file.getParentFile();
            // A capture path with no directory part, e.g. "a.jpg", gives a null parent, and
            // saveCropRegion then stores nothing.
            scannerImageProcessor.saveCropRegion(parentDir != null ? parentDir.getAbsolutePath() : null, FilesKt.getNameWithoutExtension(file), point);

            // 100 for high quality, otherwise 85.
            int compressQuality = ScanIntents.isHighQuality(intent) ? 100 : 85;
            scannerImageProcessor.scanner.saveImage(decodedNativeImageId, progressFile, compressQuality);
            // The native image is released only after it has been saved to progressFile.
            scannerImageProcessor.scanner.releaseImage(decodedNativeImageId);

            success = true;
        }

        result.element = success;
        return Unit.INSTANCE;
    }

    private void saveCropRegion(String folderPath, String filename, int[] point) {
        // Stores the crop bounds of the image in crop_region.meta next to it
        if (folderPath == null) {
            return;
        }
        try {
            File file = new File(folderPath, "crop_region.meta");
            Properties metadata = new Properties();
            if (file.exists()) {
                try (FileInputStream input = new FileInputStream(file)) {
                    metadata.load(input);
                }
            }
            // The key is the capture name without extension, e.g. "scan_1.region", and the value
            // is e.g. "[10, 20, 30, 40]"; entries for other captures are kept because the file was
            // loaded first.
            metadata.put(filename + ".region", Arrays.toString(point));
            try (FileOutputStream output = new FileOutputStream(file)) {
                metadata.store(output, null);
            }
        } catch (IOException e) {
            // A failure to store the points is only logged, and the crop is still reported as
            // successful.
            ScanLog.getLogger().error("Unable to store the image bound");
        }
    }

    @Override
    public Object processImage(
            String captureFile,
            String progressFile,
            int[] point,
            Intent intent,
            LoadListener loadListener
    ) {
        loadListener.onStart();

        // The result travels through a BooleanRef because a Java lambda can't assign a captured
        // local variable.
        Ref.BooleanRef result = new Ref.BooleanRef();
        // The lambda receives the SDK and context id as plain objects and casts them before
        // cropping.
        ScannerThreadKt.runInThreadContext(this.scanner, (scannerSDK, contextId) -> processImage$cropImage(
                this, captureFile, result, point, intent, progressFile, (ScannerSDK) scannerSDK, (Integer) contextId
        ));
        if (result.element) {
            loadListener.onResult(progressFile);
        }
        loadListener.onFinish();
        return Unit.INSTANCE;
    }
}
