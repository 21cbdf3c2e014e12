/*
 * Binds a layout holding a single PhotoView, the zoomable image view from the PhotoView library,
 * under a ConstraintLayout root. inflate builds the layout and bind throws if the photo view is
 * absent.
 */
package app.binding;

import app.base.IdRes;
import app.base.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.chrisbanes.photoview.PhotoView;

import androidx.viewbinding.ViewBindings;

public final class PhotoViewBinding {

  private final ConstraintLayout rootView;

  public final PhotoView photoView;

  private PhotoViewBinding(ConstraintLayout rootView, PhotoView photoView) {
    this.rootView = rootView;
    this.photoView = photoView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PhotoViewBinding bind(View view) {
    int id;
    // There is only one lookup, so a failure always reports the name of IdRes.photoView.
    missingId: {
      id = IdRes.photoView;
      PhotoView photoView = (PhotoView) ViewBindings.findChildViewById(view, id);
      if (photoView == null) {
        break missingId;
      }

      return new PhotoViewBinding((ConstraintLayout) view, photoView);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PhotoViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    int id = LayoutIds.photoView;
    // The root is attached to parent only after inflation and only on request, and then bound.
    View root = inflater.inflate(id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
