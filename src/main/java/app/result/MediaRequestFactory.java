package app.result;

import kotlin.jvm.internal.Intrinsics;

import e.f_2;

public abstract class MediaRequestFactory {
    /**
     * Shortcut for the Builder; a null mediaType throws before anything is built.
     */
    public static final MediaRequest create(f_2.d_2 mediaType) {
        Intrinsics.checkNotNullParameter(mediaType, "mediaType");
        return new MediaRequest.Builder().setMediaType(mediaType).build();
    }
}
