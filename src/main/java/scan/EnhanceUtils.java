/*
 * Converts enhancement mode codes between two number schemes and exposes six mode names. Each
 * direction maps five known codes and one fallback.
 */
package scan;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class EnhanceUtils {
    private static final List<String> ENHANCE_MODES = CollectionsKt.listOf(new String[]{"auto", "blackwhite", "gray", "linear", "magic", "noenhance"});

    /**
     * Example: 15 maps to 3. Any code not listed maps to 5, the same result as 10.
     */
    public static final int fromNativeMode(int mode) {
        if (mode == -1) {
            return 2;
        }
        if (mode == 10) {
            return 5;
        }
        if (mode == 15) {
            return 3;
        }
        if (mode == 17) {
            return 1;
        }
        if (mode == 20) {
            return 4;
        }
        if (mode != 16) {
            return 5;
        }
        return 6;
    }

    public static final List<String> getEnhanceModes() {
        return ENHANCE_MODES;
    }

    /**
     * Inverse of fromNativeMode for 1 to 6. For example, 3 maps to 15 and back to 3. Any other
     * input maps to 10, as 5 does.
     */
    public static final int toNativeMode(int mode) {
        if (mode == 1) {
            return 17;
        }
        if (mode == 2) {
            return -1;
        }
        if (mode == 3) {
            return 15;
        }
        if (mode == 4) {
            return 20;
        }
        if (mode == 5) {
            return 10;
        }
        if (mode != 6) {
            return 10;
        }
        return 16;
    }
}
