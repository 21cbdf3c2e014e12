/*
 * Offers a one-call shortcut that builds a MediaRequest for the given media type; a null type
 * fails before any Builder is created.
 */
package app.result;

import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.contract.ActivityResultContracts;

public abstract class MediaRequestFactory {
    public static final MediaRequest create(ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType) {
        Intrinsics.checkNotNullParameter(mediaType, "mediaType");
        return new MediaRequest.Builder().setMediaType(mediaType).build();
    }
}
