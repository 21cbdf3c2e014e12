/*
 * Holds two colour resource ids in static fields left assignable, not final.
 */
package base;

/**
 * Colours of the camera screen: the countdown and the detected page's edges.
 */
public abstract class ColorRes {
    public static int countdownColor = R.color.countdown_color;
    public static int edgeDetectedColor = R.color.edge_detected_color;
}
