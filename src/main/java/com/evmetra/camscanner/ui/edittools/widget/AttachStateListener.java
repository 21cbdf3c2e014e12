package com.evmetra.camscanner.ui.edittools.widget;

import android.view.View;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    final View $this_attachedListener;
    final MovableTextView this$0;

    public AttachStateListener(View view, MovableTextView movableTextView) {
        this.$this_attachedListener = view;
        this.this$0 = movableTextView;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public void onViewAttachedToWindow(View view) {
        // Removing itself ensures the drag listener is installed only once.
        this.$this_attachedListener.removeOnAttachStateChangeListener(this);
        this.this$0.setOnTouchListener(new DragTouchListener(this.this$0));
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public void onViewDetachedFromWindow(View view) {
    }
}
