package app.base;

import android.app.Application;

import com.evmetra.camscanner.CamscannerApplication;

/**
 * Holds the application component and builds it lazily through componentHolder. e() answers for
 * C3.b_2 by delegating to that holder.
 */
public abstract class BaseApplication extends Application  implements C3.b_2 {

    @Override
    public final Object e() {
        return getComponentHolder().e();
    }

    /**
     * A field initializer, so it is set before onCreate runs. The lambda captures
     * BaseApplication.this to build the application module.
     */
    private final A3.d_2 componentHolder = new A3.d_2(new A3.e_2() {
        @Override
        public Object get() {
            return AppComponent.builder()
                .setAppModule(new B3.a_2(BaseApplication.this))
                .build();
        }
    });


    public final A3.d_2 getComponentHolder() {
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
            ((ApplicationInitializer) e()).initialize(
                (CamscannerApplication) C3.d_2.a(this));
        }
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate() so the component is initialized before the base class's
        // onCreate work. The result of e() must implement ApplicationInitializer, or the cast
        // throws ClassCastException.
        injectIfNecessary();
        super.onCreate();
    }
}
