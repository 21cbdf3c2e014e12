/*
 * Wires the app's dependency graph as a chain of nested components: an application component with
 * four lazily created singletons, a retained component, activity and fragment components, and a
 * view-model component that builds eight view models and their helpers. Each child builder
 * receives its parents' instances and passes them down, so a child reads parent providers
 * directly; for example, a view-model helper asks appComponent.scannerSdkProvider for the SDK.
 * Every binding is picked by an integer id in a switching provider whose get() runs only when
 * asked, and DoubleCheck wrappers cache the first result per component instance. Build order is
 * fixed: application first, then retained (needs a SavedStateHandleHolder), then activity (needs
 * an Activity), fragment (needs a Fragment) or view model (needs a SavedStateHandle and a
 * ViewModelLifecycle).
 */
package app.base;

import androidx.fragment.app.Fragment;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import android.app.Activity;
import android.util.LruCache;
import app.capture.CaptureViewModel;
import app.crop.CropViewModel;
import app.enhance.EnhanceViewModel;
import app.scan.ScanViewModel;
import editpicture.EditPictureViewModel;
import app.editor.ImageEditViewModel;
import app.fileedit.ScannedFilesViewModel;
import video.ui.VideoViewModel;
import app.scan2.GetEngineContextUseCase;
import app.camera.SensorManagerHelper;
import app.scan2.DetectBorderUseCase;
import app.scan2.ScannerContextReleaserImpl;
import app.scan2.ImageLoader;
import app.scan2.OptionsMenuUseCase;
import app.scan2.EditImageUseCase;
import freehand.SaveTextInfoWithFreehand;
import app.scan2.IntentResultExtractor;
import app.scan2.ImageEditor;

import androidx.lifecycle.SavedStateHandle;

import app.cache.CacheViewModelFactory;
import app.capture.CaptureViewModelFactory;
import app.crop.CropFragment;
import app.crop.CropViewModelFactory;
import app.di.CacheSizeModule;
import app.di.DependencyModule;
import app.di.FileManagerModule;
import app.di.IoDispatchers;
import app.di.LruCacheModule;
import app.di.MainDispatchers;
import app.di.ScannerSdkModule;
import app.di.SettingsModule;
import app.editor.ImageEditViewModelFactory;
import app.editor.PictureEditFragment;
import app.enhance.EnhanceFragment;
import app.enhance.EnhanceViewModelFactory;
import app.fileedit.FileEditFragment;
import app.fileedit.ScannedFilesViewModelFactory;
import app.filter.ColorFilterSource;
import app.scan.ScanFragment;
import app.scan.ScanViewModelFactory;
import app.scan2.BitmapExporter;
import app.scan2.BitmapLoader;
import app.scan2.BitmapSaver;
import app.scan2.BitmapUriLoader;
import app.scan2.BlurinessDetector;
import app.scan2.BorderDetector;
import app.scan2.CachedBitmapLoader;
import app.scan2.DocumentBoundsDetector;
import app.scan2.DocumentSaver;
import app.scan2.FileMetaStore;
import app.scan2.FileProviderIntentFactory;
import app.scan2.FolderLoader;
import app.scan2.FolderManager;
import app.scan2.FolderManagerImpl;
import app.scan2.FolderPageLoader;
import app.scan2.ImageSaver;
import app.scan2.IntentFactory;
import app.scan2.JpegConverter;
import app.scan2.JpegConverterImpl;
import app.scan2.PdfCreator;
import app.scan2.PreviewMetaStore;
import app.scan2.SaveBitmapUseCase;
import app.scan2.SaveBitmapUseCaseImpl;
import app.scan2.SaveDocumentUseCase;
import app.scan2.SavePhotoUseCase;
import app.scan2.SavePhotoUseCaseImpl;
import app.scan2.ScanFileCleaner;
import app.scan2.ScanFileCleanerImpl;
import app.scan2.ScanImageProcessor;
import app.scan2.ScanSessionHelper;
import app.scan2.ScannerBorderDetector;
import app.scan2.ScannerContextReleaser;
import app.scan2.ScannerImageProcessor;
import app.scan2.ScannerRegionStore;
import app.scan2.SnapshotRenderer;
import app.scan2.TextWatermarkRenderer;
import app.scan2.UriImageLoader;
import app.scan2.VideoRecorder;
import app.scan2.ViewSnapshotter;
import app.scan2.WatermarkRenderer;
import app.video.VideoViewModelFactory;

import kotlinx.coroutines.CoroutineScope;

import com.intsig.scanner.ScannerSDK;
import com.evmetra.camscanner.CamscannerApplication;
import com.evmetra.camscanner.ui.camera.CameraSurfaceActivity;
import com.evmetra.camscanner.ui.main.EditPictureActivity;
import com.evmetra.camscanner.ui.video.VideoActivity;

