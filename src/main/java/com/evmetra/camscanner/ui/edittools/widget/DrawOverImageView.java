/*
 * Lets the user draw freehand strokes over the image shown in this ImageView and returns that
 * image with the strokes painted in. Touches map to strokes this way: DOWN calls startPath, MOVE
 * calls extendPath and UP calls endPath. Each stroke is a Path in view coordinates, stored with
 * its own Paint copy in the paths list. onDraw repaints every stroke into an overlay bitmap
 * created in onSizeChanged and draws it over the image. getDrawable maps the strokes through the
 * inverse image matrix onto a copy at the image's intrinsic size. Drawing stays off until
 * setSourceBitmap enables it.
 */
package com.evmetra.camscanner.ui.edittools.widget;

import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;


import kotlin.collections.CollectionsKt;


import kotlin.jvm.internal.DefaultConstructorMarker;


import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

public final class DrawOverImageView extends AppCompatImageView {
    public static final Companion Companion = new Companion(null);

    /**
     * The overlay has the view's size and is recreated on each size change; strokes are redrawn
     * into it on every onDraw.
     */
    private Bitmap overlayBitmap;

    /**
     * Draws into overlayBitmap. It is null until the first size change, and onTouchEvent ignores
     * touches while it is null.
     */
    private Canvas bitmapCanvas;
    private int paintColor;
    private final Paint bitmapPaint;
    /**
     * Holds (Path, Paint) pairs; while stroking is true, the last pair is the stroke in progress.
     */
    private List paths;
    private final Paint strokePaint;
    private float lastX;
    private float lastY;

    /**
     * Buffer reused on every getMatrixValues call, so each read overwrites the previous values.
     */
    private final float[] matrixValues;

