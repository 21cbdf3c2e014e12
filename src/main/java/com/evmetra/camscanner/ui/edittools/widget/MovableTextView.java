/*
 * A text label that the user can drag within a bounds rectangle, tap, or long-press to enter edit
 * mode. Edits and removals are reported as EditAction events to a single listener.
 * DragTouchListener handles the touches; it is installed at construction or on first attach and
 * uses the static accessors to reach the gesture fields. The position is stored in absolute view
 * coordinates, but applyRelativeBounds sets it and getRelativePosition reads it as fractions of
 * the bounds. The view is clamped to the bounds after each drag move, each text change and its
 * first layout.
 */
package com.evmetra.camscanner.ui.edittools.widget;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.ranges.RangesKt;

import kotlin.jvm.internal.Intrinsics;


import kotlin.jvm.internal.DefaultConstructorMarker;


import app.base.DrawableRes;
import app.preview.ColorTheme;
import app.preview.EditAction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

@SuppressLint({"ClickableViewAccessibility"})
public final class MovableTextView extends AppCompatTextView {

    private static final Companion Companion = new Companion(null);

    // applyRelativeBounds treats the relative position (0.5, 0.5) as a request to centre the view
    // in its parent.
    private static final Pair DEFAULT_PIVOT;
    private boolean editMode;
    // Offset from the finger to the view's position, captured on DOWN and added to the raw finger
    // position on MOVE.
    private float dragOffsetX;
    private float dragOffsetY;
    // Raw screen coordinates of the DOWN, used for the touch-slop test.
    private float touchDownX;
    private float touchDownY;
    // The platform's scaled touch slop for this context; moving beyond it on either axis counts as
    // a drag.
    private int touchSlop;
    // Reset on every DOWN. Either this flag or longPressTriggered being set suppresses both the
    // tap click and the long-press action.
    private boolean moved;
    private boolean longPressTriggered;

    private MovableTextEventListener eventListener;

    private ColorTheme textColor = ColorTheme.RED;

    // The rectangle the view is kept inside; it stays empty until applyRelativeBounds is called.
    private RectF bounds;

    // The last finite relative position, returned when the current one can't be computed; it
    // starts at (0, 0).
    private Pair relativePosition;
    // Makes sure the post-layout clamp is scheduled only once, on the first layout.
    private boolean laidOut;

    private final View.OnClickListener clickListener;

    private final View.OnLongClickListener longClickListener;

    // Posted on DOWN with the long-press timeout, and removed on a MOVE past the slop, on UP and
    // on CANCEL.
    private final Runnable longPressRunnable;

    private static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    // Receives EnterText for edits and Remove when the text is cleared.
    public interface MovableTextEventListener {
        void onEvent(EditAction action);
    }

    static {
        Float fValueOf = Float.valueOf(0.5f);
        DEFAULT_PIVOT = TuplesKt.to(fValueOf, fValueOf);
    }

