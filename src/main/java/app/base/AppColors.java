/*
 * Three static colour ids: the label's background and text colour, and the watermark's background.
 */
package app.base;

/**
 * Colours of the watermark drawn on captured photos.
 */
public abstract class AppColors {
    public static int labelBackground = R.color.label_background;
    public static int labelTextColor = R.color.label_text_color;
    public static int watermarkBackground = R.color.watermark_background;
}
