/*
 * Immutable pair of float angles, a previous value and a current one, kept together so both
 * readings travel as one value.
 */
package app.preview;

public final class Angle {

    private final float previous;

    private final float current;

    public Angle(float previous, float current) {
        this.previous = previous;
        this.current = current;
    }

    public final float getCurrent() {
        return this.current;
    }

    public final float getPrevious() {
        return this.previous;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Angle)) {
            return false;
        }
        Angle angle = (Angle) obj;
        // Float.compare rather than == makes NaN equal to NaN and 0.0 differ from -0.0, which
        // keeps equality consistent with Float.hashCode.
        return Float.compare(this.previous, angle.previous) == 0 && Float.compare(this.current, angle.current) == 0;
    }

    public int hashCode() {
        return (Float.hashCode(this.previous) * 31) + Float.hashCode(this.current);
    }

    public String toString() {
        return "Angle(previous=" + this.previous + ", current=" + this.current + ")";
    }
}
