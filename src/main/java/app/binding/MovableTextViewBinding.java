/*
 * Wraps one MovableTextView; the root is its only view, so there is no bind step and no child
 * lookup.
 */
package app.binding;

import android.view.LayoutInflater;

import app.R;

import com.evmetra.camscanner.ui.edittools.widget.MovableTextView;

/**
 * Binding for the layout of one text written over the page.
 */
public final class MovableTextViewBinding {

  private final MovableTextView rootView;

  private MovableTextViewBinding(MovableTextView rootView) {
    this.rootView = rootView;
  }

  public MovableTextView getRoot() {
    return rootView;
  }

  public static MovableTextViewBinding inflate(LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are ignored; the container that later adds
    // the view gives it default params.
    return new MovableTextViewBinding((MovableTextView) inflater.inflate(R.layout.movable_text_view, null, false));
  }
}
