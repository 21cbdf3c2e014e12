/*
 * Wraps one page tile under a FrameLayout root: bind looks up seven children, the inner frame, the
 * thumbnail, the add-scan icon and label, the position text, the drag handle and the blur mark,
 * and keeps them in final fields. Every one of them is required, so the tile layout must carry
 * both the page views and the add-scan views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import app.R;

/**
 * Binding for one page tile of the page list: its thumbnail, number, drag handle and blur mark.
 */
public final class PhotoItemBinding {

  private final FrameLayout rootView;

  public final FrameLayout itemFrame;

  public final ImageView image;

  public final ImageView imgAddScan;

  public final TextView txtAddScan;

  public final TextView itemPos;

  public final ImageView imgDrag;

  public final ImageView blurMark;

  private PhotoItemBinding(FrameLayout rootView, FrameLayout itemFrame, ImageView image, ImageView imgAddScan, TextView txtAddScan, TextView itemPos, ImageView imgDrag, ImageView blurMark) {
    this.rootView = rootView;
    this.itemFrame = itemFrame;
    this.image = image;
    this.imgAddScan = imgAddScan;
    this.txtAddScan = txtAddScan;
    this.itemPos = itemPos;
    this.imgDrag = imgDrag;
    this.blurMark = blurMark;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static PhotoItemBinding bind(View view) {
    int id;
    // Each failed lookup breaks out of this block to the throw and skips the rest; id is set
    // before every lookup, so the message always names the view that was not found.
    missingId: {
      id = R.id.itemFrame;
      FrameLayout itemFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
      if (itemFrame == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(view, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imgAddScan;
      ImageView imgAddScan = (ImageView) ViewBindings.findChildViewById(view, id);
      if (imgAddScan == null) {
        break missingId;
      }

      id = R.id.txtAddScan;
      TextView txtAddScan = (TextView) ViewBindings.findChildViewById(view, id);
      if (txtAddScan == null) {
        break missingId;
      }

      id = R.id.itemPos;
      TextView itemPos = (TextView) ViewBindings.findChildViewById(view, id);
      if (itemPos == null) {
        break missingId;
      }

      id = R.id.imgDrag;
      ImageView imgDrag = (ImageView) ViewBindings.findChildViewById(view, id);
      if (imgDrag == null) {
        break missingId;
      }

      id = R.id.blurMark;
      ImageView blurMark = (ImageView) ViewBindings.findChildViewById(view, id);
      if (blurMark == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the tile's root is not a FrameLayout; reaching it
      // means all seven views were found.
      return new PhotoItemBinding((FrameLayout) view, itemFrame, image, imgAddScan, txtAddScan, itemPos, imgDrag, blurMark);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PhotoItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflate detached first: with attachToParent true, inflate would return the parent, and bind
    // would search the parent for these ids rather than the tile.
    View root = inflater.inflate(R.layout.photo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
