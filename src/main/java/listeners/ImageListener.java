/*
 * A single callback method taking a VideoState; the interface keeps no state of its own.
 */
package listeners;

import com.evmetra.camscanner.ui.video.VideoState;

/**
 * Told of each state of a recording.
 */
public interface ImageListener {
    void onStateChanged(VideoState state);
}
