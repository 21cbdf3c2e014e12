/*
 * Binds a layout that combines a CameraX PreviewView and capture button with a VideoView, a play
 * button, two check boxes, a thumbnail and three more images. inflate creates the tree unattached,
 * optionally adds it to parent, and passes the root to bind. bind looks up eleven views in a fixed
 * order. It sets id before each lookup and breaks out at the first null, so the
 * NullPointerException names exactly that id. There are no nested bindings, and every field is
 * final once the private constructor runs.
 */
package app.binding;

import app.base.IdRes;
import app.base.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

public final class VideoCheckBinding {

  private final ConstraintLayout rootView;

  public final CheckBox firstCheckBox;

  public final CheckBox secondCheckBox;

  /**
   * The three image fields come from videoFirstImage, videoSecondImage and videoThirdImage, which
   * are ids separate from the firstImage and secondImage that ImageGroupBinding uses.
   */
  public final ImageView firstImage;

  public final ImageView secondImage;

  public final ImageView thirdImage;

  public final ImageButton playButton;

  /**
   * Kept as a plain View, so any widget type can sit under IdRes.overlay; CameraControlsBinding
   * looks up the same id.
   */
  public final View overlay;

  public final PreviewView cameraPreview;

  public final ImageButton captureButton;

  public final ImageView thumbnail;

  public final VideoView videoView;

  /**
   * Parameter order must match the argument order in bind. Several parameters share a type, so a
   * swap would compile yet mix up the fields.
   */
  private VideoCheckBinding(
      ConstraintLayout rootView,
      CheckBox firstCheckBox,
      CheckBox secondCheckBox,
      ImageView firstImage,
      ImageView secondImage,
      ImageView thirdImage,
      ImageButton playButton,
      View overlay,
      PreviewView cameraPreview,
      ImageButton captureButton,
      ImageView thumbnail,
      VideoView videoView) {
    this.rootView = rootView;
    this.firstCheckBox = firstCheckBox;
    this.secondCheckBox = secondCheckBox;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.playButton = playButton;
    this.overlay = overlay;
    this.cameraPreview = cameraPreview;
    this.captureButton = captureButton;
    this.thumbnail = thumbnail;
    this.videoView = videoView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static VideoCheckBinding bind(View view) {
    int id;
    // The labeled block gives every failed lookup one shared exit. A successful run returns from
    // inside it and never reaches the code below.
    missingId: {
      id = IdRes.firstCheckBox;
      CheckBox firstCheckBox = (CheckBox) ViewBindings.findChildViewById(view, id);
      if (firstCheckBox == null) {
        break missingId;
      }

      id = IdRes.secondCheckBox;
      CheckBox secondCheckBox = (CheckBox) ViewBindings.findChildViewById(view, id);
      if (secondCheckBox == null) {
        break missingId;
      }

      id = IdRes.videoFirstImage;
      ImageView firstImage = (ImageView) ViewBindings.findChildViewById(view, id);
      if (firstImage == null) {
        break missingId;
      }

      id = IdRes.videoSecondImage;
      ImageView secondImage = (ImageView) ViewBindings.findChildViewById(view, id);
      if (secondImage == null) {
        break missingId;
      }

      id = IdRes.videoThirdImage;
      ImageView thirdImage = (ImageView) ViewBindings.findChildViewById(view, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = IdRes.playButton;
      ImageButton playButton = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (playButton == null) {
        break missingId;
      }

      id = IdRes.overlay;
      View overlay = ViewBindings.findChildViewById(view, id);
      if (overlay == null) {
        break missingId;
      }

      id = IdRes.cameraPreview;
      PreviewView cameraPreview = (PreviewView) ViewBindings.findChildViewById(view, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = IdRes.captureButton;
      ImageButton captureButton = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (captureButton == null) {
        break missingId;
      }

      id = IdRes.thumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(view, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = IdRes.videoView;
      // Both the PreviewView and the VideoView must be present for bind to succeed; neither is
      // optional.
      VideoView videoView = (VideoView) ViewBindings.findChildViewById(view, id);
      if (videoView == null) {
        break missingId;
      }

      // The root is cast last, after all eleven children were found, so a root that is not a
      // ConstraintLayout only fails when every child is present.
      return new VideoCheckBinding(
          (ConstraintLayout) view,
          firstCheckBox,
          secondCheckBox,
          firstImage,
          secondImage,
          thirdImage,
          playButton,
          overlay,
          cameraPreview,
          captureButton,
          thumbnail,
          videoView);
    }
    // getResourceName gives the package-qualified name of the failing id for the message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static VideoCheckBinding inflate(LayoutInflater inflater) {
    // Convenience overload with no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  public static VideoCheckBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    int id = LayoutIds.videoCheck;
    // Always inflated unattached so the returned view is the layout root. The branch below
    // attaches it only on request, and then needs a non-null parent.
    View root = inflater.inflate(id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
