/*
 * Checks whether a context holds a runtime permission, returning a boolean.
 */
package scan;

import android.content.Context;

public final class PermissionChecker {
    public static final PermissionChecker INSTANCE = new PermissionChecker();

    private PermissionChecker() {
    }

    // 0 means the permission is granted.
    public final boolean hasPermission(Context context, String permission) {
        // Compares the status from ContextCompat with the granted code.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == 0;
    }
}
