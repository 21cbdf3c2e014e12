package app.result;

import kotlin.jvm.internal.Intrinsics;

import e.f_2;

/**
 * Holds one media type, which defaults to f_2.b_2.a. It is never null, because both setters reject
 * null.
 */
public final class MediaRequest {
    private f_2.d_2 mediaType = f_2.b_2.a;

    public static final class Builder {
        private f_2.d_2 mediaType = f_2.b_2.a;

        /**
         * Each build returns a new request that carries the builder's current media type.
         */
        public final MediaRequest build() {
            MediaRequest mediaRequest = new MediaRequest();
            mediaRequest.setMediaType(this.mediaType);
            return mediaRequest;
        }

        public final Builder setMediaType(f_2.d_2 mediaType) {
            Intrinsics.checkNotNullParameter(mediaType, "mediaType");
            this.mediaType = mediaType;
            return this;
        }
    }

    public final f_2.d_2 getMediaType() {
        return this.mediaType;
    }

    public final void setMediaType(f_2.d_2 mediaType) {
        Intrinsics.checkNotNullParameter(mediaType, "<set-?>");
        this.mediaType = mediaType;
    }
}
