/*
 * Static getters, one per extra, each supplying its own default when the caller leaves the key
 * out. A boolean sent with another type also falls back to its default, as Bundle does. A few
 * getters derive a value: isPickerMode prefers one key over another, getFolderName and getFormat
 * substitute values, and getDefaultFilter maps a name to a menu id.
 */
package app.scanner.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The one reader of the calling app's extras. Each getter names its key; the README lists them.
 */
public abstract class ScanIntents {

    // The entry: what the calling app hands over
    public static Uri getInputUri(Intent intent) {
        // The Uri is the intent's data, not an extra; null when the caller sets none.
        return intent.getData();
    }

    public static int getIntentMode(Intent intent) {
        // Read from intent_mode, a different key from the mode extra that getMode reads.
        return intent.getIntExtra("intent_mode", 0);
    }

    public static boolean isCameraIntent(Intent intent) {
        return intent.getBooleanExtra("camera_intent", false);
    }

    public static boolean isPickerIntent(Intent intent) {
        return intent.getBooleanExtra("picker_intent", false);
    }

    public static boolean isEditing(Intent intent) {
        // Key editing; isEditMode reads the separate edit_mode key, so the two can differ.
        return intent.getBooleanExtra("editing", false);
    }

    public static boolean isNewImage(Intent intent) {
        return intent.getBooleanExtra("new_image", false);
    }

    // Scan and capture
    public static boolean useCustomCamera(Intent intent) {
        return intent.getBooleanExtra("use_custom_camera", false);
    }

    public static boolean isFlashEnabled(Intent intent) {
        return intent.getBooleanExtra("flash_enabled", false);
    }

    public static boolean isMediaPlus(Intent intent) {
        return intent.getBooleanExtra("mediaplus_enable", false);
    }

    public static int getMaxResolution(Intent intent) {
        return intent.getIntExtra("max_resolution", 1600);
    }

    public static int getExposureCompensation(Intent intent) {
        // The key is camel-case, unlike the snake-case keys around it, and must be sent exactly
        // so.
        return intent.getIntExtra("exposureCompensation", 0);
    }

    public static boolean isCornerDetection(Intent intent) {
        return intent.getBooleanExtra("corner_detection_enable", false);
    }

    public static boolean isShakeDetector(Intent intent) {
        return intent.getBooleanExtra("shake_detector_enable", false);
    }

    public static int getJitterInterval(Intent intent) {
        return intent.getIntExtra("jitter_interval", 1000);
    }

    public static int getBorderThreshold(Intent intent) {
        return intent.getIntExtra("document_border_threshold", 0);
    }

    public static int getAutoCaptureTimeout(Intent intent) {
        return intent.getIntExtra("auto_capture_timeout", -1);
    }

    public static int getOriginalCompression(Intent intent) {
        return intent.getIntExtra("original_compression_size", 100);
    }

    public static boolean isPictureMode(Intent intent) {
        return intent.getBooleanExtra("picture_mode", false);
    }

    public static boolean isGif(Intent intent) {
        return intent.getBooleanExtra("gif", false);
    }

    public static boolean isMetadataOnDisplay(Intent intent) {
        return intent.getBooleanExtra("enable_metadata_on_picture_display", false);
    }

    public static boolean isTransparentMetadata(Intent intent) {
        return intent.getBooleanExtra("enable_transparent_metadata_on_picture", false);
    }

    public static String getLastKnownLocation(Intent intent) {
        // Null when absent; unlike getFolderName it has no fallback.
        return intent.getStringExtra("last_known_location_key");
    }

    public static boolean isT4uScan(Intent intent) {
        return intent.getBooleanExtra("t4u_scan", false);
    }

    /** The gallery instead of the camera: the page list's add tile (pick_from_gallery) decides where it set it; else picker_mode. */
    public static boolean isPickerMode(Intent intent) {
        // hasExtra tells an explicit false from absence: pick_from_gallery false with picker_mode
        // true gives false, and picker_mode counts only when pick_from_gallery is missing.
        return intent.hasExtra("pick_from_gallery") ? intent.getBooleanExtra("pick_from_gallery", false) : intent.getBooleanExtra("picker_mode", false);
    }

    public static boolean isEditMode(Intent intent) {
        return intent.getBooleanExtra("edit_mode", false);
    }

    public static int getMaxSelection(Intent intent) {
        // Defaults to a single item.
        return intent.getIntExtra("max_selection", 1);
    }

    public static String getFolderName(Intent intent) {
        String folder = intent.getStringExtra("folder_name");
        // Absent, pages go under the folder named scan.
        return folder == null ? "scan" : folder;
    }

    public static boolean keepOriginal(Intent intent) {
        return intent.getBooleanExtra("keep_original", false);
    }

    // Crop
    public static boolean isHighQuality(Intent intent) {
        return intent.getBooleanExtra("compression_disabled", false);
    }

    // The page list and the document handed back
    public static boolean isPdfRequested(Intent intent) {
        return intent.getBooleanExtra("pdf_requested", false);
    }

    public static boolean isPdfMerge(Intent intent) {
        return intent.getBooleanExtra("pdf_merge", false);
    }

    public static boolean isPdfOnly(Intent intent) {
        return intent.getBooleanExtra("pdf_only", false);
    }

    public static boolean shouldFitPage(Intent intent) {
        return intent.getBooleanExtra("fit_page", false);
    }

    public static Bitmap.CompressFormat getFormat(Intent intent) {
        // PNG, Png or png all select PNG; a missing or other value gives JPEG.
        return "png".equalsIgnoreCase(intent.getStringExtra("format")) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    }

    public static boolean canAddPage(Intent intent) {
        // Defaults to true, so adding pages stays allowed unless the caller sends false.
        return intent.getBooleanExtra("can_add_page", true);
    }

    public static int getMaxPages(Intent intent) {
        return intent.getIntExtra("max_pages", 100);
    }

    public static boolean isLocked(Intent intent) {
        return intent.getBooleanExtra("locked", false);
    }

    public static boolean isMultiPage(Intent intent) {
        return intent.getBooleanExtra("multi_page", false);
    }

    public static int getStartPosition(Intent intent) {
        return intent.getIntExtra("start_position", 0);
    }

    public static boolean isDeleteEnabled(Intent intent) {
        // Defaults to true; deletion is on unless turned off.
        return intent.getBooleanExtra("delete_enabled", true);
    }

    public static boolean isTextEditing(Intent intent) {
        return intent.getBooleanExtra("text_editing", false);
    }

    public static boolean shouldSaveOnDone(Intent intent) {
        // Defaults to true; saving on done is on unless turned off.
        return intent.getBooleanExtra("save_on_done", true);
    }

    /** The filter new pages start with, as a menu id 1..6: default_filters by name, else auto. */
    public static int getDefaultFilter(Intent intent) {
        String name = intent.getStringExtra("default_filters");
        // Names are trimmed and lowercased first: " Gray " finds gray at index 4, giving id 5,
        // while an unknown name such as sepia falls to 1.
        int index = name == null ? -1 : java.util.Arrays.asList("auto", "noenhance", "linear", "magic", "gray", "blackwhite").indexOf(name.trim().toLowerCase());
        return index < 0 ? 1 : index + 1;
    }

    /** The video screen's mode, handed to the recorder. */
    public static int getMode(Intent intent) {
        return intent.getIntExtra("mode", 0);
    }
}
