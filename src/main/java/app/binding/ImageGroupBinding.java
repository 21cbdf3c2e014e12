/*
 * Wraps a small ConstraintLayout of four image views, meant to be bound inside a larger layout, as
 * CameraControlsBinding does for its flashMenu. It offers only bind, which looks up the four
 * images in order and throws naming the first one absent.
 */
package app.binding;

import app.base.IdRes;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

public final class ImageGroupBinding {

  private final ConstraintLayout rootView;

  public final ImageView flashOn;

  public final ImageView flashOff;

  public final ImageView flashAuto;

  public final ImageView flashAlwaysOn;

  /**
   * The mapping is positional: firstImage goes to flashOn, secondImage to flashOff, thirdImage to
   * flashAuto and fourthImage to flashAlwaysOn. Reordering the parameters or the arguments swaps
   * which image each field points at.
   */
  private ImageGroupBinding(
      ConstraintLayout rootView,
      ImageView firstImage,
      ImageView secondImage,
      ImageView thirdImage,
      ImageView fourthImage) {
    this.rootView = rootView;
    this.flashOn = firstImage;
    this.flashOff = secondImage;
    this.flashAuto = thirdImage;
    this.flashAlwaysOn = fourthImage;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ImageGroupBinding bind(View view) {
    int id;
    missingId: {
      id = IdRes.firstImage;
      ImageView firstImage = (ImageView) ViewBindings.findChildViewById(view, id);
      if (firstImage == null) {
        break missingId;
      }

      id = IdRes.secondImage;
      ImageView secondImage = (ImageView) ViewBindings.findChildViewById(view, id);
      if (secondImage == null) {
        break missingId;
      }

      id = IdRes.thirdImage;
      ImageView thirdImage = (ImageView) ViewBindings.findChildViewById(view, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = IdRes.fourthImage;
      ImageView fourthImage = (ImageView) ViewBindings.findChildViewById(view, id);
      if (fourthImage == null) {
        break missingId;
      }

      // The view passed in must itself be a ConstraintLayout; for an include, that is the included
      // layout's root.
      return new ImageGroupBinding(
          (ConstraintLayout) view, firstImage, secondImage, thirdImage, fourthImage);
    }
    // id holds whichever of the four image ids failed, so the message names that image.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