    /**
     * The rectangle the image covers inside the view. It stays empty until updateImageBounds runs
     * with a drawable present.
     */
    private RectF imageBounds;
    private boolean disableDrawing;
    /**
     * True only when the latest DOWN landed inside imageBounds; getCurrentPath returns null
     * otherwise.
     */
    private boolean stroking;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public DrawOverImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        this.paintColor = Color.RED;
        // This paint only composites the overlay bitmap.
        this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
        this.paths = new ArrayList();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(this.paintColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6.0f);
        this.strokePaint = paint;
        this.matrixValues = new float[9];
        this.imageBounds = new RectF();
        this.disableDrawing = true;
    }

    /**
     * Only MSCALE_X is read, so the height is scaled by the x scale too. Example: intrinsic size
     * 1000x800, scale 0.5 and translation (40, 60) give bounds (40, 60, 540, 460).
     */
    private final void updateImageBounds() {
        Drawable drawable = super.getDrawable();
        if (drawable == null) {
            return;
        }
        float translateX = getMatrixValues()[Matrix.MTRANS_X];
        float translateY = getMatrixValues()[Matrix.MTRANS_Y];
        float scale = getMatrixValues()[Matrix.MSCALE_X];
        this.imageBounds = new RectF(translateX, translateY, (drawable.getIntrinsicWidth() * scale) + translateX, translateY + (drawable.getIntrinsicHeight() * scale));
    }

    private final Path getCurrentPath() {
        // No stroke is current after a touch that began outside the image.
        Pair pair = this.stroking ? (Pair) CollectionsKt.lastOrNull(this.paths) : null;
        if (pair != null) {
            return (Path) pair.getFirst();
        }
        return null;
    }

    private final float[] getMatrixValues() {
        float[] matrixValues = this.matrixValues;
        getImageMatrix().getValues(matrixValues);
        return matrixValues;
    }

    private static final void invokeDeferred(DrawOverImageView drawOverImageView, Function0 function0) {
        drawOverImageView.whenBoundsReady(function0);
    }

    private final void clearPaths() {
        this.paths.clear();
        invalidate();
    }

    /**
     * Each point is clamped to the image rectangle. A move under 4 px on both axes is dropped and
     * lastX/lastY stay put, so small steps add up: from (100, 100), a move to (102, 103) is
     * ignored and one to (105, 101) is accepted.
     */
    private final void extendPath(float x, float y) {
        Drawable drawable = super.getDrawable();
        if (drawable == null) {
            return;
        }
        float translateX = getMatrixValues()[Matrix.MTRANS_X];
        float translateY = getMatrixValues()[Matrix.MTRANS_Y];
        float scale = getMatrixValues()[Matrix.MSCALE_X];
        float clamp = RangesKt.coerceIn(x, translateX, (drawable.getIntrinsicWidth() * scale) + translateX);
        float clamp2 = RangesKt.coerceIn(y, translateY, (drawable.getIntrinsicHeight() * scale) + translateY);
        float abs = Math.abs(clamp - this.lastX);
        float abs2 = Math.abs(clamp2 - this.lastY);
        if (abs >= 4.0f || abs2 >= 4.0f) {
            Path currentPath = getCurrentPath();
            if (currentPath != null) {
                // Smooth the stroke by curving towards the midpoint of the last two points
                currentPath.quadTo(this.lastX, this.lastY, (clamp + this.lastX) / 2.0f, (clamp2 + this.lastY) / 2.0f);
            }
            this.lastX = clamp;
            this.lastY = clamp2;
        }
    }

    /**
     * Bounds are recomputed from the current image matrix on every DOWN. A DOWN outside the image
     * leaves stroking false, so the following MOVE and UP add nothing.
     */
    private final void startPath(float x, float y) {
        updateImageBounds();
        this.stroking = this.imageBounds.contains(x, y);
        if (this.stroking) {
            Path path = new Path();
            path.moveTo(x, y);
            // Copying the paint fixes this stroke's colour, so a later setPaintColor affects only
            // new strokes.
            this.paths.add(TuplesKt.to(path, new Paint(this.strokePaint)));
            this.lastX = x;
            this.lastY = y;
        }
    }

    /**
     * quadTo only reaches the midpoint, so a straight segment finishes the stroke at the last
     * accepted point.
     */
    private final void endPath() {
        Path currentPath = getCurrentPath();
        if (currentPath != null) {
            currentPath.lineTo(this.lastX, this.lastY);
        }
    }

    public final boolean hasPaths() {
        return !this.paths.isEmpty();
    }

    /**
     * Clears the old strokes before swapping the image, then reads the bounds from the current
     * image matrix.
     */
    public final void setSourceBitmap(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        clearPaths();
        setImageBitmap(bitmap);
        this.disableDrawing = false;
        updateImageBounds();
    }

    /**
     * Runs the function at once when the bounds have positive width and height; otherwise it
     * retries every 500 ms through invokeDeferred, with no retry limit. The bounds are not
     * recomputed here, so a retry sees new bounds only after setSourceBitmap or startPath runs
     * updateImageBounds.
     */
    public final void whenBoundsReady(Function0 function0) {
        final DrawOverImageView drawOverImageView;
        Intrinsics.checkNotNullParameter(function0, "function");
        if (this.imageBounds.width() > 0.0f && this.imageBounds.height() > 0.0f) {
            function0.invoke();
        } else {
            // Retry later until the view has been laid out
            drawOverImageView = DrawOverImageView.this;
            drawOverImageView.postDelayed(() -> {
                invokeDeferred(DrawOverImageView.this, function0);
            }, 500L);
        }
    }

    public final boolean getDisableDrawing() {
        return this.disableDrawing;
    }

    /**
     * With no strokes, the plain drawable is returned. Otherwise each call paints a new ARGB_8888
     * bitmap at the drawable's intrinsic size. Stroke widths are multiplied by the inverse scale:
     * an image scale of 0.5 gives 2, so a 6 px stroke becomes 12 image pixels.
     */
    @Override // android.widget.ImageView
    public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();
        if (drawable != null) {
            if (!hasPaths()) {
                return drawable;
            }
            // Render the strokes onto a copy of the image, mapped back to image coordinates
            Matrix matrix = new Matrix();
            getImageMatrix().invert(matrix);
            float[] values = new float[9];
            matrix.getValues(values);
            float inverseScale = values[Matrix.MSCALE_X];
            Bitmap bitmapCreateBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(bitmapCreateBitmap, "createBitmap(...)");
            Canvas canvas = new Canvas(bitmapCreateBitmap);
            drawable.draw(canvas);
            Path path = new Path();
            Paint paint = new Paint();
            for (Pair pair : (List<Pair>) this.paths) {
                ((Path) pair.getFirst()).transform(matrix, path);
                // The scratch paint is a copy, so the stored stroke paint keeps its view-space
                // width.
                paint.set((Paint) pair.getSecond());
                paint.setStrokeWidth(paint.getStrokeWidth() * inverseScale);
                canvas.drawPath(path, paint);
            }
            return new BitmapDrawable(getResources(), bitmapCreateBitmap);
        }
        return null;
    }

    public final RectF getImageBounds() {
        return this.imageBounds;
    }

    @Override // android.widget.ImageView, android.view.View
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        Bitmap bitmap = this.overlayBitmap;
        if (bitmap != null) {
            bitmap.eraseColor(0);
        }
        Canvas canvas2 = this.bitmapCanvas;
        if (canvas2 != null) {
            canvas2.drawColor(0);
        }
        canvas.save();
        int size = this.paths.size();
        for (int i = 0; i < size; i++) {
            Canvas canvas3 = this.bitmapCanvas;
            if (canvas3 != null) {
                canvas3.drawPath((Path) ((Pair) this.paths.get(i)).getFirst(), (Paint) ((Pair) this.paths.get(i)).getSecond());
            }
        }
        Bitmap bitmap2 = this.overlayBitmap;
        if (bitmap2 != null) {
            Intrinsics.checkNotNull(bitmap2);
            canvas.drawBitmap(bitmap2, 0.0f, 0.0f, this.bitmapPaint);
        }
        canvas.restore();
    }

    @Override // android.view.View
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // No strokes are lost when the overlay is replaced, because onDraw repaints them from
        // paths.
        this.overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap bitmap = this.overlayBitmap;
        Intrinsics.checkNotNull(bitmap);
        this.bitmapCanvas = new Canvas(bitmap);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Events are not consumed before the first size change or while drawing is disabled.
        // Any action but DOWN, UP and MOVE only triggers a redraw.
        if (this.bitmapCanvas != null && !this.disableDrawing) {
            float x = event.getX();
            float y = event.getY();
            int action = event.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        extendPath(x, y);
                    }
                } else {
                    endPath();
                }
            } else {
                startPath(x, y);
            }
            // Redraws after every handled event so the growing stroke shows.
            invalidate();
            return true;
        }
        return false;
    }

    public final void setDisableDrawing(boolean disableDrawing) {
        this.disableDrawing = disableDrawing;
    }

    public final void setPaintColor(int color) {
        this.paintColor = color;
        this.strokePaint.setColor(color);
        invalidate();
    }
}
