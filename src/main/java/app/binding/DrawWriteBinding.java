/*
 * Binds the drawing and writing editor layout: a DrawOverImageView, a WriteOverImageView and an
 * included tools panel wrapped in ToolsBinding. inflate builds the view tree and calls bind. bind
 * checks drawOverView, then the tools include, then writeOverView, and throws on the first gap.
 */
package app.binding;

import app.base.IdRes;
import app.base.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmetra.camscanner.ui.edittools.widget.DrawOverImageView;
import com.evmetra.camscanner.ui.edittools.widget.WriteOverImageView;

import androidx.viewbinding.ViewBindings;

public final class DrawWriteBinding {

  private final ConstraintLayout rootView;

  public final DrawOverImageView drawOverView;

  /**
   * Nested binding for the included tools layout, so its views are reached through this object
   * rather than as direct fields.
   */
  public final ToolsBinding tools;

  public final WriteOverImageView writeOverView;

  private DrawWriteBinding(
      ConstraintLayout rootView,
      DrawOverImageView drawOverView,
      ToolsBinding tools,
      WriteOverImageView writeOverView) {
    this.rootView = rootView;
    this.drawOverView = drawOverView;
    this.tools = tools;
    this.writeOverView = writeOverView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DrawWriteBinding bind(View view) {
    int id;
    missingId: {
      id = IdRes.drawOverView;
      DrawOverImageView drawOverView = (DrawOverImageView) ViewBindings.findChildViewById(view, id);
      if (drawOverView == null) {
        break missingId;
      }

      id = IdRes.tools;
      View _tools = ViewBindings.findChildViewById(view, id);
      if (_tools == null) {
        break missingId;
      }
      // ToolsBinding.bind runs on the included root before writeOverView is looked up, so any
      // failure it raises comes before a missing writeOverView would be reported.
      ToolsBinding tools = ToolsBinding.bind(_tools);

      id = IdRes.writeOverView;
      WriteOverImageView writeOverView = (WriteOverImageView) ViewBindings.findChildViewById(view, id);
      if (writeOverView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new DrawWriteBinding((ConstraintLayout) view, drawOverView, tools, writeOverView);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static DrawWriteBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    int id = LayoutIds.drawWrite;
    // parent only lends layout parameters here. Attaching is left to the branch below, which needs
    // a non-null parent.
    View root = inflater.inflate(id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
