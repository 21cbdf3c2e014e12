/*
 * Paints a highlight drawable over a given rectangle when told to; setHighlight stores the flag
 * and the bounds, and onDraw sizes the drawable to them and draws it.
 */
package com.evmetra.camscanner.camera;

import app.base.DrawableRes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class DrawingTouchView extends View {
    private final Drawable highlightDrawable;
    private boolean highlighted;
    private Rect highlightBounds;

    public DrawingTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlightDrawable = ContextCompat.getDrawable(context, DrawableRes.touchHighlight);
        highlighted = false;
    }

    /**
     * Only stores state and does not invalidate, so the caller must request a redraw for the
     * change to show.
     */
    public final void setHighlight(boolean highlighted, Rect bounds) {
        this.highlighted = highlighted;
        this.highlightBounds = bounds;
    }

    @Override
    public void onDraw(@NotNull Canvas canvas) {
        if (highlighted) {
            if (highlightDrawable != null) {
                Drawable highlight = highlightDrawable;
                Rect rect = highlightBounds;
                // If the drawable loaded, highlighting with null bounds throws here, so bounds
                // must be passed whenever highlighted is true.
                Objects.requireNonNull(rect);

                highlight.setBounds(rect);
            }

            Drawable drawable = highlightDrawable;
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

}
