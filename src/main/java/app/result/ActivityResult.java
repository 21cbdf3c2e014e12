/*
 * Wraps an activity's result code and optional result Intent as a Parcelable value, so it can
 * travel inside a Bundle or Intent. writeToParcel and the Parcel constructor must agree on field
 * order: the result code, then a 0/1 presence flag, then the Intent only when the flag is 1.
 * toString formats the code through the shared ResultCodes helper.
 */
package app.result;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult implements Parcelable {
    private final Intent data;
    private final int resultCode;
    public static final ResultCodes codes = new ResultCodes(null);
    public static final Parcelable.Creator<ActivityResult> CREATOR = new Parcelable.Creator<ActivityResult>() {
        @Override // android.os.Parcelable.Creator
        public ActivityResult createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new ActivityResult(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    };

    public static final class ResultCodes {
        public /* synthetic */ ResultCodes(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private ResultCodes() {
        }

        public final String formatResultCode(int resultCode) {
            // Maps the two platform codes to names and prints any other code as a number: -1 gives
            // "RESULT_OK", 0 gives "RESULT_CANCELED", and 5 gives "5".
            return resultCode != -1 ? resultCode != 0 ? String.valueOf(resultCode) : "RESULT_CANCELED" : "RESULT_OK";
        }
    }

    public ActivityResult(int resultCode, Intent intent) {
        this.resultCode = resultCode;
        this.data = intent;
    }

    public final Intent getData() {
        return this.data;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ActivityResult{resultCode=" + codes.formatResultCode(this.resultCode) + ", data=" + this.data + "}";
    }

    public ActivityResult(Parcel parcel) {
        // Java evaluates arguments left to right, so the result code is read before the presence
        // flag, matching writeToParcel; a flag of 0 leaves data null and reads no Intent.
        this(parcel.readInt(), parcel.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(parcel));
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeInt(this.resultCode);
        // Writes 1 before the Intent and 0 with nothing after it, so a null data survives the
        // round trip.
        dest.writeInt(this.data == null ? 0 : 1);
        Intent intent = this.data;
        if (intent != null) {
            intent.writeToParcel(dest, flags);
        }
    }
}