import java.util.Map;
import java.util.Set;

/**
 * Entry point of the graph. Only builder() is public here; every implementation is a private
 * nested class, reached through the objects it returns and their parent types.
 */
public abstract class AppComponent {
    /**
     * Returns a fresh Builder on each call, so separate calls yield separate application
     * components, each with its own cached singletons.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the modules for one application component. The private constructor means builder()
     * is the only way to get one.
     */
    public static final class Builder {
        private ApplicationContextModule appModule;
        /**
         * No setter assigns this field, so build() always fills it with a new DependencyModule.
         */
        private DependencyModule dependencyModule;

        private Builder() {
        }

        public Builder setAppModule(ApplicationContextModule appModule) {
            // checkNotNull rejects null at once with a NullPointerException, so a missing context
            // fails here rather than later inside a provider.
            this.appModule = (ApplicationContextModule) Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * setAppModule must be called first, because appModule is checked against ApplicationContextModule before
         * any component is created.
         */
        public BaseWorker build() {
            // Throws IllegalStateException naming ApplicationContextModule if setAppModule was
            // never called; every binding below that needs a Context reads this module.
            Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
            if (dependencyModule == null) {
                this.dependencyModule = new DependencyModule();
            }
            // The modules are handed over as they are, and nothing is created from them yet,
            // because every binding sits behind a lazy provider.
            return new AppComponentImpl(appModule, dependencyModule);
        }
    }
    
