package app.scan2;

import androidx.camera.core.Camera;
import androidx.camera.video.Recorder;
import androidx.camera.video.VideoCapture;

import android.net.Uri;
import android.view.ScaleGestureDetector;

import com.evmetra.camscanner.ui.video.VideoState;

import kotlinx.coroutines.flow.Flow;
import listeners.ImageListener;

/**
 * Records and tracks videos by Uri. process records through the bound VideoCapture and reports
 * the states as a Flow.
 */
public interface ImageEditor {
    ScaleGestureDetector getScaleGestureDetector();

    void reset();

    void setCamera(Camera camera);

    void setListener(ImageListener listener);

    void replaceImage(Uri uri, Uri newUri);

    void removeImage(Uri uri);

    String getImagePath(Uri uri);

    Flow<VideoState> process(int rotation, boolean flag, VideoCapture<Recorder> editOptions);
}
