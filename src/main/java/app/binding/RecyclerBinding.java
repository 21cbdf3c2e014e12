/*
 * Binds a list screen built around a RecyclerView, with two Material buttons, a frame container, a
 * guideline and an included card header wrapped in CardBinding. inflate builds the layout
 * unattached, optionally adds it to parent, then calls bind. bind looks up primaryButton, the
 * header include, container, guideline, recyclerView and actionButton in that order. It binds the
 * header's own four children as soon as the include is found, and throws a NullPointerException
 * naming the first missing id.
 */
package app.binding;

import app.base.IdRes;
import app.base.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class RecyclerBinding {

  private final ConstraintLayout rootView;

  public final MaterialButton primaryButton;

  /**
   * Nested binding for the included card, so its images, button and label are reached as
   * header.leftImage and so on.
   */
  public final CardBinding header;

  public final FrameLayout container;

  /**
   * A ConstraintLayout Guideline is invisible and only positions other views; it is held as a
   * field like any other child.
   */
  public final Guideline guideline;

  public final RecyclerView recyclerView;

  public final MaterialButton actionButton;

  private RecyclerBinding(
      ConstraintLayout rootView,
      MaterialButton primaryButton,
      CardBinding header,
      FrameLayout container,
      Guideline guideline,
      RecyclerView recyclerView,
      MaterialButton actionButton) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.header = header;
    this.container = container;
    this.guideline = guideline;
    this.recyclerView = recyclerView;
    this.actionButton = actionButton;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static RecyclerBinding bind(View view) {
    int id;
    missingId: {
      id = IdRes.primaryButton;
      MaterialButton primaryButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = IdRes.header;
      View _header = ViewBindings.findChildViewById(view, id);
      if (_header == null) {
        break missingId;
      }
      // CardBinding.bind casts the included root to CardView and checks its four children, so a
      // failure inside the header surfaces before container is looked up.
      CardBinding header = CardBinding.bind(_header);

      id = IdRes.container;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(view, id);
      if (container == null) {
        break missingId;
      }

      id = IdRes.guideline;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, id);
      if (guideline == null) {
        break missingId;
      }

      id = IdRes.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = IdRes.actionButton;
      MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
      if (actionButton == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. Swapping the two MaterialButton arguments would
      // compile but cross the fields.
      return new RecyclerBinding((ConstraintLayout) view, primaryButton, header, container,
          guideline, recyclerView, actionButton);
    }
    // id names whichever lookup broke out, including the header include itself, but not a child
    // inside it, since CardBinding throws on its own.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static RecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    int id = LayoutIds.recycler;
    // Always inflated unattached, so bind receives the layout root. Attaching below needs a
    // non-null parent.
    View root = inflater.inflate(id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
