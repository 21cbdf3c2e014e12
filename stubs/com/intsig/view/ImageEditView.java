/*
 * Replacement for the scanner SDK's crop view, which cannot be had here. Own code, written from
 * the app's calls: it shows a picture fitted to the view and a quadrilateral region over it, in
 * the original picture's pixels, whose corners are dragged with a touch.
 */
package com.intsig.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evmetra.camscanner.utils.CornerChangeListener;

public class ImageEditView extends View {
    private Bitmap bitmap;
    private int[] rawBounds;
    /** The region in original-image pixels: tl, tr, br, bl. */
    private float[] region;
    private boolean regionVisible;
    private Drawable cornerDrawable;
    private float offset;
    private CornerChangeListener listener;
    private final Matrix matrix = new Matrix();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dragged = -1;

    public ImageEditView(Context context) {
        this(context, null);
    }

    public ImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4f);
        linePaint.setColor(Color.BLUE);
    }

    public void loadDrawBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setRawImageBounds(int[] bounds) {
        this.rawBounds = bounds;
    }

    public void setRegion(float[] points, float scale) {
        this.region = points == null ? null : points.clone();
        invalidate();
    }

    public int[] getRegion(boolean clamp) {
        if (region == null) {
            return null;
        }
        int[] out = new int[8];
        for (int i = 0; i < 8; i++) {
            float v = region[i];
            if (clamp && rawBounds != null) {
                v = Math.max(0, Math.min(v, rawBounds[i % 2]));
            }
            out[i] = Math.round(v);
        }
        return out;
    }

    public void setRegionVisibility(boolean visible) {
        this.regionVisible = visible;
        invalidate();
    }

    public boolean isRegionAvailable() {
        return region != null;
    }

    /** True for a convex quadrilateral with no corner on top of another. */
    public boolean isCanTrim(int context) {
        if (region == null) {
            return false;
        }
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            float ax = region[2 * i], ay = region[2 * i + 1];
            float bx = region[2 * ((i + 1) % 4)], by = region[2 * ((i + 1) % 4) + 1];
            float cx = region[2 * ((i + 2) % 4)], cy = region[2 * ((i + 2) % 4) + 1];
            float cross = (bx - ax) * (cy - by) - (by - ay) * (cx - bx);
            if (Math.abs(cross) < 1e-3f || Math.hypot(bx - ax, by - ay) < 1f) {
                return false;
            }
            int s = cross > 0 ? 1 : -1;
            if (sign != 0 && s != sign) {
                return false;
            }
            sign = s;
        }
        return true;
    }

    public void setDrapPoint(int drawableRes) {
        this.cornerDrawable = getContext().getDrawable(drawableRes);
    }

    public void setLinePaintColor(int color) {
        linePaint.setColor(color);
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setOnCornorChangeListener(CornerChangeListener listener) {
        this.listener = listener;
    }

    public void clear() {
        bitmap = null;
        region = null;
        regionVisible = false;
        invalidate();
    }

    /** Maps original-image pixels to the view: the picture fitted and centred, inside the offset. */
    private boolean updateMatrix() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        int rawWidth = rawBounds != null ? rawBounds[0] : bitmap.getWidth();
        int rawHeight = rawBounds != null ? rawBounds[1] : bitmap.getHeight();
        float room = 2 * offset;
        float s = Math.min((getWidth() - room) / rawWidth, (getHeight() - room) / rawHeight);
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - rawWidth * s) / 2, (getHeight() - rawHeight * s) / 2);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!updateMatrix()) {
            return;
        }
        int rawWidth = rawBounds != null ? rawBounds[0] : bitmap.getWidth();
        Matrix bitmapMatrix = new Matrix();
        bitmapMatrix.setScale((float) rawWidth / bitmap.getWidth(), (float) rawWidth / bitmap.getWidth());
        bitmapMatrix.postConcat(matrix);
        canvas.drawBitmap(bitmap, bitmapMatrix, null);
        if (!regionVisible || region == null) {
            return;
        }
        float[] points = region.clone();
        matrix.mapPoints(points);
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(points[2 * i], points[2 * i + 1], points[2 * j], points[2 * j + 1], linePaint);
        }
        if (cornerDrawable != null) {
            int half = Math.max(8, cornerDrawable.getIntrinsicWidth() / 2);
            for (int i = 0; i < 4; i++) {
                int x = Math.round(points[2 * i]), y = Math.round(points[2 * i + 1]);
                cornerDrawable.setBounds(x - half, y - half, x + half, y + half);
                cornerDrawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (region == null || !regionVisible || !updateMatrix()) {
            return false;
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] touch = {event.getX(), event.getY()};
        inverse.mapPoints(touch);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] points = region.clone();
                matrix.mapPoints(points);
                float best = Float.MAX_VALUE;
                dragged = -1;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(points[2 * i] - event.getX(), points[2 * i + 1] - event.getY());
                    if (d < best && d < 48 * getResources().getDisplayMetrics().density) {
                        best = d;
                        dragged = i;
                    }
                }
                return dragged >= 0;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) {
                    region[2 * dragged] = touch[0];
                    region[2 * dragged + 1] = touch[1];
                    if (listener != null) {
                        listener.onCornorChanged();
                    }
                    invalidate();
                }
                return true;
            default:
                dragged = -1;
                return true;
        }
    }
}
