/* Stand-in for the camera (CameraX is not served here and a camera is a device): see StandInCamera. */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.StandInBinding;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private final List<UseCase> bound = new ArrayList<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    /** The stand-in has a back and a front camera. */
    public boolean hasCamera(CameraSelector selector) {
        return selector == CameraSelector.DEFAULT_BACK_CAMERA || selector == CameraSelector.DEFAULT_FRONT_CAMERA;
    }

    public void unbindAll() {
        for (UseCase useCase : bound) {
            StandInBinding.unbind(useCase);
        }
        bound.clear();
    }

    /**
     * The owner is ignored, so use cases stay bound until unbindAll; CameraX opens the camera only
     * while the owner is started and unbinds when it is destroyed.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        if (!hasCamera(selector)) {
            throw new IllegalArgumentException("No camera matches the selector");
        }
        Camera camera = new Camera(selector);
        for (UseCase useCase : Arrays.asList(useCases)) {
            if (useCase != null) {
                StandInBinding.bind(useCase, camera);
                bound.add(useCase);
            }
        }
        return camera;
    }
}
