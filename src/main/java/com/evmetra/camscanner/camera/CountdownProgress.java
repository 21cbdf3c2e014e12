/*
 * Draws a square countdown: a round-capped arc whose sweep is the remaining progress as a share of
 * the maximum, with the remaining value, rounded up, printed in the centre. startCountdown sets
 * both the maximum and the progress to the duration. A ValueAnimator then lowers the progress to
 * zero, redrawing each frame, and runs the caller's action at zero. onMeasure sets the arc bounds
 * that onDraw uses.
 */
package com.evmetra.camscanner.camera;

import base.ColorRes;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import kotlin.jvm.functions.Function0;

import app.scanner.image.DensityUtilsKt;

/**
 * Một view tùy chỉnh để hiển thị một vòng tròn tiến trình với một con số ở giữa.
 * Con số được cập nhật dựa trên tiến trình của animator.
 */
public final class CountdownProgress extends View {
    public static final Companion Companion = new Companion();

    private final RectF arcBounds = new RectF();
    private Paint arcPaint;
    private Paint textPaint;
    private float progress;
    private float maxProgress = 100f;
    private float startAngle;

    private ValueAnimator animator;

    public CountdownProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        Paint arc = new Paint();
        arc.setAntiAlias(true);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(DensityUtilsKt.dpToPx(4));
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(ContextCompat.getColor(context, ColorRes.countdownColor));
        arcPaint = arc;
        Paint text = new Paint();
        text.setAntiAlias(true);
        text.setTextAlign(Paint.Align.CENTER);
        text.setStyle(Paint.Style.FILL);
        text.setColor(ContextCompat.getColor(context, ColorRes.countdownColor));
        text.setTextSize(DensityUtilsKt.spToPx(18));
        textPaint = text;
        startAngle = 270f;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Stops progress updates and redraws on a view that is no longer attached.
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(@org.jetbrains.annotations.NotNull Canvas canvas) {
        super.onDraw(canvas);

        // Vẽ vòng tròn tiến trình
        float sweepAngle = 360 * (progress * 100 / maxProgress) / 100;
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);

        // Vẽ con số ở giữa
        float textX = getWidth() / 2f;
        // Shifts the baseline by half of ascent plus descent to centre the glyphs vertically; the
        // number is the ceiling, so 2.4 left reads 3.
        float textY = getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf((int) Math.ceil(progress)), textX, textY, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int desiredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int size = Math.min(desiredWidth, desiredHeight);
        setMeasuredDimension(size, size);

        float stroke = DensityUtilsKt.dpToPx(4);
        float padding = stroke / 2;
        // Insets the bounds by half the stroke on each side so the stroke is not cut off at the
        // view edges.
        arcBounds.set(padding, padding, size - stroke / 2, size - stroke / 2);
    }

    // The current maximum, not the new value, decides whether the new value is taken.
    private void setProgressMax(float max) {
        this.maxProgress = this.maxProgress >= 0f ? max : 100f;
    }

    private void setStartAngle(float degree) {
        // Offsets by 270 so that 0 points to the top; 200 becomes 470 and wraps to 110, while
        // results below zero, such as -300 giving -30, become 0.
        float angle = degree + 270f;
        while (angle > 360f) {
            angle -= 360f;
        }
        this.startAngle = angle < 0f ? 0f : angle;
        invalidate();
    }

    private void setProgress(float progress) {
        // The stored value is compared with the maximum: while it is at or below the maximum, the
        // new value is taken as it is.
        this.progress = this.progress <= maxProgress ? progress : maxProgress;
        invalidate();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public final void startCountdown(
            final float duration,
            final Function0 action
    ) {
    // Cancels any running countdown first, so its listener stops updating the progress.
    if (animator != null) {
        animator.cancel();
    }

    setProgressMax(duration);
    setProgress(duration);

    animator = ValueAnimator.ofFloat(duration, 0f);
    // Duration is in seconds; 3f runs for 3000 ms, animating from 3 down to 0.
    animator.setDuration((long) (duration * 1000));
    animator.addUpdateListener(animation -> {
        Object animatedValue = animation.getAnimatedValue();
        Float value;

        if (animatedValue instanceof Float) {
            value = (Float) animatedValue;
        } else {
            value = null;
        }

        if (value != null) {
            float floatValue = value;

            setProgress(floatValue);

            // Only an exact zero, the end value of the animation, triggers the action.
            if (floatValue == 0f) {
                action.invoke();
            }
        }
    }
    );
    animator.start();
}
}
