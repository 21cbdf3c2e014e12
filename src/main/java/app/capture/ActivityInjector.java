/*
 * Returns nothing; the implementation works by filling in the passed activity.
 */
package app.capture;

import com.evmetra.camscanner.ui.camera.CameraSurfaceActivity;

/** Receives the CameraSurfaceActivity from its Hilt base to inject it. */
public interface ActivityInjector {
    void inject(CameraSurfaceActivity target);
}
