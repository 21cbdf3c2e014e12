/*
 * Runs border detection on a YUV preview frame through the scanner and maps the outcome to a
 * BorderDetectionState. A missing or empty point array, or one containing a zero, means
 * NotDetected and resets the FrameManager. Otherwise the FrameManager's update decides the state,
 * and shake detection can override it to Stable.
 */
package app.scan2;

import kotlin.jvm.internal.Intrinsics;

import app.detection.BorderDetectionState;
import app.camera.FrameManager;
import app.preview.PreviewImageData;
import app.preview.ShakeDetectionData;

import com.intsig.scanner.ScannerSDK;

public final class ScannerBorderDetector implements BorderDetector {

    private final ScannerSDK scanner;

    public ScannerBorderDetector(ScannerSDK scannerSDK) {
        Intrinsics.checkNotNullParameter(scannerSDK, "scannerSDK");
        this.scanner = scannerSDK;
    }

    /**
     * Rejects the border if any coordinate is exactly 0. An empty array counts as valid here, but
     * detectBorder rejects it before calling this.
     */
    private final boolean isValidBorder(int[] borderPoints) {
        boolean hasZero = false;
        if (!(borderPoints.length == 0)) {
            int index = 0;
            int length = borderPoints.length;
            while (true) {
                if (index < length) {
                    int point = borderPoints[index];
                    if (point == 0) {
                        hasZero = true;
                        break;
                    }
                    index++;
                } else {
                    break;
                }
            }
        }
        return !hasZero;
    }

    private final BorderDetectionState checkShake(ShakeDetectionData shakeDetection) {
        // Gives Stable only while shake detection is on and the last no-shake moment is within the
        // jitter interval. With a 500 ms interval, 300 ms since then gives Stable, 500 ms still
        // does, and 700 ms gives null.
        if (!shakeDetection.isShakeDetectionEnabled() || System.currentTimeMillis() - shakeDetection.getLastNoShakeTime() > shakeDetection.getJitterInterval()) {
            return null;
        }
        return BorderDetectionState.Stable.INSTANCE;
    }

    @Override
    public BorderDetectionState detectBorder(int cameraOrientation, PreviewImageData previewImageData, ShakeDetectionData shakeDetection, BorderDetectionState currentBorderDetectionState, FrameManager frameManager) {
        Intrinsics.checkNotNullParameter(previewImageData, "previewImageData");
        Intrinsics.checkNotNullParameter(shakeDetection, "shakeDetection");
        Intrinsics.checkNotNullParameter(currentBorderDetectionState, "currentBorderDetectionState");
        Intrinsics.checkNotNullParameter(frameManager, "frameManager");
        int[] borderPoints = this.scanner.detectBorderYuv(cameraOrientation, previewImageData.getPreviewData(), 7, previewImageData.getPreviewWidth(), previewImageData.getPreviewHeight());
        if (borderPoints == null || (borderPoints.length == 0) || !isValidBorder(borderPoints)) {
            BorderDetectionState detectionState = BorderDetectionState.NotDetected.INSTANCE;
            frameManager.reset();
            return detectionState;
        }
        BorderDetectionState detectionState2 = frameManager.update(borderPoints);
        BorderDetectionState shakeDetected = checkShake(shakeDetection);
        if (shakeDetected != null) {
            detectionState2 = shakeDetected;
        }
        // markStable runs only when the previous state was NotDetected, that is on the first
        // detected frame after a miss, and only after the new state has been chosen.
        if (Intrinsics.areEqual(currentBorderDetectionState, BorderDetectionState.NotDetected.INSTANCE)) {
            frameManager.markStable();
        }
        return detectionState2;
    }

}