    /**
     * Application scope. It owns the two modules and the four singleton providers, and it is the
     * root that every child component keeps a reference to.
     */
    private static final class AppComponentImpl extends BaseWorker {
        private final DependencyModule dependencyModule;
        private final ApplicationContextModule appModule;
        /**
         * Self reference handed to the switching providers and child builders, so they can reach
         * the modules and providers of this scope.
         */
        private final AppComponentImpl appComponent = this;
        /**
         * Each of these four fields holds a DoubleCheck-wrapped SwitchingProvider. The Provider
         * type is raw, so callers cast the result, e.g. scannerSdkProvider.get() to ScannerSDK.
         */
        private Provider scannerSdkProvider;
        private Provider fileManagerProvider;
        private Provider lruCacheProvider;
        private Provider settingsProvider;
        private AppComponentImpl(ApplicationContextModule appModuleParam, DependencyModule dependencyModuleParam) {
            this.appModule = appModuleParam;
            this.dependencyModule = dependencyModuleParam;
            // The providers are set up inside the constructor, so a child component built
            // afterwards never sees a null provider field.
            initializeProviders(appModuleParam, dependencyModuleParam);
        }
        private void initializeProviders(final ApplicationContextModule appModuleParam, final DependencyModule dependencyModuleParam){
            // The id picks the switch case in SwitchingProvider.get(): 0 is the ScannerSDK, 1 the
            // file manager, 2 the LruCache and 3 the settings value. DoubleCheck keeps the first
            // result, so the SDK is made once per AppComponentImpl however many helpers ask for
            // it.
            this.scannerSdkProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 0));
            this.fileManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 1));
            this.lruCacheProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 2));
            this.settingsProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 3));
        }
        /**
         * The body is empty, so the initialize call made from BaseApplication.onCreate does no
         * work on the application object.
         */
        @Override
        public void initialize(CamscannerApplication app) {
        }
        /**
         * Returns an empty immutable set on every call.
         */
        @Override
        public Set getDisableFragmentGetContextFix() {
            return ImmutableSet.of();
        }
        /**
         * Returns a new builder on each call. Every retained component built from it shares this
         * application component's singletons.
         */
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new RetainedComponentBuilder(appComponent);
        }

        // Creates the application-wide binding selected by id.
        private static final class SwitchingProvider implements Provider {
            /**
             * Source of the modules that the cases read. Apart from this reference and id, the
             * provider holds no state.
             */
            private final AppComponentImpl appComponent;

            private final int id;
            SwitchingProvider(AppComponentImpl appComponent, int id) {
                this.appComponent = appComponent;
                this.id = id;
            }
            @Override
            public Object get() {
                // get() has no cache of its own, so calling it twice builds twice. Only the
                // DoubleCheck wrapper in initializeProviders turns each binding into a singleton.
                switch (id) {
                    case 0:
                        // The SDK comes from DependencyModule alone; no Context is passed.
                        return ScannerSdkModule.provideScannerSdk(appComponent.dependencyModule);
                    case 1:
                        // The Context is taken from the application module at call time, so this
                        // binding depends on both modules.
                        return FileManagerModule.provideFileManager(appComponent.dependencyModule, ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule));
                    case 2:
                        // One LruCache per application component. It is read by ids 18, 24 and 27
                        // of the view-model provider, so those three share it.
                        return LruCacheModule.provideLruCache(appComponent.dependencyModule);
                    case 3:
                        // Reads no module at all; the cache size from CacheSizeModule is its only
                        // input.
                        return SettingsModule.provideSettings(CacheSizeModule.provideCacheSize());
                    default:
                        // An id outside 0 to 3 ends in an AssertionError carrying that id. Only a
                        // constructor call with an unsupported id can reach this.
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * retainedModule must be supplied through b() before a(), because a() checks it against
     * SavedStateHandleHolder.
     */
    private static final class RetainedComponentBuilder implements ActivityRetainedComponentBuilder {
        private final AppComponentImpl appComponent;

        /**
         * Stays null until savedStateHandleHolder is called; build() rejects the null case.
         */
        private SavedStateHandleHolder retainedModule;
        private RetainedComponentBuilder(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public RetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder retainedModule) {
            // A null holder throws NullPointerException here, before build() is reached.
            this.retainedModule = (SavedStateHandleHolder) Preconditions.checkNotNull(retainedModule);
            return this;
        }

        @Override
        public BaseHolder build() {
            // IllegalStateException if the holder was never set. Each build() makes a new
            // RetainedComponentImpl tied to the same application component.
            Preconditions.checkBuilderRequirement(retainedModule, SavedStateHandleHolder.class);
            return new RetainedComponentImpl(appComponent, retainedModule);
        }
    }

    /**
     * Retained scope. It has one binding, the retained component cache, which is exposed through
     * getActivityRetainedLifecycle.
     */
    private static final class RetainedComponentImpl extends BaseHolder {
        private final AppComponentImpl appComponent;

        /**
         * Self reference passed to the nested provider and to activity builders.
         */
        private final RetainedComponentImpl retainedComponent = this;
        /**
         * Cached holder for the ActivityRetainedLifecycle. It is created in the constructor and
         * filled on the first getActivityRetainedLifecycle().
         */
        private Provider retainedProvider;
        private RetainedComponentImpl(AppComponentImpl appComponent, SavedStateHandleHolder retainedModule
        ) {
            this.appComponent = appComponent;
            initializeRetained(retainedModule);

        }
        private void initializeRetained(final SavedStateHandleHolder retainedModule) {
            // Id 0 is the only case the nested provider accepts. DoubleCheck makes later calls
            // return the lifecycle object from the first call.
            this.retainedProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, retainedComponent, 0));
        }
        /**
         * Each call returns a new builder carrying both this component and its parent, so activity
         * components can reach both scopes.
         */
        @Override
        public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder(appComponent, retainedComponent);
        }

        /**
         * The result of retainedProvider.get() is cast to ActivityRetainedLifecycle. A ClassCastException is thrown
         * if case 0 of SwitchingProvider returns another type.
         */
        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (ActivityRetainedLifecycle) retainedProvider.get();
        }

        // Creates the retained-scope binding selected by id.
        private static final class SwitchingProvider implements Provider {
            private final AppComponentImpl appComponent;

            private final RetainedComponentImpl retainedComponent;

            private final int id;
            SwitchingProvider(AppComponentImpl appComponent, RetainedComponentImpl retainedComponent,
                              int id) {
                this.appComponent = appComponent;
                this.retainedComponent = retainedComponent;
                this.id = id;
            }
            @Override
            public Object get() {
                // Any id other than 0 is rejected with an AssertionError before the factory is
                // called.
                if (id != 0) {
                    throw new AssertionError(id);
                }
                // The factory call takes no arguments. Its result is cached by the DoubleCheck set
                // up in initializeRetained.
                return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
            }
        }
    }

    /**
     * Builds one activity component. The activity must be supplied through activity() before
     * build().
     */
    private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
        private final AppComponentImpl appComponent;

        private final RetainedComponentImpl retainedComponent;

        private Activity activity;

        private ActivityComponentBuilder(AppComponentImpl appComponent,
                                         RetainedComponentImpl retainedComponent) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
        }
        @Override
        public ActivityComponentBuilder activity(Activity activity) {
            // A null activity throws NullPointerException here. If activity() is called twice, the
            // last non-null value wins.
            this.activity = (Activity) Preconditions.checkNotNull(activity);
            return this;
        }
        @Override
        public BaseComponent build() {
            // Throws IllegalStateException naming Activity if activity() was never called. The
            // component receives the activity but does not keep it in a field.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityComponentImpl(appComponent, retainedComponent, activity);
        }
    }
    
    /**
     * Activity scope. It holds only parent references and supplies fragment builders and the
     * view-model factory.
     */
    private static final class ActivityComponentImpl extends BaseComponent {
        private final AppComponentImpl appComponent;

        private final RetainedComponentImpl retainedComponent;

        /**
         * Self reference given to each fragment builder, so fragment components can delegate back
         * to this activity component.
         */
        private final ActivityComponentImpl activityComponent = this;
        private ActivityComponentImpl(AppComponentImpl appComponent, RetainedComponentImpl retainedComponent,
                                      Activity activityParam) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;

        }
        /**
         * The three inject methods have empty bodies, so these activities get no fields set by
         * this component.
         */
        @Override
        public void inject(CameraSurfaceActivity cameraSurfaceActivity) {
        }
        @Override
        public void inject(EditPictureActivity editPictureActivity) {
        }
        @Override
        public void inject(VideoActivity videoActivity) {
        }
        /**
         * Returns a new builder per call, carrying all three scopes so that a fragment component
         * can delegate upward.
         */
        @Override
        public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentComponentBuilder(appComponent, retainedComponent, activityComponent);
        }

        /**
         * Each call rebuilds the key map and creates a new ViewModelComponentBuilder bound to the
         * same application and retained components. That builder still needs a SavedStateHandle
         * and a ViewModelLifecycle before its build() succeeds.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder(appComponent, retainedComponent));
        }

        // View model keys, given as class names.
        private abstract static class ActivityClassNames {
            /**
             * Each string must equal the full name of the imported view-model class, because
             * LazyClassKeyMap matches class keys by name. For example, cacheViewModel holds
             * "editpicture.EditPictureViewModel". ViewModelClassNames repeats the same eight
             * strings, so a rename has to change both.
             */
            static String scanViewModel = "app.scan.ScanViewModel";
            static String scannedFilesViewModel = "app.fileedit.ScannedFilesViewModel";
            static String imageEditViewModel = "app.editor.ImageEditViewModel";
            static String cacheViewModel = "editpicture.EditPictureViewModel";
            static String captureViewModel = "app.capture.CaptureViewModel";
            static String enhanceViewModel = "app.enhance.EnhanceViewModel";
            static String videoViewModel = "video.ui.VideoViewModel";
            static String cropViewModel = "app.crop.CropViewModel";
        }


        public Map getViewModelKeys() {
            // Eight distinct keys map to the values from each feature's Factory.create().
            // buildOrThrow throws IllegalArgumentException if two puts share a key, so a
            // duplicated name string fails on the first call instead of silently overwriting.
            // builderWithExpectedSize(8) only presizes the builder.
            return LazyClassKeyMap.of(ImmutableMap.<String, Object>builderWithExpectedSize(8).put(ActivityClassNames.captureViewModel, CaptureViewModelFactory.create()).put(ActivityClassNames.cropViewModel, CropViewModelFactory.create()).put(ActivityClassNames.enhanceViewModel, EnhanceViewModelFactory.create()).put(ActivityClassNames.scanViewModel, ScanViewModelFactory.create()).put(ActivityClassNames.cacheViewModel, CacheViewModelFactory.create()).put(ActivityClassNames.imageEditViewModel, ImageEditViewModelFactory.create()).put(ActivityClassNames.scannedFilesViewModel, ScannedFilesViewModelFactory.create()).put(ActivityClassNames.videoViewModel, VideoViewModelFactory.create()).buildOrThrow());
        }
    }

    /**
     * Both the SavedStateHandle handle and the ViewModelLifecycle module must be supplied before a(); each is checked
     * against its class.
     */
    private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
        /**
         * Parent references, forwarded unchanged to every view-model component this builder makes.
         */
        private final AppComponentImpl appComponent;

        private final RetainedComponentImpl retainedComponent;

        /**
         * Both inputs start null and must be set before build(); each setter returns this for
         * chaining.
         */
        private SavedStateHandle savedStateHandleModule;

        private ViewModelLifecycle viewModelModule;

        private ViewModelComponentBuilder(AppComponentImpl appComponent,
                                          RetainedComponentImpl retainedComponent) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
        }
        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handleModule) {
            // A null handle throws NullPointerException here, before build() is reached.
            this.savedStateHandleModule = (SavedStateHandle) Preconditions.checkNotNull(handleModule);
            return this;
        }
        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelModuleParam) {
            // A null lifecycle throws NullPointerException here.
            this.viewModelModule = (ViewModelLifecycle) Preconditions.checkNotNull(viewModelModuleParam);
            return this;
        }
        @Override
        public BaseDelegate build() {
            // The checks run in this order, so when both inputs are missing, the
            // IllegalStateException names SavedStateHandle first.
            Preconditions.checkBuilderRequirement(savedStateHandleModule, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelModule, ViewModelLifecycle.class);
            // Each build() yields a new ViewModelComponentImpl, so helpers cached in one are not
            // shared with view models from another build.
            return new ViewModelComponentImpl(appComponent, retainedComponent, savedStateHandleModule, viewModelModule);
        }
    }
    
    /**
     * View-model scope with 33 switching providers, ids 0 to 32. Eight ids build view models and
     * the rest build their helpers. Helpers are cached per component through DoubleCheck; view
     * models are not.
     */
    private static final class ViewModelComponentImpl extends BaseDelegate{
        private final AppComponentImpl appComponent;
        private final RetainedComponentImpl retainedComponent;
        /**
         * Self reference given to every ViewModelSwitchingProvider, so a case can read this
         * component's providerN fields.
         */
        private final ViewModelComponentImpl viewModelComponent = this;
        /**
         * The instanceN fields hold raw switching providers, and the providerN fields hold them
         * wrapped by DoubleCheck.provider. Dependencies are always read through providerN.
         */
        private Provider instance0;
        private Provider instance1;
        private Provider instance2;
        private Provider instance3;
        private Provider instance4;
        private Provider instance5;
        private Provider instance6;
        private Provider instance7;
        private Provider instance8;
        private Provider instance9;
        private Provider instance10;
        private Provider instance11;
        private Provider instance12;
        private Provider instance13;
        private Provider instance14;
        private Provider instance15;
        private Provider instance16;
        private Provider instance17;
        private Provider instance18;
        private Provider instance19;
        private Provider instance20;
        private Provider instance21;
        private Provider instance22;
        private Provider instance23;
        private Provider instance24;
        private Provider instance25;
        private Provider instance26;
        private Provider instance27;
        private Provider instance28;
        private Provider instance29;
        private Provider instance30;
        private Provider instance31;
        private Provider instance32;
        /**
         * No providerN exists for 0, 5, 10, 15, 18, 20, 24 and 31. Those ids build view models and
         * are reached only through their instanceN in getHiltViewModelMap.
         */
        private Provider provider1;
        private Provider provider2;
        private Provider provider3;
        private Provider provider4;
        private Provider provider6;
        private Provider provider7;
        private Provider provider8;
        private Provider provider9;
        private Provider provider11;
        private Provider provider12;
        private Provider provider13;
        private Provider provider14;
        private Provider provider16;
        private Provider provider17;
        private Provider provider19;
        private Provider provider21;
        private Provider provider22;
        private Provider provider23;
        private Provider provider25;
        private Provider provider26;
        private Provider provider27;
        private Provider provider28;
        private Provider provider29;
        private Provider provider30;
        private Provider provider32;
        private ViewModelComponentImpl(AppComponentImpl appComponentParam,
                                       RetainedComponentImpl retainedComponentParam, final SavedStateHandle savedStateHandleModuleParam, final ViewModelLifecycle viewModelModuleParam) {
            this.appComponent = appComponentParam;
            this.retainedComponent = retainedComponentParam;
            // The three init calls must run in this order. initializeUiProviders wraps instance14,
            // which initializeFeatureProviders creates, so reversing them would pass a null
            // instance14 to DoubleCheck.provider. Within each method the order of pairs is free,
            // because a switching provider reads other provider fields only inside get(), after
            // the constructor has returned.
            initializeFeatureProviders(savedStateHandleModuleParam, viewModelModuleParam);
            initializeUiProviders(savedStateHandleModuleParam, viewModelModuleParam);
            initializeServiceProviders(savedStateHandleModuleParam, viewModelModuleParam);
        }

        /**
         * Creates ids 0 to 9 and 11 to 14. Every helper id here is wrapped in DoubleCheck except
         * 14, whose wrapper is made in the next method; the view-model ids 0 and 5 stay unwrapped.
         */
        private void initializeFeatureProviders(final SavedStateHandle savedStateHandleModuleParam, final ViewModelLifecycle viewModelModuleParam) {
            this.instance2 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 2);
            this.provider2 = DoubleCheck.provider(instance2);
            this.instance1 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 1);
            this.provider1 = DoubleCheck.provider(instance1);
            this.instance3 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 3);
            this.provider3 = DoubleCheck.provider(instance3);
            this.instance4 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 4);
            this.provider4 = DoubleCheck.provider(instance4);
            this.instance0 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 0);
            this.instance6 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 6);
            this.provider6 = DoubleCheck.provider(instance6);
            this.instance7 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 7);
            this.provider7 = DoubleCheck.provider(instance7);
            this.instance8 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 8);
            this.provider8 = DoubleCheck.provider(instance8);
            this.instance9 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 9);
            this.provider9 = DoubleCheck.provider(instance9);
            this.instance5 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 5);
            this.instance11 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 11);
            this.provider11 = DoubleCheck.provider(instance11);
            this.instance13 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 13);
            this.provider13 = DoubleCheck.provider(instance13);
            this.instance12 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 12);
            this.provider12 = DoubleCheck.provider(instance12);
            this.instance14 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 14);
        }

        private void initializeUiProviders(final SavedStateHandle savedStateHandleModuleParam, final ViewModelLifecycle viewModelModuleParam) {
            // Depends on instance14 set at the end of initializeFeatureProviders. This method then
            // creates ids 10, 15 to 23 and 25 to 28, leaving the view-model ids 10, 15, 18 and 20
            // unwrapped.
            this.provider14 = DoubleCheck.provider(instance14);
            this.instance10 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 10);
            this.instance16 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 16);
            this.provider16 = DoubleCheck.provider(instance16);
            this.instance17 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 17);
            this.provider17 = DoubleCheck.provider(instance17);
            this.instance15 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 15);
            this.instance19 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 19);
            this.provider19 = DoubleCheck.provider(instance19);
            this.instance18 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 18);
            this.instance21 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 21);
            this.provider21 = DoubleCheck.provider(instance21);
            this.instance23 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 23);
            this.provider23 = DoubleCheck.provider(instance23);
            this.instance22 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 22);
            this.provider22 = DoubleCheck.provider(instance22);
            this.instance20 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 20);
            this.instance25 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 25);
            this.provider25 = DoubleCheck.provider(instance25);
            this.instance26 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 26);
            this.provider26 = DoubleCheck.provider(instance26);
            this.instance27 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 27);
            this.provider27 = DoubleCheck.provider(instance27);
            this.instance28 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 28);
            this.provider28 = DoubleCheck.provider(instance28);
        }

        private void initializeServiceProviders(final SavedStateHandle savedStateHandleModuleParam, final ViewModelLifecycle viewModelModuleParam) {
            // Finishes the set with ids 24 and 29 to 32; the view-model ids 24 and 31 stay
            // unwrapped.
            this.instance30 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 30);
            this.provider30 = DoubleCheck.provider(instance30);
            this.instance29 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 29);
            this.provider29 = DoubleCheck.provider(instance29);
            this.instance24 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 24);
            this.instance32 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 32);
            this.provider32 = DoubleCheck.provider(instance32);
            this.instance31 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 31);
        }
        /**
         * Always empty; every view model this component knows is listed only in
         * getHiltViewModelMap.
         */
        @Override
        public Map getHiltViewModelAssistedMap() {
            return ImmutableMap.of();
        }
        @Override
        public Map getHiltViewModelMap() {
            // The values are the raw instanceN providers, so each get() on a looked-up entry
            // constructs a fresh view model, while its helpers come from the cached providerN
            // fields. For example, two gets on the ScanViewModel entry give two ScanViewModel
            // objects that share one ScanFileCleanerImpl from provider16.
            return LazyClassKeyMap.of(ImmutableMap.<String, Object>builderWithExpectedSize(8).put(ViewModelClassNames.captureViewModel, instance0).put(ViewModelClassNames.cropViewModel, instance5).put(ViewModelClassNames.enhanceViewModel, instance10).put(ViewModelClassNames.scanViewModel, instance15).put(ViewModelClassNames.cacheViewModel, instance18).put(ViewModelClassNames.imageEditViewModel, instance20).put(ViewModelClassNames.scannedFilesViewModel, instance24).put(ViewModelClassNames.videoViewModel, instance31).buildOrThrow());
        }

        // View model keys, given as class names.
        private abstract static class ViewModelClassNames {
            /**
             * Must list the same eight names as ActivityClassNames. A string that differs here
             * leaves that view model without a matching key in this map.
             */
            static String scanViewModel = "app.scan.ScanViewModel";
            static String cropViewModel = "app.crop.CropViewModel";
            static String enhanceViewModel = "app.enhance.EnhanceViewModel";
            static String scannedFilesViewModel = "app.fileedit.ScannedFilesViewModel";
            static String imageEditViewModel = "app.editor.ImageEditViewModel";
            static String captureViewModel = "app.capture.CaptureViewModel";
            static String cacheViewModel = "editpicture.EditPictureViewModel";
            static String videoViewModel = "video.ui.VideoViewModel";
        }

        // Creates the view model or dependency selected by id.
        private static final class ViewModelSwitchingProvider implements Provider {
            private final AppComponentImpl appComponent;

            private final RetainedComponentImpl retainedComponent;

            private final ViewModelComponentImpl viewModelComponent;

            /**
             * Fixed at construction and selects the case in get(); the switch accepts 0 to 32.
             */
            private final int id;
            ViewModelSwitchingProvider(AppComponentImpl appComponent,
                                       RetainedComponentImpl retainedComponent, ViewModelComponentImpl viewModelComponent,
                                       int id) {
                this.appComponent = appComponent;
                this.retainedComponent = retainedComponent;
                this.viewModelComponent = viewModelComponent;
                this.id = id;
            }
            @Override
            public Object get() {
                // Nothing is cached at this level. Each case pulls its inputs from parent
                // singletons or from this component's DoubleCheck providers, read at the moment
                // get() runs.
                switch (id) {
                    // The application file-manager binding (id 1 of the application provider) is
                    // cast to SensorManagerHelper here, so get() throws ClassCastException if
                    // FileManagerModule returns another type.
                    case 0:
                        // provider4 (GetEngineContextUseCase) is read both here and in case 5, so both view
                        // models from one component use the value from the same wrapped provider.
                        return new CaptureViewModel((SavePhotoUseCase) viewModelComponent.provider1.get(), (BorderDetector) viewModelComponent.provider3.get(), (GetEngineContextUseCase) viewModelComponent.provider4.get(),
                                (SensorManagerHelper) appComponent.fileManagerProvider.get(), IoDispatchers.ioDispatcher());
                    case 1:
                        // Needs the watermark renderer from provider2, so the first request for
                        // this use case also builds id 2 if it is not cached yet.
                        return new SavePhotoUseCaseImpl(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule), (WatermarkRenderer) viewModelComponent.provider2.get());
                    case 2:
                        return new TextWatermarkRenderer(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule));
                    case 3:
                        // The application-scoped SDK singleton is shared by every SDK-based
                        // helper: ids 3, 4, 7, 8, 9 and 11.
                        return new ScannerBorderDetector((ScannerSDK) appComponent.scannerSdkProvider.get());
                    case 4:
                        return new ScannerRegionStore(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule), (ScannerSDK) appComponent.scannerSdkProvider.get());
                    case 5:
                        // provider6 is also read by ImageEditViewModel in case 20, so within one
                        // component both receive the same BitmapUriLoader.
                        return new CropViewModel((UriImageLoader) viewModelComponent.provider6.get(), (DetectBorderUseCase) viewModelComponent.provider7.get(), (GetEngineContextUseCase) viewModelComponent.provider4.get(),
                                (ScannerContextReleaser) viewModelComponent.provider8.get(), (ScanImageProcessor) viewModelComponent.provider9.get(), IoDispatchers.ioDispatcher());
                    case 6:
                        return new BitmapUriLoader(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule));
                    case 7:
                        return new DocumentBoundsDetector((ScannerSDK) appComponent.scannerSdkProvider.get());
                    case 8:
                        return new ScannerContextReleaserImpl((ScannerSDK) appComponent.scannerSdkProvider.get());
                    case 9:
                        return new ScannerImageProcessor((ScannerSDK) appComponent.scannerSdkProvider.get());
                    case 10:
                        // Besides the IO dispatcher, this view model also takes the main
                        // dispatcher. Both come from static calls, not from providers.
                        return new EnhanceViewModel((ImageLoader) viewModelComponent.provider11.get(), (ImageSaver) viewModelComponent.provider12.get(), (OptionsMenuUseCase) viewModelComponent.provider14.get(),
                                IoDispatchers.ioDispatcher(), MainDispatchers.mainDispatcher());
                    case 11:
                        return new BlurinessDetector((ScannerSDK) appComponent.scannerSdkProvider.get());
                    case 12:
                        // provider13 is shared with DocumentSaver in case 29, so both use one
                        // SaveBitmapUseCaseImpl per component.
                        return new BitmapExporter((SaveBitmapUseCase) viewModelComponent.provider13.get());
                    case 13:
                        return new SaveBitmapUseCaseImpl();
                    case 14:
                        return new ScanSessionHelper();
                    case 15:
                        // provider16 is also read in case 24, so a ScanViewModel and a
                        // ScannedFilesViewModel built by one component share one
                        // ScanFileCleanerImpl.
                        return new ScanViewModel((ScanFileCleaner) viewModelComponent.provider16.get(), (JpegConverter) viewModelComponent.provider17.get(), IoDispatchers.ioDispatcher(), MainDispatchers.mainDispatcher());
                    case 16:
                        return new ScanFileCleanerImpl();
                    case 17:
                        return new JpegConverterImpl(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule));
                    case 18:
                        // Mixes scopes: the LruCache is the application singleton, while the
                        // folder manager from provider19 is cached only per view-model component.
                        return new EditPictureViewModel((LruCache) appComponent.lruCacheProvider.get(), (FolderManager) viewModelComponent.provider19.get());
                    case 19:
                        return new FolderManagerImpl(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule));
                    case 20:
                        return new ImageEditViewModel((UriImageLoader) viewModelComponent.provider6.get(), (EditImageUseCase) viewModelComponent.provider21.get(), (SaveTextInfoWithFreehand) viewModelComponent.provider22.get(),
                                IoDispatchers.ioDispatcher());
                    case 21:
                        // Takes only the IO dispatcher; no context or module is read.
                        return new BitmapSaver(IoDispatchers.ioDispatcher());
                    case 22:
                        // provider23 builds the SnapshotRenderer on first use, and this component
                        // reuses it afterwards.
                        return new ColorFilterSource((ViewSnapshotter) viewModelComponent.provider23.get(), IoDispatchers.ioDispatcher());
                    case 23:
                        return new SnapshotRenderer();
                    case 24:
                        // Takes six cached helpers plus the application LruCache. On a fresh
                        // component this one call can construct eight helpers: ids 25, 26, 27, 16,
                        // 28 and 29, with 29 first building 13 and 30.
                        return new ScannedFilesViewModel((IntentFactory) viewModelComponent.provider25.get(), (FolderLoader) viewModelComponent.provider26.get(), (BitmapLoader) viewModelComponent.provider27.get(),
                                (ScanFileCleaner) viewModelComponent.provider16.get(), (PreviewMetaStore) viewModelComponent.provider28.get(), (SaveDocumentUseCase) viewModelComponent.provider29.get(),
                                (LruCache) appComponent.lruCacheProvider.get(), IoDispatchers.ioDispatcher(), MainDispatchers.mainDispatcher());
                    case 25:
                        return new FileProviderIntentFactory(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule));
                    case 26:
                        return new FolderPageLoader();
                    case 27:
                        // Reads the same application LruCache instance as cases 18 and 24.
                        return new CachedBitmapLoader((LruCache) appComponent.lruCacheProvider.get());
                    case 28:
                        return new FileMetaStore();
                    case 29:
                        // Building this first builds ids 13 and 30, if their providers have not
                        // cached them yet.
                        return new DocumentSaver((SaveBitmapUseCase) viewModelComponent.provider13.get(), (IntentResultExtractor) viewModelComponent.provider30.get());
                    case 30:
                        return new PdfCreator(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule));
                    // The settings value comes from the application scope and is cast to CoroutineScope in
                    // case 32. A ClassCastException is thrown if SettingsModule returns another
                    // type.
                    case 31:
                        // provider32 caches the VideoRecorder, so repeated VideoViewModel builds
                        // from one component share it.
                        return new VideoViewModel((ImageEditor) viewModelComponent.provider32.get());
                    case 32:
                        return new VideoRecorder(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule), (CoroutineScope) appComponent.settingsProvider.get());
                    default:
                        // Reached only for an id outside 0 to 32.
                        throw new AssertionError(id);
                }
            }
        }
    }


    /**
     * Builds one fragment component; fragment() must be called before build().
     */
    private static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
        private final AppComponentImpl appComponent;

        private final RetainedComponentImpl retainedComponent;

        private final ActivityComponentImpl activityComponent;

        private Fragment fragment;
        private FragmentComponentBuilder(AppComponentImpl appComponent,
                                         RetainedComponentImpl retainedComponent, ActivityComponentImpl activityComponent) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
            this.activityComponent = activityComponent;
        }
        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
            // A null fragment throws NullPointerException here, before build() is reached.
            this.fragment = (Fragment) Preconditions.checkNotNull(fragment);
            return this;
        }
        @Override
        public BaseService build() {
            // Throws IllegalStateException naming Fragment if none was set. The fragment is passed
            // to the component, which keeps no field for it.
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentComponentImpl(appComponent, retainedComponent, activityComponent, fragment);
        }
    }
    
    /**
     * Fragment scope. It keeps the three parent references and forwards view-model factory
     * requests to its activity component.
     */
    private static final class FragmentComponentImpl extends BaseService {
        private final AppComponentImpl appComponent;

        private final RetainedComponentImpl retainedComponent;

        private final ActivityComponentImpl activityComponent;

        private final FragmentComponentImpl fragmentComponent = this;
        private FragmentComponentImpl(AppComponentImpl appComponent,
                                      RetainedComponentImpl retainedComponent, ActivityComponentImpl activityComponent,
                                      Fragment fragmentParam) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
            this.activityComponent = activityComponent;

        }
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegates, so a fragment uses the same eight view-model keys as its activity, with a
            // new ViewModelComponentBuilder made on each call.
            return activityComponent.getHiltInternalFactoryFactory();
        }
        /**
         * The five inject methods have empty bodies, so these fragments receive no fields from
         * this component.
         */
        @Override
        public void injectFragmentOne(ScanFragment scanFragment) {
        }
        @Override
        public void injectFragmentTwo(CropFragment cropFragment) {
        }
        @Override
        public void injectFragmentThree(EnhanceFragment enhanceFragment) {
        }

        @Override
        public void injectFragmentFour(PictureEditFragment pictureEditFragment) {
        }

        @Override
        public void inject(FileEditFragment fileEditFragment) {
        }
    }
}
