/*
 * Contract for drawing label and watermark text onto a bitmap, with a helper that fills in default
 * arguments.
 */
package app.scan2;

import android.graphics.Bitmap;

public interface WatermarkRenderer {
    Bitmap renderWatermark(Bitmap bitmap, String watermark, String string, int verticalPadding, int horizontalPadding, int bottomOffset, boolean showText, boolean isTransparentBackground);

    public abstract class DefaultImpls {
        public static Bitmap renderWatermark$default(WatermarkRenderer watermarkRenderer, Bitmap bitmap, String watermark, String string, int verticalPadding, int horizontalPadding, int bottomOffset, boolean showText, boolean isTransparentBackground, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: invoke");
            }
            boolean showText2 = showText;
            // Each set bit of mask replaces one argument with its default: 8 gives verticalPadding
            // 40, 16 gives horizontalPadding 40, 32 gives bottomOffset 20, 64 gives showText true
            // and 128 gives isTransparentBackground false. Clear bits keep the value passed in.
            return watermarkRenderer.renderWatermark(bitmap, watermark, string, (mask & 8) != 0 ? 40 : verticalPadding, (mask & 16) != 0 ? 40 : horizontalPadding, (mask & 32) != 0 ? 20 : bottomOffset, (mask & 64) != 0 ? true : showText2, (mask & 128) != 0 ? false : isTransparentBackground);
        }
    }

}
