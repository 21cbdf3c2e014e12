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

/**
 * Image view that records finger strokes over its bitmap. Strokes are kept in view coordinates and
 * are mapped into image pixels only when getDrawable is called.
 */
public final class DrawOverImageView extends AppCompatImageView {
    public static final Companion Companion = new Companion(null);

    private Bitmap overlayBitmap;

    private Canvas bitmapCanvas;
    private int paintColor;
    private final Paint bitmapPaint;
    private List paths;
    private final Paint strokePaint;
    private float lastX;
    private float lastY;

    private final float[] matrixValues;

    private RectF imageBounds;
    private boolean disableDrawing;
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
        // Touch input is ignored until setSourceBitmap supplies an image.
        this.disableDrawing = true;
    }

    /**
     * Rebuilds the image's on-screen rectangle from the matrix translation and X scale, so it
     * assumes both axes use the same scale. Example: a 1000x500 image at scale 0.5, translated by
     * (20, 40), gives (20, 40, 520, 290). Without a drawable the old bounds stay.
     */
    private final void updateImageBounds() {
        Drawable drawable = super.getDrawable();
        if (drawable == null) {
            return;
        }
        float f10 = getMatrixValues()[2];
        float f11 = getMatrixValues()[5];
        float f12 = getMatrixValues()[0];
        this.imageBounds = new RectF(f10, f11, (drawable.getIntrinsicWidth() * f12) + f10, f11 + (drawable.getIntrinsicHeight() * f12));
    }

    private final Path getCurrentPath() {
        // No stroke is current after a touch that began outside the image.
        Pair pair = this.stroking ? (Pair) CollectionsKt.lastOrNull(this.paths) : null;
        if (pair != null) {
            return (Path) pair.getFirst();
        }
        return null;
    }

    /**
     * Refills the shared array on every call, so the values follow the current image matrix.
     * Callers must not keep the array across matrix changes.
     */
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
     * A move under 4 px on both axes from the last accepted point is dropped, so jitter adds no
     * segments. lastX and lastY advance only when a move is accepted.
     */
    private final void extendPath(float f10, float f11) {
        Drawable drawable = super.getDrawable();
        if (drawable == null) {
            return;
        }
        float f12 = getMatrixValues()[2];
        float f13 = getMatrixValues()[5];
        float f14 = getMatrixValues()[0];
        float clamp = RangesKt.coerceIn(f10, f12, (drawable.getIntrinsicWidth() * f14) + f12);
        float clamp2 = RangesKt.coerceIn(f11, f13, (drawable.getIntrinsicHeight() * f14) + f13);
        float abs = Math.abs(clamp - this.lastX);
        float abs2 = Math.abs(clamp2 - this.lastY);
        if (abs >= 4.0f || abs2 >= 4.0f) {
            Path currentPath = getCurrentPath();
            if (currentPath != null) {
                float f15 = this.lastX;
                float f16 = this.lastY;
                // Smooth the stroke by curving towards the midpoint of the last two points
                currentPath.quadTo(f15, f16, (clamp + f15) / 2.0f, (clamp2 + f16) / 2.0f);
            }
            this.lastX = clamp;
            this.lastY = clamp2;
        }
    }

    /**
     * A stroke starts only when the touch lands inside the image. Each stroke gets its own copy of
     * strokePaint, so later colour changes leave earlier strokes unchanged.
     */
    private final void startPath(float f10, float f11) {
        updateImageBounds();
        this.stroking = this.imageBounds.contains(f10, f11);
        if (this.stroking) {
            Path path = new Path();
            path.moveTo(f10, f11);
            this.paths.add(TuplesKt.to(path, new Paint(this.strokePaint)));
            this.lastX = f10;
            this.lastY = f11;
        }
    }

    /**
     * The curves stop at the midpoint before the last point. This line closes the gap to the
     * finger's final position.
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
     * Clearing first drops strokes drawn on the previous image. Drawing is enabled only once an
     * image is present.
     */
    public final void setSourceBitmap(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        clearPaths();
        setImageBitmap(bitmap);
        this.disableDrawing = false;
        updateImageBounds();
    }

    /**
     * Runs the callback at once when the image bounds have positive width and height. Otherwise it
     * checks again every 500 ms on the UI thread.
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
     * With no strokes the plain drawable is returned. Otherwise a new bitmap at the image's
     * intrinsic size holds the image plus the strokes.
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
            // The inverse matrix maps view coordinates back to image pixels.
            getImageMatrix().invert(matrix);
            float[] fArr = new float[9];
            matrix.getValues(fArr);
            float f10 = fArr[0];
            Bitmap bitmapCreateBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(bitmapCreateBitmap, "createBitmap(...)");
            Canvas canvas = new Canvas(bitmapCreateBitmap);
            drawable.draw(canvas);
            Path path = new Path();
            Paint paint = new Paint();
            for (Pair pair : (List<Pair>) this.paths) {
                Path path2 = (Path) pair.getFirst();
                Paint paint2 = (Paint) pair.getSecond();
                path2.transform(matrix, path);
                paint.set(paint2);
                // Stroke width is scaled by the inverse zoom so the result matches what was seen.
                // For example, a 6 px stroke drawn while the image is shown at scale 0.5 becomes
                // 12 px in the image.
                paint.setStrokeWidth(paint.getStrokeWidth() * f10);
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
            // The overlay is cleared and redrawn from every stored stroke on each frame.
            bitmap.eraseColor(0);
        }
        Canvas canvas2 = this.bitmapCanvas;
        if (canvas2 != null) {
            canvas2.drawColor(0);
        }
        canvas.save();
        int size = this.paths.size();
        for (int i10 = 0; i10 < size; i10++) {
            Canvas canvas3 = this.bitmapCanvas;
            if (canvas3 != null) {
                canvas3.drawPath((Path) ((Pair) this.paths.get(i10)).getFirst(), (Paint) ((Pair) this.paths.get(i10)).getSecond());
            }
        }
        Bitmap bitmap2 = this.overlayBitmap;
        if (bitmap2 != null) {
            Intrinsics.checkNotNull(bitmap2);
            // The overlay matches the view size, so it is drawn at the view origin with no matrix.
            canvas.drawBitmap(bitmap2, 0.0f, 0.0f, this.bitmapPaint);
        }
        canvas.restore();
    }

    @Override // android.view.View
    protected void onSizeChanged(int w10, int h10, int i10, int i11) {
        super.onSizeChanged(w10, h10, i10, i11);
        // A new overlay is created on every size change. Strokes survive it because they are
        // stored as paths, not pixels.
        this.overlayBitmap = Bitmap.createBitmap(w10, h10, Bitmap.Config.ARGB_8888);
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
            float x9 = event.getX();
            float y9 = event.getY();
            int action = event.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        extendPath(x9, y9);
                    }
                } else {
                    endPath();
                }
            } else {
                startPath(x9, y9);
            }
            invalidate();
            return true;
        }
        return false;
    }

    public final void setDisableDrawing(boolean z9) {
        this.disableDrawing = z9;
    }

    /**
     * Only strokes started after this call use the new colour.
     */
    public final void setPaintColor(int i10) {
        this.paintColor = i10;
        this.strokePaint.setColor(i10);
        invalidate();
    }
}
