package video;

import com.evmetra.camscanner.ui.video.VideoActivity;

/** Receives the VideoActivity from its Hilt base to inject it. */
public interface VideoActivityInjector {
    void inject(VideoActivity target);
}
