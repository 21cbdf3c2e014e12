/*
 * Models image edit operations as immutable value objects: Blur carries an on/off flag,
 * EnhanceMode an int mode, Rotation a float angle, and Delete has no data and is shared as one
 * instance. Each subclass builds equals, hashCode and toString from its field, so two operations
 * with the same data compare equal and can serve as map or set keys.
 */
package app.fileedit;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class EditOp {
    private EditOp() {
    }

    /**
     * The marker argument is ignored; every subclass passes null here, and the call just runs the
     * private no-arg constructor.
     */
    public EditOp(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Blur extends EditOp {
        private final boolean blur;

        public Blur(boolean blur) {
            super(null);
            this.blur = blur;
        }

        public final boolean getBlur() {
            return this.blur;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Blur)) {
                return false;
            }
            return this.blur == ((Blur) other).blur;
        }

        public int hashCode() {
            return Boolean.hashCode(this.blur);
        }

        public String toString() {
            return "Blur(blur=" + this.blur + ")";
        }
    }

    public static final class Delete extends EditOp {
        /**
         * Delete's constructor is private, so this is its only instance; callers can compare by
         * reference or with equals.
         */
        public static final Delete INSTANCE = new Delete();

        private Delete() {
            super(null);
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return other instanceof Delete;
        }

        public int hashCode() {
            // A fixed constant is enough here: equals treats every Delete as equal, so all of them
            // must share one hash.
            return -1886196933;
        }

        public String toString() {
            return "Delete";
        }
    }

    public static final class EnhanceMode extends EditOp {
        private final int enhanceMode;

        public EnhanceMode(int enhanceMode) {
            super(null);
            this.enhanceMode = enhanceMode;
        }

        public final int getEnhanceMode() {
            return this.enhanceMode;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof EnhanceMode)) {
                return false;
            }
            return this.enhanceMode == ((EnhanceMode) other).enhanceMode;
        }

        public int hashCode() {
            return Integer.hashCode(this.enhanceMode);
        }

        public String toString() {
            return "EnhanceMode(enhanceMode=" + this.enhanceMode + ")";
        }
    }

    public static final class Rotation extends EditOp {
        private final float rotate;

        public Rotation(float rotate) {
            super(null);
            this.rotate = rotate;
        }

        public final float getRotate() {
            return this.rotate;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Rotation)) {
                return false;
            }
            // Float.compare rather than == keeps equals consistent with Float.hashCode: two NaN
            // angles compare equal, while 0.0f and -0.0f do not.
            return Float.compare(this.rotate, ((Rotation) other).rotate) == 0;
        }

        public int hashCode() {
            return Float.hashCode(this.rotate);
        }

        public String toString() {
            return "Rotation(rotate=" + this.rotate + ")";
        }
    }
}
