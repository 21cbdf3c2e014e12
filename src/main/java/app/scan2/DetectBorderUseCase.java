/*
 * Implemented by DocumentBoundsDetector, which reports through the listener's start, result and
 * finish calls.
 */
package app.scan2;

/**
 * Finds the page's borders in a picture file; the listener gets its ImageBounds.
 */
public interface DetectBorderUseCase {
    void detect(String imagePath, float scale, LoadListener listener);
}
