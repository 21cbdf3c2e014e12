/* Stand-in for the camera (CameraX is not served here and a camera is a device): see StandInCamera. */
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Feeds the analyzer a YUV_420_888 frame every 100 ms of the main looper's clock while bound. */
public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Executor executor;
    private Analyzer analyzer;
    private int backpressureStrategy;
    private int imageQueueDepth;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (camera == null || analyzer == null) {
                return;
            }
            Analyzer target = analyzer;
            FrameProxy frame = FrameProxy.yuv(StandInCamera.frame(), 0);
            // The next frame is posted after 100 ms without waiting for close(); CameraX, with
            // keep-only-latest, sends no new image until the previous one is closed, and the queue
            // depth set here is never read.
            executor.execute(() -> target.analyze(frame));
            handler.postDelayed(this, 100);
        }
    };

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
        restart();
    }

    public void clearAnalyzer() {
        this.analyzer = null;
        handler.removeCallbacks(deliver);
    }

    @Override
    void onBind(Camera camera) {
        super.onBind(camera);
        restart();
    }

    @Override
    void onUnbind() {
        super.onUnbind();
        handler.removeCallbacks(deliver);
    }

    private void restart() {
        handler.removeCallbacks(deliver);
        if (camera != null && analyzer != null) {
            handler.postDelayed(deliver, 100);
        }
    }

    public static final class Builder {
        private final ImageAnalysis analysis = new ImageAnalysis();

        public Builder setBackpressureStrategy(int strategy) {
            analysis.backpressureStrategy = strategy;
            return this;
        }

        public Builder setImageQueueDepth(int depth) {
            analysis.imageQueueDepth = depth;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            analysis.targetRotation = rotation;
            return this;
        }

        public ImageAnalysis build() {
            return analysis;
        }
    }
}
