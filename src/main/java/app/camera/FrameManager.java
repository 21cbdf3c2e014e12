/*
 * Each update copies the eight corner values into a fresh points array, checks every coordinate
 * against the previous frame within a tolerance and returns a state. reset clears that history and
 * the steady count, and release does the same and also sets the released flag.
 */
package app.camera;

import android.view.View;

import app.detection.BorderDetectionState;

/**
 * Follows the page's corners from frame to frame: the page is Stable after a few frames whose
 * corners stay within the threshold (in frame pixels; 2% of the frame when 0) of the last ones, Moving while they jump, Tilted when
 * opposite sides differ much in length.
 */
public final class FrameManager {
    private static final int STABLE_FRAMES = 3;
    private final int width;
    private final int height;
    private final int threshold;
    private float[] points = new float[8];
    private int[] last;
    private int steadyFrames;
    private boolean released;

    public FrameManager(int width, int height, View renderView, int threshold) {
        this.width = width;
        this.height = height;
        this.threshold = threshold;
    }

    /** The latest corners, in frame pixels. */
    public float[] getPoints() {
        return points;
    }

    public boolean isReleased() {
        return released;
    }

    public BorderDetectionState update(int[] corners) {
        float[] next = new float[8];
        for (int i = 0; i < 8; i++) {
            next[i] = corners[i];
        }
        points = next;
        // With threshold 0 on a 1280x720 frame the tolerance is 0.02 * 1280 = 25.6 px per
        // coordinate.
        float tolerance = threshold > 0 ? threshold : 0.02f * Math.max(width, height);
        boolean steady = last != null;
        for (int i = 0; steady && i < 8; i++) {
            steady = Math.abs(last[i] - corners[i]) <= tolerance;
        }
        last = corners.clone();
        steadyFrames = steady ? steadyFrames + 1 : 0;
        // Tilt is tested before stability, so a tilted page never reports Stable even while
        // steadyFrames keeps counting.
        if (isTilted(corners)) {
            return BorderDetectionState.Tilted.INSTANCE;
        }
        // From a reset, with every frame steady and untilted: frame one is Moving at 0, frames two
        // and three are Detected at 1 and 2, and frame four is Stable at 3.
        if (steadyFrames >= STABLE_FRAMES) {
            return BorderDetectionState.Stable.INSTANCE;
        }
        return steady ? BorderDetectionState.Detected.INSTANCE : BorderDetectionState.Moving.INSTANCE;
    }

    private static boolean isTilted(int[] p) {
        double top = Math.hypot(p[2] - p[0], p[3] - p[1]), bottom = Math.hypot(p[4] - p[6], p[5] - p[7]);
        double left = Math.hypot(p[6] - p[0], p[7] - p[1]), right = Math.hypot(p[4] - p[2], p[5] - p[3]);
        // Corners pair as (0,1), (2,3), (4,5) and (6,7) around the page; a top side of 100 px
        // against a bottom side of 50 px gives 50 < 60, so the page counts as tilted.
        return Math.min(top, bottom) < 0.6 * Math.max(top, bottom) || Math.min(left, right) < 0.6 * Math.max(left, right);
    }

    /** The first detected frame counts as steady from the start. */
    public void markStable() {
        steadyFrames = Math.max(steadyFrames, 1);
    }

    public void reset() {
        last = null;
        steadyFrames = 0;
        points = new float[8];
    }

    public void release() {
        reset();
        released = true;
    }
}
