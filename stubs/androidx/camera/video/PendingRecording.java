/* Stand-in for the camera (CameraX is not served here and a camera is a device): see androidx.camera.core.StandInCamera. */
package androidx.camera.video;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public final class PendingRecording {
    private final FileOutputOptions output;

    PendingRecording(FileOutputOptions output) {
        this.output = output;
    }

    private boolean withAudio;

    public PendingRecording withAudioEnabled() {
        // This only sets a flag and no sound is recorded; CameraX would add an audio track.
        withAudio = true;
        return this;
    }

    public Recording start(Executor executor, Consumer<VideoRecordEvent> listener) {
        return new Recording(output, executor, listener);
    }
}
