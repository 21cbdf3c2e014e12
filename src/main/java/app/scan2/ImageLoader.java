/*
 * Reports through the listener; BlurinessDetector implements it with start, result and finish
 * calls.
 */
package app.scan2;

/**
 * Loads a page with a filter (menu id 1..6, as scan/EnhanceUtils maps them) applied.
 */
public interface ImageLoader {
    void load(int mode, String path, LoadListener listener);
}
