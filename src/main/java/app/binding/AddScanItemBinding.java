/*
 * inflate builds the tile's view tree and hands it to bind, which finds the media container and
 * both action buttons and keeps them in final fields. A layout change that drops or renames one of
 * these ids fails at the first bind, with the view's resource name in the message.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import app.R;

/**
 * Binding for the page list's trailing add tile: a camera and a gallery action.
 */
public final class AddScanItemBinding {

  private final FrameLayout rootView;

  public final ConstraintLayout mediaContainer;

  public final ImageButton primaryAction;

  public final ImageButton secondaryAction;

  private AddScanItemBinding(FrameLayout rootView, ConstraintLayout mediaContainer, ImageButton primaryAction, ImageButton secondaryAction) {
    this.rootView = rootView;
    this.mediaContainer = mediaContainer;
    this.primaryAction = primaryAction;
    this.secondaryAction = secondaryAction;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static AddScanItemBinding bind(View view) {
    int id;
    // The labelled block runs the lookups in order; any break skips the return and lands on the
    // throw below, with id still holding the id that was not found.
    missingId: {
      id = R.id.mediaContainer;
      ConstraintLayout mediaContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.primaryAction;
      ImageButton primaryAction = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (primaryAction == null) {
        break missingId;
      }

      id = R.id.secondaryAction;
      ImageButton secondaryAction = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (secondaryAction == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new AddScanItemBinding((FrameLayout) view, mediaContainer, primaryAction, secondaryAction);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static AddScanItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root, which bind needs, while a
    // non-null parent still supplies its layout params; passing true would return the parent
    // instead.
    View root = inflater.inflate(R.layout.add_scan_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
