/*
 * Hands its drawing to a RenderListener. It also offers drawCardEdge, which maps a detected
 * four-corner outline from preview coordinates onto the viewfinder, darkens everything outside it
 * and strokes its edges. The canvas is saved first and restored at the end, so the translate,
 * scale, rotate and clip stay local to that call.
 */
package com.evmetra.camscanner.camera;

import base.ColorRes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.detection.BorderDetectionState;

import org.jetbrains.annotations.NotNull;

import app.preview.PreviewFinderSize;

import render.RenderListener;

public final class RenderView extends View {
    private final Paint paint = new Paint();
    private final Path path = new Path();

    private RenderListener listener;

    @Override
        protected void onDraw(@NotNull Canvas canvas) {
            super.onDraw(canvas);
            if (listener != null) {
                listener.onRender(canvas);
            }
        }

    public RenderListener getListener() {
        return listener;
    }

    public void setListener(RenderListener listener) {
        this.listener = listener;
    }

    /**
     * Same effect as setListener.
     */
    public void setRender(@NotNull RenderListener listener) {
        this.listener = listener;
    }

    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setStrokeWidth(5f);
        paint.setStrokeCap(Paint.Cap.SQUARE);
    }

    public void drawCardEdge(
            Canvas c,
            float[] cardEdge,
            BorderDetectionState currentEdgeState,
            PreviewFinderSize previewFinderSize,
            float rotation
    ) {

        if (currentEdgeState.equals(BorderDetectionState.NotDetected.INSTANCE)) {
            return;
        }

        int saveID = c.save();
        float multiplier;

        // When the preview is taller for its width than the viewfinder, it is scaled to the
        // viewfinder width and centred vertically; a 720x1600 preview in a 1080x1920 viewfinder
        // scales by 1.5 to a height of 2400, which shifts it by (1920 - 2400) / 2 = -240.
        if ((float) previewFinderSize.getPreviewHeight() / previewFinderSize.getPreviewWidth() >
                (float) previewFinderSize.getViewFinderHeight() / previewFinderSize.getViewFinderWidth()) {

            multiplier = previewFinderSize.getViewFinderWidth() / (float) previewFinderSize.getPreviewWidth();
            int diff = (int) (multiplier * previewFinderSize.getPreviewHeight());
            c.translate(0, (previewFinderSize.getViewFinderHeight() - diff) / 2f);

        } else {

            // Otherwise the scale is 0.75 of the height ratio: a 480x640 preview in a 1080x1920
            // viewfinder gives 3 * 0.75 = 2.25, a scaled width of 1080 and no shift.
            multiplier = (previewFinderSize.getViewFinderHeight() / (float) previewFinderSize.getPreviewHeight()) * 0.75f;
            int diff = (int) (multiplier * previewFinderSize.getPreviewWidth());
            c.translate((previewFinderSize.getViewFinderWidth() - diff) / 2f,
                    -((previewFinderSize.getViewFinderWidth() - diff) / 2f) *
                            (previewFinderSize.getViewFinderWidth() / (float) previewFinderSize.getViewFinderHeight()));
        }

        c.scale(multiplier, multiplier);
        // Rotates about the preview centre, given in preview units because the scale is already
        // applied.
        c.rotate(rotation, previewFinderSize.getPreviewWidth() / 2f, previewFinderSize.getPreviewHeight() / 2f);

        // darken everything outside the detected card edge
        path.reset();
        // cardEdge holds four x,y corners in order, eight values in preview coordinates.
        path.moveTo(cardEdge[0], cardEdge[1]);
        path.lineTo(cardEdge[2], cardEdge[3]);
        path.lineTo(cardEdge[4], cardEdge[5]);
        path.lineTo(cardEdge[6], cardEdge[7]);
        path.close();

        c.clipPath(path, Region.Op.DIFFERENCE);
        c.drawColor(0x22000000);

        // draw edge
        paint.setColor(BorderDetectionState.Detected.INSTANCE.equals(currentEdgeState) ?
                ContextCompat.getColor(getContext(), ColorRes.edgeDetectedColor) : Color.RED);
        paint.setAntiAlias(true);

        // The difference clip is still active, so only the part of each stroke outside the outline
        // is drawn.
        c.drawLine(cardEdge[0], cardEdge[1], cardEdge[2], cardEdge[3], paint);
        c.drawLine(cardEdge[2], cardEdge[3], cardEdge[4], cardEdge[5], paint);
        c.drawLine(cardEdge[4], cardEdge[5], cardEdge[6], cardEdge[7], paint);
        c.drawLine(cardEdge[6], cardEdge[7], cardEdge[0], cardEdge[1], paint);

        c.restoreToCount(saveID);
    }
}
