package datastore;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;

/**
 * Being an IOException subtype, it is caught by any code that handles I/O failures.
 */
public final class CorruptionException extends IOException {
    // Default-argument bridge: bit 2 of the mask means the cause was left out.
    public CorruptionException(String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        this(message, (mask & 2) != 0 ? null : cause);
    }

    public CorruptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
