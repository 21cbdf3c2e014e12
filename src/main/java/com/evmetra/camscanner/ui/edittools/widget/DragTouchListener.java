/*
 * Turns touch events on a MovableTextView into dragging, tapping and long-pressing, keeping the
 * per-gesture state in the view's fields through its static accessors. DOWN records where the
 * finger grabbed the view and schedules the view's long-press runnable. MOVE repositions the view
 * and clamps it to its bounds. UP fires the click listener only for a gesture that neither moved
 * nor triggered a long press.
 */
package com.evmetra.camscanner.ui.edittools.widget;

import kotlin.jvm.internal.Intrinsics;


import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

final class DragTouchListener implements View.OnTouchListener {
    final MovableTextView textView;

    DragTouchListener(MovableTextView movableTextView) {
        this.textView = movableTextView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Stores the offset between the view's position and the finger, so the view keeps its
            // grab point while dragged; for example, view x 100 and raw x 160 give an offset of
            // -60.
            MovableTextView.setDragOffsetX(this.textView, view.getX() - motionEvent.getRawX());
            MovableTextView.setDragOffsetY(this.textView, view.getY() - motionEvent.getRawY());
            MovableTextView.setTouchDownX(this.textView, motionEvent.getRawX());
            MovableTextView.setTouchDownY(this.textView, motionEvent.getRawY());
            MovableTextView.setMoved(this.textView, false);
            MovableTextView.setLongPressTriggered(this.textView, false);
            // The runnable re-checks the moved and long-press flags itself, so a run arriving
            // after a drag does nothing.
            this.textView.postDelayed(MovableTextView.getLongPressRunnable(this.textView), ViewConfiguration.getLongPressTimeout());
        } else if (action == MotionEvent.ACTION_UP) {
            this.textView.removeCallbacks(MovableTextView.getLongPressRunnable(this.textView));
            // Only a plain tap clicks; a drag or a long press that has already fired suppresses
            // it.
            if (!MovableTextView.isMoved(this.textView) && !MovableTextView.isLongPressTriggered(this.textView)) {
                MovableTextView.getClickListener(this.textView).onClick(view);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Passing the slop on either axis marks a drag and cancels the pending long press. Raw
            // coordinates, since the view follows the finger.
            if (Math.abs(motionEvent.getRawX() - MovableTextView.getTouchDownX(this.textView)) > MovableTextView.getTouchSlop(this.textView) || Math.abs(motionEvent.getRawY() - MovableTextView.getTouchDownY(this.textView)) > MovableTextView.getTouchSlop(this.textView)) {
                MovableTextView.setMoved(this.textView, true);
                this.textView.removeCallbacks(MovableTextView.getLongPressRunnable(this.textView));
            }
            // Example: offset -60 and raw x 300 put the view at x 240 before clamping.
            float rawX = motionEvent.getRawX() + MovableTextView.getDragOffsetX(this.textView);
            float rawY = motionEvent.getRawY() + MovableTextView.getDragOffsetY(this.textView);
            view.setX(rawX);
            view.setY(rawY);
            Intrinsics.checkNotNull(view);
            MovableTextView.clampView(this.textView, view);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // Cancel only drops the pending long press and never clicks.
            this.textView.removeCallbacks(MovableTextView.getLongPressRunnable(this.textView));
        }
        // Every event is consumed, so the view's own onTouchEvent is never called.
        return true;
    }
}
