/*
 * Binds a dialog layout with a text input between two Material buttons. Either inflate overload
 * builds the view tree and passes the root to bind. bind requires firstButton, textInput and
 * secondButton, and throws on the first one missing. The one-argument overload produces a root
 * with no parent that is not attached anywhere.
 */
package app.binding;

import app.base.IdRes;
import app.base.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class InputDialogBinding {

  private final ConstraintLayout rootView;

  public final MaterialButton firstButton;

  /**
   * bind accepts any EditText subclass under IdRes.textInput, and a different widget type fails
   * the cast.
   */
  public final EditText textInput;

  public final MaterialButton secondButton;

  private InputDialogBinding(
      ConstraintLayout rootView,
      MaterialButton firstButton,
      EditText textInput,
      MaterialButton secondButton) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.textInput = textInput;
    this.secondButton = secondButton;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static InputDialogBinding bind(View view) {
    int id;
    missingId: {
      id = IdRes.firstButton;
      MaterialButton firstButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
      if (firstButton == null) {
        break missingId;
      }

      id = IdRes.textInput;
      EditText textInput = (EditText) ViewBindings.findChildViewById(view, id);
      if (textInput == null) {
        break missingId;
      }

      id = IdRes.secondButton;
      MaterialButton secondButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
      if (secondButton == null) {
        break missingId;
      }

      // Both buttons share a type, so swapping arguments here would still compile but cross the
      // fields; the middle argument must stay textInput.
      return new InputDialogBinding((ConstraintLayout) view, firstButton, textInput, secondButton);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static InputDialogBinding inflate(LayoutInflater inflater) {
    // Delegates with a null parent and attach false. Passing true with a null parent in the full
    // overload would fail at addView.
    return inflate(inflater, null, false);
  }

  public static InputDialogBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    int id = LayoutIds.inputDialog;
    // Inflating unattached makes inflate return the layout root itself, which bind needs in order
    // to cast it.
    View root = inflater.inflate(id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
