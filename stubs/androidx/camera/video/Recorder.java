/* Stand-in for the camera (CameraX is not served here and a camera is a device): see androidx.camera.core.StandInCamera. */
package androidx.camera.video;

import android.content.Context;

import java.util.concurrent.Executor;

public final class Recorder {
    private Executor executor;
    private QualitySelector qualitySelector;

    /**
     * The quality selector is never read here; CameraX picks the video resolution from it.
     */
    public PendingRecording prepareRecording(Context context, FileOutputOptions output) {
        return new PendingRecording(output);
    }

    public static final class Builder {
        private final Recorder recorder = new Recorder();

        public Builder setExecutor(Executor executor) {
            recorder.executor = executor;
            return this;
        }

        public Builder setQualitySelector(QualitySelector selector) {
            recorder.qualitySelector = selector;
            return this;
        }

        public Recorder build() {
            return recorder;
        }
    }
}
