/*
 * Binds an image editing screen made of an ImageEditView with confirm and cancel buttons. inflate
 * inflates the layout unattached, optionally adds it to parent and hands the root to bind. bind
 * checks confirmButton, cancelButton and imageEditView in that order and throws a
 * NullPointerException naming the first one missing.
 */
package app.binding;

import app.base.IdRes;
import app.base.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.intsig.view.ImageEditView;

import androidx.viewbinding.ViewBindings;

public final class ImageEditBinding {

  private final ConstraintLayout rootView;

  public final Button confirmButton;

  public final Button cancelButton;

  /**
   * The view under IdRes.imageEditView must be an ImageEditView or a subclass, or the cast in bind
   * fails.
   */
  public final ImageEditView imageEditView;

  private ImageEditBinding(
      ConstraintLayout rootView,
      Button confirmButton,
      Button cancelButton,
      ImageEditView imageEditView) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
    this.imageEditView = imageEditView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ImageEditBinding bind(View view) {
    int id;
    missingId: {
      id = IdRes.confirmButton;
      Button confirmButton = (Button) ViewBindings.findChildViewById(view, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = IdRes.cancelButton;
      Button cancelButton = (Button) ViewBindings.findChildViewById(view, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = IdRes.imageEditView;
      ImageEditView imageEditView = (ImageEditView) ViewBindings.findChildViewById(view, id);
      if (imageEditView == null) {
        break missingId;
      }

      // The root cast runs only after all three children were found, so a wrong root type shows up
      // as ClassCastException rather than the missing-view message.
      return new ImageEditBinding(
          (ConstraintLayout) view, confirmButton, cancelButton, imageEditView);
    }
    // id still holds the lookup that broke out, which supplies the name in the message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ImageEditBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    int id = LayoutIds.imageEdit;
    // Follows the same inflate-then-attach order as the other bindings, and attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
