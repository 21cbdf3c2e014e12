/* Stand-in for the camera (CameraX is not served here and a camera is a device): see androidx.camera.core.StandInCamera. */
package androidx.camera.video;

import android.net.Uri;

public class VideoRecordEvent {
    VideoRecordEvent() {
    }

    public static final class Start extends VideoRecordEvent {
    }

    public static final class Finalize extends VideoRecordEvent {
        private final Uri outputUri;
        private final Throwable cause;

        Finalize(Uri outputUri, Throwable cause) {
            this.outputUri = outputUri;
            this.cause = cause;
        }

        public Uri getOutputUri() {
            return outputUri;
        }

        public boolean hasError() {
            return cause != null;
        }

        public Throwable getCause() {
            return cause;
        }
    }
}
