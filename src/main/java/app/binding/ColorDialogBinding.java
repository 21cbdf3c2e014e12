/*
 * Binds the dialog's five colour buttons, black, white, red, blue and green, under a LinearLayout
 * root. Callers reach them as public final fields after inflate or bind; the binding keeps no
 * other state and handles no clicks itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBindings;
import app.R;

/**
 * Binding for the colour picker dialog: one button a colour.
 */
public final class ColorDialogBinding {

  private final LinearLayout rootView;

  public final ImageButton black;

  public final ImageButton white;

  public final ImageButton red;

  public final ImageButton blue;

  public final ImageButton green;

  private ColorDialogBinding(LinearLayout rootView, ImageButton black, ImageButton white, ImageButton red, ImageButton blue, ImageButton green) {
    this.rootView = rootView;
    this.black = black;
    this.white = white;
    this.red = red;
    this.blue = blue;
    this.green = green;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ColorDialogBinding bind(View view) {
    int id;
    // Lookups run in field order, so when several ids are absent the exception names the first of
    // them, for example black before green.
    missingId: {
      id = R.id.black;
      ImageButton black = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (black == null) {
        break missingId;
      }

      id = R.id.white;
      ImageButton white = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (white == null) {
        break missingId;
      }

      id = R.id.red;
      ImageButton red = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (red == null) {
        break missingId;
      }

      id = R.id.blue;
      ImageButton blue = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (blue == null) {
        break missingId;
      }

      id = R.id.green;
      ImageButton green = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (green == null) {
        break missingId;
      }

      return new ColorDialogBinding((LinearLayout) view, black, white, red, blue, green);
    }
    // getResourceName turns the numeric id into a package:type/name string for the message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ColorDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_dialog, parent, false);
    // Adding the view after inflation keeps bind working on the layout's root; parent must be
    // non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
