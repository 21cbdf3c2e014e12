/*
 * Five-value color choice that a companion lookup maps to color resource ids, then resolves to a
 * color int for a given Android Context.
 */
package app.preview;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.base.StringRes;

public enum ColorTheme {
    BLACK,
    WHITE,
    RED,
    BLUE,
    GREEN;

    /**
     * Kotlin's entries list is built once from values() when the enum class initialises.
     */
    private static final EnumEntries<ColorTheme> entries = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        /**
         * Used by the static Companion field initialiser, which passes null; the marker is ignored
         * and only keeps this signature apart from the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // RED and null share the fallback color.
        public final int getColorResId(ColorTheme colorTheme) {
            if (colorTheme == null) {
                return StringRes.red;
            }
            switch (colorTheme) {
                case BLACK:
                    return StringRes.black;
                case WHITE:
                    return StringRes.white;
                case BLUE:
                    return StringRes.blue;
                case GREEN:
                    return StringRes.green;
                default:
                    return StringRes.red;
            }
        }

        private Companion() {
        }
    }

    public final int resolveColor(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The id comes from the companion lookup, and ContextCompat resolves it against the
        // context, so a null context fails before any lookup.
        return ContextCompat.getColor(context, Companion.getColorResId(this));
    }
}