    public MovableTextView(Context context, AttributeSet attributeSet) {
        // Mask 4 sets bit 4 but not bit 2, so the style becomes 0 while the attribute set is kept.
        this(context, attributeSet, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    // These static accessors give DragTouchListener read and write access to the private gesture
    // state.
    public static final float getDragOffsetY(MovableTextView movableTextView) {
        return movableTextView.dragOffsetY;
    }

    public static final Runnable getLongPressRunnable(MovableTextView movableTextView) {
        return movableTextView.longPressRunnable;
    }

    public static final float getTouchDownX(MovableTextView movableTextView) {
        return movableTextView.touchDownX;
    }

    public static final float getTouchDownY(MovableTextView movableTextView) {
        return movableTextView.touchDownY;
    }

    public static final int getTouchSlop(MovableTextView movableTextView) {
        return movableTextView.touchSlop;
    }

    public static final boolean isLongPressTriggered(MovableTextView movableTextView) {
        return movableTextView.longPressTriggered;
    }

    public static final boolean isMoved(MovableTextView movableTextView) {
        return movableTextView.moved;
    }

    public static final void setDragOffsetX(MovableTextView movableTextView, float dragOffsetX) {
        movableTextView.dragOffsetX = dragOffsetX;
    }

    public static final void setDragOffsetY(MovableTextView movableTextView, float dragOffsetY) {
        movableTextView.dragOffsetY = dragOffsetY;
    }

    public static final void setLongPressTriggered(MovableTextView movableTextView, boolean longPressTriggered) {
        movableTextView.longPressTriggered = longPressTriggered;
    }

    public static final void setTouchDownX(MovableTextView movableTextView, float touchDownX) {
        movableTextView.touchDownX = touchDownX;
    }

    public static final void setTouchDownY(MovableTextView movableTextView, float touchDownY) {
        movableTextView.touchDownY = touchDownY;
    }

    public static final void setMoved(MovableTextView movableTextView, boolean moved) {
        movableTextView.moved = moved;
    }

    public static final View.OnClickListener getClickListener(MovableTextView movableTextView) {
        return movableTextView.clickListener;
    }

    public static final float getDragOffsetX(MovableTextView movableTextView) {
        return movableTextView.dragOffsetX;
    }

    // Runs from the message queue after the first layout pass.
    private static final void clampAfterLayout$lambda$13(MovableTextView movableTextView) {
        movableTextView.clampViewToBounds(movableTextView);
    }

    // Keeps the view inside the bounds; the upper limit never drops below the lower one
    private final void clampViewToBounds(View view) {
        // Position and size are read from this view, and the result is written to the given view.
        // Example: bounds left 0, right 500 and width 120 allow x from 0 to 380; a view wider than
        // the bounds is pinned to the left edge.
        view.setX(RangesKt.coerceIn(getX(), this.bounds.left, RangesKt.coerceAtLeast(this.bounds.right - getWidth(), this.bounds.left)));
        view.setY(RangesKt.coerceIn(getY(), this.bounds.top, RangesKt.coerceAtLeast(this.bounds.bottom - getHeight(), this.bounds.top)));
    }

    // A long press turns on edit mode and reports the current text.
    private static final boolean enterEditMode$lambda$6(MovableTextView movableTextView, View view) {
        movableTextView.setEditMode(true);
        movableTextView.notifyTextEdited();
        return true;
    }

    // Does nothing if the gesture has already become a drag or this press has already fired.
    private static final void handleLongPress$lambda$8(MovableTextView movableTextView) {
        if (movableTextView.moved || movableTextView.longPressTriggered) {
            return;
        }
        movableTextView.longPressTriggered = true;
        movableTextView.longClickListener.onLongClick(movableTextView);
    }

    // Protects getRelativePosition from empty bounds, where 0/0 gives NaN and x/0 gives infinity.
    private final boolean isFiniteValue(float value) {
        return (Float.isNaN(value) || Float.isInfinite(value)) ? false : true;
    }

    // A tap only reports the text while in edit mode; it never toggles the mode.
    private static final void refreshEditMode$lambda$5(MovableTextView movableTextView, View view) {
        if (movableTextView.editMode) {
            movableTextView.notifyTextEdited();
        }
    }

    private static final void setOrDeleteText$lambda$5(MovableTextView movableTextView) {
        movableTextView.clampViewToBounds(movableTextView);
    }

    public static final void clampView(MovableTextView movableTextView, View view) {
        movableTextView.clampViewToBounds(view);
    }

    // relativeX and relativeY are fractions of the bounds width and height. Example: bounds left
    // 100, right 500 and relativeX 0.25 give x = 200. The size limits are truncated to whole pixels.
    public final void applyRelativeBounds(RectF bounds, float relativeX, float relativeY) {
        Intrinsics.checkNotNullParameter(bounds, "bounds");
        this.bounds = bounds;
        Pair defaultPivot = DEFAULT_PIVOT;
        // The default pivot centres the view in its parent
        if (relativeX == ((Number) defaultPivot.getFirst()).floatValue() && relativeY == ((Number) defaultPivot.getSecond()).floatValue()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            setLayoutParams(layoutParams);
        } else {
            setX(bounds.left + (relativeX * (bounds.right - bounds.left)));
            setY(bounds.top + (relativeY * (bounds.bottom - bounds.top)));
        }
        setMaxWidth((int) bounds.width());
        setMaxHeight((int) bounds.height());
    }

    // Does nothing until a listener is set; otherwise it sends the view id with the current text.
    public final void notifyTextEdited() {
        MovableTextEventListener movableTextEventListener = this.eventListener;
        if (movableTextEventListener != null) {
            movableTextEventListener.onEvent(new EditAction.EnterText(getId(), getText().toString()));
        }
    }

    public final boolean getEditMode() {
        return this.editMode;
    }

    // The inverse of applyRelativeBounds: x 200 in bounds 100 to 500 gives 0.25. When the bounds
    // have zero width or height the result is not finite, and the previous value is returned
    // instead.
    public final Pair<Float, Float> getRelativePosition() {
        float left = this.bounds.left;
        float relativeX = (getX() - left) / (this.bounds.right - left);
        float top = this.bounds.top;
        float relativeY = (getY() - top) / (this.bounds.bottom - top);
        if (isFiniteValue(relativeX) && isFiniteValue(relativeY)) {
            this.relativePosition = TuplesKt.to(Float.valueOf(relativeX), Float.valueOf(relativeY));
        }
        return this.relativePosition;
    }

    public final ColorTheme getTextColor() {
        return this.textColor;
    }

    @Override // android.widget.TextView, android.view.View
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.laidOut) {
            return;
        }
        this.laidOut = true;
        final MovableTextView movableTextView = this;
        movableTextView.post(() -> {
            clampAfterLayout$lambda$13(movableTextView);
        });
    }

