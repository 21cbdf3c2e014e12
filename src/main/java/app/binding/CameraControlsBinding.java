/*
 * Holds typed references to the views of the camera controls layout, so callers reach each view as
 * a field instead of looking it up. inflate turns the layout resource into a view tree and hands
 * the root to bind. bind looks up ten child views and two included sub-layouts in a fixed order
 * and stops at the first one that is absent. The first included sub-layout is wrapped in
 * ImageGroupBinding, which checks its own four images, so a gap there also fails during this bind.
 * The private constructor sets every field once, and only bind calls it.
 */
package app.binding;

import app.base.IdRes;
import app.base.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmetra.camscanner.camera.DrawingTouchView;

import androidx.viewbinding.ViewBindings;

public final class CameraControlsBinding {

  private final ConstraintLayout rootView;

  public final SeekBar exposureSeekBar;

  public final ToggleButton exposureToggle;

  public final TextView exposureText;

  public final ImageButton captureButton;

  public final ImageButton switchCameraButton;

  public final View overlayView;

  public final DrawingTouchView focusView;

  public final ImageButton retakeButton;

  public final ImageGroupBinding flashMenu;

  public final ToolPanelBinding statusCard;

  public final ImageButton doneButton;

  public final ImageButton flashButton;

  /**
   * Parameters are named after the resource ids the views come from, while the fields carry other
   * names. The mapping is positional: the view found under IdRes.cropButton lands in
   * captureButton, and IdRes.backButton lands in flashButton. Keep the argument order in bind in
   * step with this list.
   */
  private CameraControlsBinding(
      ConstraintLayout rootView,
      SeekBar seekBar,
      ToggleButton toggleButton,
      TextView titleText,
      ImageButton cropButton,
      ImageButton rotateButton,
      View overlayView,
      DrawingTouchView drawingView,
      ImageButton undoButton,
      ImageGroupBinding filterTools,
      ToolPanelBinding cropTools,
      ImageButton saveButton,
      ImageButton backButton) {
    this.rootView = rootView;
    this.exposureSeekBar = seekBar;
    this.exposureToggle = toggleButton;
    this.exposureText = titleText;
    this.captureButton = cropButton;
    this.switchCameraButton = rotateButton;
    this.overlayView = overlayView;
    this.focusView = drawingView;
    this.retakeButton = undoButton;
    this.flashMenu = filterTools;
    this.statusCard = cropTools;
    this.doneButton = saveButton;
    this.flashButton = backButton;
  }

  /**
   * Returns the view that was passed to bind, cast to ConstraintLayout; after inflate, that is the
   * freshly inflated layout root.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CameraControlsBinding bind(View view) {
    // id always holds the last id tried, so after a break it names the view that was missing.
    int id;
    // Each lookup below breaks out of this labeled block on null, and only a complete set of views
    // reaches the return inside it.
    missingId: {
      id = IdRes.seekBar;
      // If a view with this id exists but has another type, the cast throws ClassCastException
      // instead of the NullPointerException at the end.
      SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(view, id);
      if (seekBar == null) {
        break missingId;
      }

      id = IdRes.toggleButton;
      ToggleButton toggleButton = (ToggleButton) ViewBindings.findChildViewById(view, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = IdRes.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdRes.cropButton;
      ImageButton cropButton = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (cropButton == null) {
        break missingId;
      }

      id = IdRes.rotateButton;
      ImageButton rotateButton = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (rotateButton == null) {
        break missingId;
      }

      id = IdRes.overlay;
      // The overlay is kept as a plain View, so any widget type is accepted under this id.
      View overlayView = ViewBindings.findChildViewById(view, id);
      if (overlayView == null) {
        break missingId;
      }

      id = IdRes.drawingView;
      DrawingTouchView drawingView = (DrawingTouchView) ViewBindings.findChildViewById(view, id);
      if (drawingView == null) {
        break missingId;
      }

      id = IdRes.undoButton;
      ImageButton undoButton = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (undoButton == null) {
        break missingId;
      }

      id = IdRes.filterTools;
      View _filterTools = ViewBindings.findChildViewById(view, id);
      if (_filterTools == null) {
        break missingId;
      }
      // The included sub-layout is bound before the remaining siblings are checked, so a missing
      // image inside it is reported ahead of a missing saveButton or backButton.
      ImageGroupBinding filterTools = ImageGroupBinding.bind(_filterTools);

      id = IdRes.cropTools;
      View _cropTools = ViewBindings.findChildViewById(view, id);
      if (_cropTools == null) {
        break missingId;
      }
      // ToolPanelBinding.bind receives the included root here, so whatever it checks runs before
      // saveButton and backButton are looked up.
      ToolPanelBinding cropTools = ToolPanelBinding.bind(_cropTools);

      id = IdRes.saveButton;
      ImageButton saveButton = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (saveButton == null) {
        break missingId;
      }

      id = IdRes.backButton;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (backButton == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout or this cast throws. The argument order must
      // match the constructor's parameter list.
      return new CameraControlsBinding(
          (ConstraintLayout) view,
          seekBar,
          toggleButton,
          titleText,
          cropButton,
          rotateButton,
          overlayView,
          drawingView,
          undoButton,
          filterTools,
          cropTools,
          saveButton,
          backButton);
    }
    // Reached only through a break. The numeric id is turned into its package-qualified resource
    // name, so the message shows a readable name rather than a bare number.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static CameraControlsBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    int id = LayoutIds.cameraControls;
    // The layout is always inflated with attach set to false, so inflate returns the layout's own
    // root, which bind needs. parent only supplies layout parameters.
    View root = inflater.inflate(id, parent, false);
    // Attaching is done by hand. parent must be non-null when attachToParent is true, or addView
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }
}
