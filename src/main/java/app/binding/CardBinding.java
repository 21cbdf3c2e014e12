/*
 * Wraps a card layout whose root is a CardView and exposes two images, a Material button and a
 * label. There is no inflate, so the view comes from elsewhere; RecyclerBinding, for example,
 * passes in its included header. bind throws a NullPointerException naming the first missing
 * child.
 */
package app.binding;

import app.base.IdRes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class CardBinding {

  private final CardView rootView;

  public final ImageView leftImage;

  public final ImageView rightImage;

  /**
   * Filled from IdRes.cardButton, not from an id called button.
   */
  public final MaterialButton button;

  public final TextView label;

  private CardBinding(
      CardView rootView,
      ImageView leftImage,
      ImageView rightImage,
      MaterialButton button,
      TextView label) {
    this.rootView = rootView;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.button = button;
    this.label = label;
  }

  public CardView getRoot() {
    return rootView;
  }

  public static CardBinding bind(View view) {
    int id;
    missingId: {
      id = IdRes.leftImage;
      ImageView leftImage = (ImageView) ViewBindings.findChildViewById(view, id);
      if (leftImage == null) {
        break missingId;
      }

      id = IdRes.rightImage;
      ImageView rightImage = (ImageView) ViewBindings.findChildViewById(view, id);
      if (rightImage == null) {
        break missingId;
      }

      id = IdRes.cardButton;
      MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(view, id);
      if (button == null) {
        break missingId;
      }

      id = IdRes.label;
      TextView label = (TextView) ViewBindings.findChildViewById(view, id);
      if (label == null) {
        break missingId;
      }

      // Casting the root to CardView means this binding only fits views whose root is a card; any
      // other root type throws ClassCastException.
      return new CardBinding((CardView) view, leftImage, rightImage, button, label);
    }
    // id is left at the lookup that broke out, so this name identifies the missing child.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