    // The background changes only on an actual toggle: the edit-mode drawable while editing, and
    // none otherwise.
    public final void setEditMode(boolean editMode) {
        if (editMode != this.editMode) {
            this.editMode = editMode;
            setBackground(editMode ? androidx.core.content.ContextCompat.getDrawable(getContext(), DrawableRes.editModeBackground) : null);
        }
    }

    public final void setMovableTextEventListener(MovableTextEventListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.eventListener = listener;
    }

    // Empty text is treated as a delete request. The displayed text stays as it is and a Remove
    // event is sent, or nothing happens if there is no listener. Any other text is set, and the
    // clamp runs later from a posted task rather than right away.
    public final void setOrDeleteText(String newText) {
        Intrinsics.checkNotNullParameter(newText, "newText");
        if (newText.length() == 0) {
            MovableTextEventListener movableTextEventListener = this.eventListener;
            if (movableTextEventListener != null) {
                movableTextEventListener.onEvent(new EditAction.Remove(getId()));
                return;
            }
            return;
        }
        setText(newText);
        final MovableTextView movableTextView = this;
        movableTextView.post(() -> {
            setOrDeleteText$lambda$5(movableTextView);
        });
    }

    // Keeps the theme for getTextColor, then applies the resolved colour resource through the int
    // overload.
    public final void setTextColor(ColorTheme color) {
        Intrinsics.checkNotNullParameter(color, "color");
        this.textColor = color;
        setTextColor(getContext().getColor(ColorTheme.Companion.getColorResId(color)));
    }

    public MovableTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.bounds = new RectF();
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Float fValueOf = Float.valueOf(0.0f);
        this.relativePosition = new Pair(fValueOf, fValueOf);
        this.clickListener = (view) -> {
            refreshEditMode$lambda$5(this, view);
        };
        this.longClickListener = (view) -> {
            return enterEditMode$lambda$6(this, view);
        };
        this.longPressRunnable = () -> {
            handleLongPress$lambda$8(this);
        };
        // If the view is already attached, the touch listener is installed now; otherwise
        // AttachStateListener installs it on the first attach.
        if (isAttachedToWindow()) {
            setOnTouchListener(new DragTouchListener(this));
        } else {
            addOnAttachStateChangeListener(new AttachStateListener(this, this));
        }
        if (this.editMode) {
            notifyTextEdited();
        }
    }

    // Bits of mask pick defaults: bit 2 replaces the attribute set with null and bit 4 replaces the
    // style with 0.
    public MovableTextView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
}
