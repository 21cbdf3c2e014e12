package datastore;

import T3.g_2;

import java.io.IOException;

/**
 * Being an IOException subtype, it is caught by any code that handles I/O failures.
 */
public final class CorruptionException extends IOException {
    // Default-argument bridge: bit 2 of the mask means the cause was left out.
    public CorruptionException(String message, Throwable cause, int mask, g_2 marker) {
        this(message, (mask & 2) != 0 ? null : cause);
    }

    public CorruptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
