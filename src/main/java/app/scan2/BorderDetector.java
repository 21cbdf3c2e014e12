/*
 * Contract for judging one camera preview frame. Given the orientation, image data, shake data and
 * current state, it returns the next border detection state.
 */
package app.scan2;

import app.detection.BorderDetectionState;
import app.camera.FrameManager;
import app.preview.PreviewImageData;
import app.preview.ShakeDetectionData;

public interface BorderDetector {
    BorderDetectionState detectBorder(int cameraOrientation, PreviewImageData previewImageData, ShakeDetectionData shakeDetectionData, BorderDetectionState borderDetectionState, FrameManager frameManager);

}
