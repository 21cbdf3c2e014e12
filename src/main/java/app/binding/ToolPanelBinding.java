/*
 * Binds the status card's message text and close icon under a CardView root; inflate produces the
 * card, and bind checks that both children exist and throws with the absent id's name otherwise.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;
import app.R;

/**
 * Binding for the camera's status card: its message and close button.
 */
public final class ToolPanelBinding {

  private final CardView rootView;

  public final TextView message;

  public final ImageView closeButton;

  private ToolPanelBinding(CardView rootView, TextView message, ImageView closeButton) {
    this.rootView = rootView;
    this.message = message;
    this.closeButton = closeButton;
  }

  public CardView getRoot() {
    return rootView;
  }

  public static ToolPanelBinding bind(View view) {
    int id;
    // The message is looked up first, so a layout lacking both views reports the message id.
    missingId: {
      id = R.id.message;
      TextView message = (TextView) ViewBindings.findChildViewById(view, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(view, id);
      if (closeButton == null) {
        break missingId;
      }

      return new ToolPanelBinding((CardView) view, message, closeButton);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ToolPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation so bind receives the card itself; a true
    // flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.tool_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
