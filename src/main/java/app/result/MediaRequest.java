/*
 * Carries the visual media type chosen for a photo-picker request, set either directly or through
 * the nested Builder, whose build copies the Builder's type into a fresh MediaRequest.
 */
package app.result;

import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Holds one media type, which defaults to ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE. It is never null, because both setters reject
 * null.
 */
public final class MediaRequest {
    private ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE;

    public static final class Builder {
        /**
         * Starts at the same default as MediaRequest, so calling build with no setter call gives
         * an ImageAndVideo request.
         */
        private ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE;

        /**
         * Each call returns a new MediaRequest, so one Builder can produce several separate
         * requests.
         */
        public final MediaRequest build() {
            MediaRequest mediaRequest = new MediaRequest();
            mediaRequest.setMediaType(this.mediaType);
            return mediaRequest;
        }

        /**
         * Returns this Builder so calls can be chained.
         */
        public final Builder setMediaType(ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType) {
            Intrinsics.checkNotNullParameter(mediaType, "mediaType");
            this.mediaType = mediaType;
            return this;
        }
    }

    public final ActivityResultContracts.PickVisualMedia.VisualMediaType getMediaType() {
        return this.mediaType;
    }

    public final void setMediaType(ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType) {
        Intrinsics.checkNotNullParameter(mediaType, "<set-?>");
        this.mediaType = mediaType;
    }
}
