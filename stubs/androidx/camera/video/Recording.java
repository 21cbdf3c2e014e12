/* Stand-in for the camera (CameraX is not served here and a camera is a device): see androidx.camera.core.StandInCamera. */
package androidx.camera.video;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;

import androidx.camera.core.StandInCamera;
import androidx.core.util.Consumer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/** Writes the frames it got, one JPEG a 100 ms of recording (at least one), to the output file. */
public final class Recording {
    private final FileOutputOptions output;
    private final Executor executor;
    private final Consumer<VideoRecordEvent> listener;
    private final long start = SystemClock.uptimeMillis();
    private boolean stopped;

    Recording(FileOutputOptions output, Executor executor, Consumer<VideoRecordEvent> listener) {
        this.output = output;
        this.executor = executor;
        this.listener = listener;
        executor.execute(() -> listener.accept(new VideoRecordEvent.Start()));
    }

    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        // The file is written only at stop, as back-to-back 160x120 JPEGs rather than the video
        // CameraX records, and a failed write shows only in the Finalize event's error.
        long frames = Math.max(1, (SystemClock.uptimeMillis() - start) / 100);
        Throwable error = null;
        try (FileOutputStream out = new FileOutputStream(output.getFile())) {
            Bitmap frame = StandInCamera.frame();
            byte[] jpeg = StandInCamera.jpeg(Bitmap.createScaledBitmap(frame, 160, 120, true));
            for (long i = 0; i < frames; i++) {
                out.write(jpeg);
            }
        } catch (IOException e) {
            error = e;
        }
        VideoRecordEvent.Finalize done = new VideoRecordEvent.Finalize(Uri.fromFile(output.getFile()), error);
        executor.execute(() -> listener.accept(done));
    }
}
