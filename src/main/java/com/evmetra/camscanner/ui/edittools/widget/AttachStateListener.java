/*
 * Waits until the view is attached to a window and then gives the MovableTextView its drag touch
 * handler. It unregisters itself on that first attach, so the handler is installed once. Detaching
 * does nothing.
 */
package com.evmetra.camscanner.ui.edittools.widget;

import android.view.View;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    final View view;
    final MovableTextView textView;

    public AttachStateListener(View view, MovableTextView movableTextView) {
        this.view = view;
        this.textView = movableTextView;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public void onViewAttachedToWindow(View view) {
        this.view.removeOnAttachStateChangeListener(this);
        this.textView.setOnTouchListener(new DragTouchListener(this.textView));
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public void onViewDetachedFromWindow(View view) {
    }
}
