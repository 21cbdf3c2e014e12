/*
 * Draws up to two text labels near the bottom right of a copy of a bitmap. A label sits on a
 * baseline at 95% of the height, and a watermark text sits above it, each optionally on a filled
 * box. Both share the left edge and box width taken from the longer of the two texts, and the text
 * size scales with the bitmap's density. drawLabel paints one box and text and is called once per
 * label.
 */
package app.scan2;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import app.base.AppColors;

import java.util.Iterator;

public final class TextWatermarkRenderer implements WatermarkRenderer {

    private final Context context;

    public TextWatermarkRenderer(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    private final RectF drawLabel(Canvas canvas, Paint textPaint, int horizontalPadding, int verticalPadding, String text, float x, float y, Rect textBounds, int paddingColor, int textColor, boolean isTransparent) {
        // Paddings are split evenly around the text with integer division, so 41 becomes 20 on
        // each side.
        float widthPadding = horizontalPadding / 2;
        float heightPadding = verticalPadding / 2;
        // The box runs from the text top (baseline minus bound height) less half the vertical
        // padding, down to the baseline plus half of it. Its width follows the bounds passed in,
        // not this text's own width.
        float top = (y - textBounds.height()) - heightPadding;
        float right = textBounds.width() + x + widthPadding;
        float bottom = y + heightPadding;
        RectF rect = new RectF(x - widthPadding, top, right, bottom);
        if (!isTransparent) {
            textPaint.setColor(paddingColor);
            canvas.drawRect(rect, textPaint);
        }
        // The shared paint is recoloured for the text after any box fill, so the box colour does
        // not carry over to the text.
        textPaint.setColor(textColor);
        canvas.drawText(text, x, y, textPaint);
        return rect;
    }

    @Override
    public Bitmap renderWatermark(Bitmap bmap, String watermark, String string, int verticalPadding, int horizontalPadding, int bottomOffset, boolean showText, boolean isTransparentBackground) {
        String watermarkText = watermark;
        String labelText = string;
        Intrinsics.checkNotNullParameter(bmap, "bmap");
        if (!showText) {
            // Without text, the input bitmap itself is returned, uncopied.
            return bmap;
        }
        // Drawing goes onto a mutable ARGB_8888 copy, which leaves bmap unchanged.
        Bitmap bitmap = bmap.copy(Bitmap.Config.ARGB_8888, true);
        // The scale is density over 160: a 480-dpi bitmap gets 3.0 and a text size of 96.
        float externalScale = bitmap.getDensity() / 160.0f;
        float externalDrawOffset = (float) (bitmap.getHeight() * 0.95d);
        Canvas canvas = new Canvas(bitmap);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(32 * externalScale);
        // The longest of both texts sets the measured label width
        Iterator iterator = ((Iterable) CollectionsKt.listOf(new String[]{string, watermark})).iterator();
        Object longest;
        if (!iterator.hasNext()) {
            longest = null;
        } else {
            longest = iterator.next();
            if (iterator.hasNext()) {
                int maxLength = longest != null ? ((String) longest).length() : 0;
                do {
                    Object candidate = iterator.next();
                    int candidateLength = candidate != null ? ((String) candidate).length() : 0;
                    // The strict comparison keeps the first text, string, when lengths are equal;
                    // a null text counts as length 0.
                    if (maxLength < candidateLength) {
                        longest = candidate;
                        maxLength = candidateLength;
                    }
                } while (iterator.hasNext());
            }
        }
        String maxStr = (String) longest;
        if (maxStr == null) {
            maxStr = "";
        }
        // A null label falls back to the watermark; the watermark then equals the label and is
        // cleared, so that text is drawn only once.
        if (string == null) {
            labelText = watermarkText;
        }
        if (Intrinsics.areEqual(watermark, labelText) || watermark == null) {
            watermarkText = "";
        }
        Rect textBounds = new Rect();
        textPaint.getTextBounds(maxStr, 0, maxStr.length(), textBounds);
        // Left edge example: a 1000-pixel-wide bitmap, 300-pixel text and horizontal padding 40
        // give x 660, and drawLabel's box spans 640 to 980.
        float textLeftX = (bitmap.getWidth() - textBounds.width()) - horizontalPadding;
        if (labelText != null && labelText.length() != 0) {
            drawLabel(canvas, textPaint, horizontalPadding, verticalPadding, labelText, textLeftX, externalDrawOffset, textBounds, ContextCompat.getColor(this.context, AppColors.labelBackground), ContextCompat.getColor(this.context, AppColors.labelTextColor), isTransparentBackground);
        }
        if (watermarkText.length() > 0) {
            // The watermark baseline sits one text height plus bottomOffset above the label's
            // baseline.
            drawLabel(canvas, textPaint, horizontalPadding, verticalPadding, watermarkText, textLeftX, (externalDrawOffset - textBounds.height()) - bottomOffset, textBounds, ContextCompat.getColor(this.context, AppColors.watermarkBackground), ContextCompat.getColor(this.context, AppColors.labelTextColor), isTransparentBackground);
        }
        canvas.setBitmap(bitmap);
        Intrinsics.checkNotNull(bitmap);
        return bitmap;
    }

}
