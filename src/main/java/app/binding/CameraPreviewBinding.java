/*
 * Gives typed access to the camera preview layout: a constraint group, an image view, a RenderView
 * and a CameraX PreviewView. bind looks each one up once and holds it in a final field. Both
 * inflate overloads build the view tree and pass its root to bind, which throws on the first of
 * the four views it cannot find.
 */
package app.binding;

import app.base.IdRes;
import app.base.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.evmetra.camscanner.camera.RenderView;

import androidx.viewbinding.ViewBindings;

public final class CameraPreviewBinding {

  private final ConstraintLayout rootView;

  /**
   * Filled from IdRes.group. A ConstraintLayout Group draws nothing itself and only controls the
   * visibility of the views it references.
   */
  public final Group cameraContainer;

  public final ImageView preview;

  public final RenderView renderView;

  public final PreviewView previewView;

  private CameraPreviewBinding(
      ConstraintLayout rootView,
      Group group,
      ImageView imageView,
      RenderView renderView,
      PreviewView previewView) {
    this.rootView = rootView;
    this.cameraContainer = group;
    this.preview = imageView;
    this.renderView = renderView;
    this.previewView = previewView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CameraPreviewBinding bind(View view) {
    int id;
    // Lookups run in the order group, imageView, renderView, previewView, and id keeps the one
    // that failed for the message after the block.
    missingId: {
      id = IdRes.group;
      Group group = (Group) ViewBindings.findChildViewById(view, id);
      if (group == null) {
        break missingId;
      }

      id = IdRes.imageView;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
      if (imageView == null) {
        break missingId;
      }

      id = IdRes.renderView;
      RenderView renderView = (RenderView) ViewBindings.findChildViewById(view, id);
      if (renderView == null) {
        break missingId;
      }

      id = IdRes.previewView;
      PreviewView previewView = (PreviewView) ViewBindings.findChildViewById(view, id);
      if (previewView == null) {
        break missingId;
      }

      return new CameraPreviewBinding(
          (ConstraintLayout) view, group, imageView, renderView, previewView);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Shorthand for inflating with no parent and no attaching, so the returned root gets no
   * parent-derived layout parameters.
   */
  public static CameraPreviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CameraPreviewBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    int id = LayoutIds.cameraPreview;
    // Inflated unattached so the returned view is the layout root itself. The branch below
    // attaches it only when asked.
    View root = inflater.inflate(id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
