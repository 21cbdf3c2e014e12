/*
 * Gives ten layout ids short static names, one per screen part such as the camera controls, the
 * draw and write tools or the progress overlay, so other code reads every layout id from this one
 * class.
 */
package app.base;

/**
 * The layouts the view bindings inflate.
 */
public abstract class LayoutIds {
    public static int cameraControls = R.layout.camera_controls;
    public static int cameraPreview = R.layout.camera_preview;
    public static int drawWrite = R.layout.draw_write;
    public static int imageEdit = R.layout.image_edit;
    public static int inputDialog = R.layout.input_dialog;
    public static int photoView = R.layout.photo_view;
    public static int progressOverlay = R.layout.progress_overlay;
    public static int recycler = R.layout.recycler;
    public static int singleText = R.layout.single_text;
    public static int videoCheck = R.layout.video_check;
}
