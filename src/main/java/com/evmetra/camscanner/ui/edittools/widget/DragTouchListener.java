package com.evmetra.camscanner.ui.edittools.widget;

import kotlin.jvm.internal.Intrinsics;


import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Moves the text with the finger and turns short touches into clicks or long presses. It always
 * consumes the event, so the whole gesture arrives here.
 */
final class DragTouchListener implements View.OnTouchListener {
    final MovableTextView this$0;

    DragTouchListener(MovableTextView movableTextView) {
        this.this$0 = movableTextView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == 0) {
            // Offsets use raw screen coordinates because the view itself moves during the drag.
            // Adding them back keeps the grab point under the finger.
            MovableTextView.setDragOffsetX(this.this$0, view.getX() - motionEvent.getRawX());
            MovableTextView.setDragOffsetY(this.this$0, view.getY() - motionEvent.getRawY());
            MovableTextView.setTouchDownX(this.this$0, motionEvent.getRawX());
            MovableTextView.setTouchDownY(this.this$0, motionEvent.getRawY());
            MovableTextView.setMoved(this.this$0, false);
            MovableTextView.setLongPressTriggered(this.this$0, false);
            MovableTextView movableTextView = this.this$0;
            movableTextView.postDelayed(MovableTextView.getLongPressRunnable(movableTextView), ViewConfiguration.getLongPressTimeout());
        } else if (action == 1) {
            MovableTextView movableTextView2 = this.this$0;
            movableTextView2.removeCallbacks(MovableTextView.getLongPressRunnable(movableTextView2));
            // A tap counts as a click only when it neither passed the slop nor triggered a long
            // press.
            if (!MovableTextView.isMoved(this.this$0) && !MovableTextView.isLongPressTriggered(this.this$0)) {
                MovableTextView.getClickListener(this.this$0).onClick(view);
            }
        } else if (action == 2) {
            // Passing the slop on either axis marks a drag and cancels the pending long press. Raw
            // coordinates, since the view follows the finger.
            if (Math.abs(motionEvent.getRawX() - MovableTextView.getTouchDownX(this.this$0)) > MovableTextView.getTouchSlop(this.this$0) || Math.abs(motionEvent.getRawY() - MovableTextView.getTouchDownY(this.this$0)) > MovableTextView.getTouchSlop(this.this$0)) {
                MovableTextView.setMoved(this.this$0, true);
                MovableTextView movableTextView3 = this.this$0;
                movableTextView3.removeCallbacks(MovableTextView.getLongPressRunnable(movableTextView3));
            }
            float rawX = motionEvent.getRawX() + MovableTextView.getDragOffsetX(this.this$0);
            float rawY = motionEvent.getRawY() + MovableTextView.getDragOffsetY(this.this$0);
            view.setX(rawX);
            view.setY(rawY);
            MovableTextView movableTextView4 = this.this$0;
            Intrinsics.checkNotNull(view);
            MovableTextView.clampView(movableTextView4, view);
        } else if (action == 3) {
            MovableTextView movableTextView5 = this.this$0;
            movableTextView5.removeCallbacks(MovableTextView.getLongPressRunnable(movableTextView5));
        }
        return true;
    }
}
