/*
 * Binds the smallest layout here: a ConstraintLayout root with a single TextView, created by
 * inflate and checked by bind, which throws if the text view is absent.
 */
package app.binding;

import app.base.IdRes;
import app.base.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

public final class SingleTextBinding {

  private final ConstraintLayout rootView;

  public final TextView textView;

  private SingleTextBinding(ConstraintLayout rootView, TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SingleTextBinding bind(View view) {
    int id;
    missingId: {
      id = IdRes.textView;
      TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
      if (textView == null) {
        break missingId;
      }

      // The root cast runs only after the text view was found, so a wrong root type surfaces as
      // ClassCastException rather than the missing-view message.
      return new SingleTextBinding((ConstraintLayout) view, textView);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SingleTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    int id = LayoutIds.singleText;
    // Inflated without attaching. The branch below attaches it when asked, which requires a
    // non-null parent.
    View root = inflater.inflate(id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
