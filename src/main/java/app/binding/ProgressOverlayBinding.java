/*
 * Binds an overlay layout that pairs a FrameLayout with a Material linear progress indicator. The
 * inflate overloads create the view tree, optionally attach it, and hand it to bind. bind looks up
 * frameLayout and then progressIndicator, and throws on the first one it cannot find.
 */
package app.binding;

import app.base.IdRes;
import app.base.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import androidx.viewbinding.ViewBindings;

public final class ProgressOverlayBinding {

  private final ConstraintLayout rootView;

  public final FrameLayout frameLayout;

  /**
   * The cast in bind fails if the layout uses a different progress widget under this id.
   */
  public final LinearProgressIndicator progressIndicator;

  private ProgressOverlayBinding(
      ConstraintLayout rootView,
      FrameLayout frameLayout,
      LinearProgressIndicator progressIndicator) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.progressIndicator = progressIndicator;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ProgressOverlayBinding bind(View view) {
    int id;
    missingId: {
      id = IdRes.frameLayout;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = IdRes.progressIndicator;
      LinearProgressIndicator progressIndicator =
          (LinearProgressIndicator) ViewBindings.findChildViewById(view, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, and the two children keep their declared order in the
      // constructor.
      return new ProgressOverlayBinding((ConstraintLayout) view, frameLayout, progressIndicator);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ProgressOverlayBinding inflate(LayoutInflater inflater) {
    // Uses no parent and no attaching, so the caller adds the returned root wherever the overlay
    // belongs.
    return inflate(inflater, null, false);
  }

  public static ProgressOverlayBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    int id = LayoutIds.progressOverlay;
    View root = inflater.inflate(id, parent, false);
    // Attaching needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
