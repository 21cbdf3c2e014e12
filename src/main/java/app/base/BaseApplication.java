package app.base;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Application;

import com.evmetra.camscanner.CamscannerApplication;

/**
 * Holds the application component and builds it lazily through componentHolder. generatedComponent() answers for
 * GeneratedComponentManager by delegating to that holder.
 */
public abstract class BaseApplication extends Application  implements GeneratedComponentManager {

    @Override
    public final Object generatedComponent() {
        return getComponentHolder().generatedComponent();
    }

    /**
     * A field initializer, so it is set before onCreate runs. The lambda captures
     * BaseApplication.this to build the application module.
     */
    private final ApplicationComponentManager componentHolder = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return AppComponent.builder()
                .setAppModule(new ApplicationContextModule(BaseApplication.this))
                .build();
        }
    });


    public final ApplicationComponentManager getComponentHolder() {
        return componentHolder;
    }


    /**
     * Guards against initialize running twice on the same application object.
     */
    private boolean injected = false;

    protected void injectIfNecessary() {
        if (!injected) {
            // The flag is set before initialize is called, so a call back into injectIfNecessary
            // during initialize returns without initializing again.
            injected = true;
            ((ApplicationInitializer) generatedComponent()).initialize(
                (CamscannerApplication) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate() so the component is initialized before the base class's
        // onCreate work. The result of generatedComponent() must implement ApplicationInitializer, or the cast
        // throws ClassCastException.
        injectIfNecessary();
        super.onCreate();
    }
}
