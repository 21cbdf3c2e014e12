/*
 * Binds the drawing tools row under a LinearLayout root: two text buttons, a colour preview view,
 * an optional colour picker button and five fixed colour buttons. bind checks each required child
 * in turn and throws with the absent view's resource name. The picker is the only view that may be
 * absent, so it is the only field that can be null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBindings;
import app.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the draw and write tools: text, reset, the colour preview and the five colour buttons.
 */
public final class ToolsBinding {

  private final LinearLayout rootView;

  public final MaterialButton btnText;

  public final MaterialButton btnReset;

  public final View colorPreview;

  /**
   * Null when the inflated layout has no picker; callers must check before using it.
   */
  public final ImageButton btnColorPicker;

  public final ImageButton btnBlack;

  public final ImageButton btnWhite;

  public final ImageButton btnRed;

  public final ImageButton btnBlue;

  public final ImageButton btnGreen;

  private ToolsBinding(LinearLayout rootView, MaterialButton btnText, MaterialButton btnReset, View colorPreview, ImageButton btnColorPicker, ImageButton btnBlack, ImageButton btnWhite, ImageButton btnRed, ImageButton btnBlue, ImageButton btnGreen) {
    this.rootView = rootView;
    this.btnText = btnText;
    this.btnReset = btnReset;
    this.colorPreview = colorPreview;
    this.btnColorPicker = btnColorPicker;
    this.btnBlack = btnBlack;
    this.btnWhite = btnWhite;
    this.btnRed = btnRed;
    this.btnBlue = btnBlue;
    this.btnGreen = btnGreen;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ToolsBinding bind(View view) {
    int id;
    // Required lookups end this block on the first null; id holds that view's id for the message
    // thrown below.
    missingId: {
      id = R.id.btnText;
      MaterialButton btnText = (MaterialButton) ViewBindings.findChildViewById(view, id);
      if (btnText == null) {
        break missingId;
      }

      id = R.id.btnReset;
      MaterialButton btnReset = (MaterialButton) ViewBindings.findChildViewById(view, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.colorPreview;
      // The cast to View changes nothing; any view type satisfies colorPreview, so only its
      // presence is checked.
      View colorPreview = (View) ViewBindings.findChildViewById(view, id);
      if (colorPreview == null) {
        break missingId;
      }

      // Optional: present only in layouts that pick the colour from a dialog.
      ImageButton btnColorPicker = (ImageButton) ViewBindings.findChildViewById(view, R.id.btnColorPicker);

      // The picker lookup above leaves id unchanged, so its absence never stops binding and never
      // reaches the error message.
      id = R.id.btnBlack;
      ImageButton btnBlack = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (btnBlack == null) {
        break missingId;
      }

      id = R.id.btnWhite;
      ImageButton btnWhite = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (btnWhite == null) {
        break missingId;
      }

      id = R.id.btnRed;
      ImageButton btnRed = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (btnRed == null) {
        break missingId;
      }

      id = R.id.btnBlue;
      ImageButton btnBlue = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (btnBlue == null) {
        break missingId;
      }

      id = R.id.btnGreen;
      ImageButton btnGreen = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (btnGreen == null) {
        break missingId;
      }

      // A LinearLayout root is required by this cast; btnColorPicker is passed on as found, null
      // or not.
      return new ToolsBinding((LinearLayout) view, btnText, btnReset, colorPreview, btnColorPicker, btnBlack, btnWhite, btnRed, btnBlue, btnGreen);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ToolsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, inflate detached so bind gets the row itself; parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
