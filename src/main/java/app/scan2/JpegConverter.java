package app.scan2;

import android.content.Intent;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Re-encodes picked image Uris as JPEG files and reports their paths through the listener.
 */
public interface JpegConverter {
    Object convertToJpegs(List list, Intent intent, LoadListener loadListener, Continuation continuation);
}
