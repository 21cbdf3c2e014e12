/*
 * Provides dependency injection for a camera activity through a lazily created
 * ActivityComponentManager. The constructor registers a listener that injects fields the first
 * time a context exists. onCreate then links the saved-state holder to the activity's default
 * view-model creation extras, and onDestroy clears that holder.
 */
package com.evmetra.camscanner.ui.camera;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import app.capture.ActivityInjector;

public abstract class CameraBaseActivity extends AppCompatActivity implements GeneratedComponentManager {

    private SavedStateHandleHolder savedStateHandleHolder;
    private volatile ActivityComponentManager componentManager;
    private final Object lock = new Object();
    private boolean injected = false;

    /**
     * Package-private, so only subclasses in this package can extend it; the listener has to be
     * registered before the context becomes available.
     */
    CameraBaseActivity() {
        registerInjector();
    }

    private void registerInjector() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private void injectIfNeeded() {
        // Skipped when the application is not a generated component manager, which leaves the
        // holder null; onDestroy checks for that.
        if (getApplication() instanceof GeneratedComponentManager) {

            savedStateHandleHolder = getComponentManager().getSavedStateHandleHolder();
            // Extras are supplied only while the holder is invalid, so an existing holder keeps
            // its extras.
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

        public final ActivityComponentManager getComponentManager() {
            // Double-checked locking on the volatile field: the unlocked read avoids the lock once
            // the manager is set, and the second check under the lock stops two threads from each
            // creating a manager.
            if (componentManager == null) {
                synchronized (lock) {
                    if (componentManager == null) {
                        componentManager = createComponentManager();
                    }
                }
            }
            return componentManager;
        }

        /**
         * Tạo và trả về đối tượng {@link ActivityComponentManager}.
         */
        protected ActivityComponentManager createComponentManager() {
            return new ActivityComponentManager(this);
        }

        /** Called once a context is available; injects only the first time. */
        protected void inject() {
            if (!injected) {
                injected = true;
                ((ActivityInjector) generatedComponent())
                        .inject((CameraSurfaceActivity) UnsafeCasts.unsafeCast(this));
            }
        }

    @Override
    public final Object generatedComponent() {

        return getComponentManager().generatedComponent();

    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }
}
