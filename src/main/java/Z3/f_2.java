/*
 * Clamps float, int and long values into bounds and builds integer progressions. coerceAtLeast and
 * coerceAtMost each apply one bound, and coerceIn applies both and rejects a reversed pair. downTo
 * yields a descending progression with step -1, and until yields a range ending one below its
 * second argument. Every method is static and keeps no state.
 */
package Z3;

import kotlin.ranges.IntProgression;
import app.ranges.IntRange;

abstract class f_2 extends e_2 {
    public static float coerceAtLeast(float value, float minimumValue) {
        return value < minimumValue ? minimumValue : value;
    }

    public static int coerceAtLeast(int value, int minimumValue) {
        return value < minimumValue ? minimumValue : value;
    }

    public static long coerceAtLeast(long value, long minimumValue) {
        return value < minimumValue ? minimumValue : value;
    }

    public static float coerceAtMost(float value, float maximumValue) {
        return value > maximumValue ? maximumValue : value;
    }

    public static int coerceAtMost(int value, int maximumValue) {
        return value > maximumValue ? maximumValue : value;
    }

    public static long coerceAtMost(long value, long maximumValue) {
        return value > maximumValue ? maximumValue : value;
    }

    /**
     * A NaN value fails both comparisons and is returned unchanged, while a NaN bound makes
     * minimumValue <= maximumValue false and so throws. For example coerceIn(7f, 0f, 5f) returns
     * 5f, and coerceIn(3f, 5f, 0f) throws.
     */
    public static float coerceIn(float value, float minimumValue, float maximumValue) {
        if (minimumValue <= maximumValue) {
            if (value < minimumValue) {
                return minimumValue;
            }
            return value > maximumValue ? maximumValue : value;
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + '.');
    }

    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        if (minimumValue <= maximumValue) {
            if (value < minimumValue) {
                return minimumValue;
            }
            return value > maximumValue ? maximumValue : value;
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + '.');
    }

    /**
     * For example downTo(5, 2) covers 5, 4, 3, 2, while downTo(2, 5) is empty.
     */
    public static IntProgression downTo(int from, int to) {
        return IntProgression.Companion.fromClosedRange(from, to, -1);
    }

    public static IntRange until(int from, int to) {
        // to - 1 would wrap Integer.MIN_VALUE round to Integer.MAX_VALUE, so that case returns the
        // shared empty range instead. Otherwise until(0, 3) gives 0..2 and until(3, 3) gives the
        // empty 3..2.
        if (to <= Integer.MIN_VALUE) {
            return IntRange.Companion.a();
        }
        return new IntRange(from, to - 1);
    }

    public static long coerceIn(long value, long minimumValue, long maximumValue) {
        if (minimumValue <= maximumValue) {
            if (value < minimumValue) {
                return minimumValue;
            }
            return value > maximumValue ? maximumValue : value;
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + '.');
    }
}
