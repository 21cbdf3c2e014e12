/*
 * Closed set of edit steps: the base class has only a private constructor and a marker
 * constructor, so EnterText and Remove, nested here, are its subclasses. EnterText carries an int
 * resource id and the text held before the edit; Remove carries only the id. Both are value
 * objects whose equals and hashCode cover every field.
 */
package app.preview;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class EditAction {

    /**
     * Subclasses call this with null; the marker only makes the signature distinct from the
     * private no-arg constructor.
     */
    public EditAction(DefaultConstructorMarker marker) {
        this();
    }

    public static final class EnterText extends EditAction {

        private final int resId;

        private final String previousText;

        public EnterText(int resId, String previousText) {
            super(null);
            // A null previousText is rejected here, so hashCode can call previousText.hashCode()
            // without a null check.
            Intrinsics.checkNotNullParameter(previousText, "previousText");
            this.resId = resId;
            this.previousText = previousText;
        }

        public final String getPreviousText() {
            return this.previousText;
        }

        public final int getResId() {
            return this.resId;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof EnterText)) {
                return false;
            }
            EnterText enterText = (EnterText) obj;
            return this.resId == enterText.resId && Intrinsics.areEqual(this.previousText, enterText.previousText);
        }

        public int hashCode() {
            return (Integer.hashCode(this.resId) * 31) + this.previousText.hashCode();
        }

        public String toString() {
            return "EnterText(resId=" + this.resId + ", previousText=" + this.previousText + ")";
        }
    }

    public static final class Remove extends EditAction {

        private final int resId;

        public Remove(int resId) {
            super(null);
            this.resId = resId;
        }

        public final int getResId() {
            return this.resId;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Only the id decides equality, so Remove(5) equals any other Remove(5).
            return (obj instanceof Remove) && this.resId == ((Remove) obj).resId;
        }

        public int hashCode() {
            return Integer.hashCode(this.resId);
        }

        public String toString() {
            return "Remove(resId=" + this.resId + ")";
        }
    }

    private EditAction() {
    }
}
