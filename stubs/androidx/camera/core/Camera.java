/* Stand-in for the camera (CameraX is not served here and a camera is a device): see StandInCamera. */
package androidx.camera.core;

import android.util.Range;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/** One bound camera: its information and its controls in one object. */
public class Camera implements CameraInfo, CameraControl {
    private final CameraSelector selector;
    private final MutableLiveData<CameraState> state = new MutableLiveData<>();
    private final MutableLiveData<ZoomState> zoom = new MutableLiveData<>(new ZoomState(1f));
    private boolean torch;
    private int exposureIndex;
    private FocusMeteringAction lastFocus;

    public Camera(CameraSelector selector) {
        this.selector = selector;
        state.setValue(new CameraState(CameraState.Type.OPEN, null));
    }

    public CameraInfo getCameraInfo() {
        return this;
    }

    public CameraControl getCameraControl() {
        return this;
    }

    public CameraSelector getSelector() {
        return selector;
    }

    @Override
    public boolean hasFlashUnit() {
        return selector.getLensFacing() == CameraSelector.LENS_FACING_BACK;
    }

    @Override
    public ExposureState getExposureState() {
        // The range is fixed at -12..12, whereas CameraX reports the device's own range.
        return new ExposureState(new Range<>(-12, 12), exposureIndex);
    }

    @Override
    public LiveData<CameraState> getCameraState() {
        return state;
    }

    @Override
    public LiveData<ZoomState> getZoomState() {
        return zoom;
    }

    @Override
    public ListenableFuture<Void> setZoomRatio(float ratio) {
        // Clamps to 1..8 and always succeeds, whereas CameraX fails the future with
        // IllegalArgumentException for a ratio outside the camera's range.
        zoom.setValue(new ZoomState(Math.max(1f, Math.min(8f, ratio))));
        return Futures.immediateFuture(null);
    }

    @Override
    public ListenableFuture<Void> enableTorch(boolean on) {
        if (!hasFlashUnit()) {
            return Futures.immediateFailedFuture(new IllegalStateException("No flash unit"));
        }
        torch = on;
        return Futures.immediateFuture(null);
    }

    public boolean isTorchOn() {
        return torch;
    }

    @Override
    public ListenableFuture<Integer> setExposureCompensationIndex(int index) {
        // Clamps and succeeds, whereas CameraX fails an out-of-range index with
        // IllegalArgumentException.
        exposureIndex = Math.max(-12, Math.min(12, index));
        return Futures.immediateFuture(exposureIndex);
    }

    @Override
    public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
        lastFocus = action;
        return Futures.immediateFuture(null);
    }

    public FocusMeteringAction getLastFocus() {
        return lastFocus;
    }
}
