/*
 * Each constant is a string id, so a status can go straight to getString or TextView.setText(int)
 * with no lookup table; these fields are final, unlike the ids in AppColors and LayoutIds.
 */
package app.base;

/**
 * The scan status lines the scan screen shows, as string ids.
 */
public abstract class ScanStatusCode {
    public static final int SCAN_CANCELLED = R.string.scan_cancelled;
    public static final int SCAN_STARTING = R.string.scan_starting;
    public static final int SCAN_ABORTED = R.string.scan_aborted;
    public static final int SCAN_DEVICE_FAILURE = R.string.scan_device_failure;
    public static final int SCAN_CONVERSION_LMT_EXCEEDED = R.string.scan_conversion_limit_exceeded;
    public static final int SCAN_ERROR = R.string.scan_error;
    public static final int SCAN_NO_CONTENT = R.string.scan_no_content;
}
