/*
 * Converts whole dp and sp sizes to pixels from the system display metrics, not an activity's.
 */
package app.scanner.image;

import android.content.res.Resources;
import android.util.TypedValue;

public abstract class DensityUtilsKt {
    public static final float dpToPx(int i) {
        // At density 2.0, 16 dp gives 32.0.
        return i * Resources.getSystem().getDisplayMetrics().density;
    }

    public static final float spToPx(int i) {
        // The font scale applies.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, i, Resources.getSystem().getDisplayMetrics());
    }
}
