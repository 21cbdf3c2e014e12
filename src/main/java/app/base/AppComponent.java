package app.base;

import android.app.Activity;
import android.util.LruCache;

import androidx.lifecycle.J_2;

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
import app.filter.ColorFilter;
import app.filter.ColorFilterSource;
import app.scan.ScanFragment;
import app.scan.ScanViewModelFactory;
import app.scan2.BitmapExporter;
import app.scan2.BitmapLoader;
import app.scan2.BitmapSaver;
import app.scan2.BitmapUriLoader;
import app.scan2.BlurDetector;
import app.scan2.BlurinessDetector;
import app.scan2.BorderDetector;
import app.scan2.BoundsDetector;
import app.scan2.CachedBitmapLoader;
import app.scan2.ContextReleaser;
import app.scan2.DocumentBoundsDetector;
import app.scan2.DocumentSaver;
import app.scan2.FileMetaStore;
import app.scan2.FileProviderIntentFactory;
import app.scan2.FolderLoader;
import app.scan2.FolderManager;
import app.scan2.FolderManagerImpl;
import app.scan2.FolderPageLoader;
import app.scan2.ImageExporter;
import app.scan2.ImageSaver;
import app.scan2.IntentFactory;
import app.scan2.JpegConverter;
import app.scan2.JpegConverterImpl;
import app.scan2.PdfCreator;
import app.scan2.PreviewMetaStore;
import app.scan2.Recorder;
import app.scan2.RegionStore;
import app.scan2.SaveBitmapUseCase;
import app.scan2.SaveBitmapUseCaseImpl;
import app.scan2.SaveDocumentUseCase;
import app.scan2.SaveDocumentUseCaseImpl;
import app.scan2.SavePhotoUseCase;
import app.scan2.SavePhotoUseCaseImpl;
import app.scan2.ScanFileCleaner;
import app.scan2.ScanFileCleanerImpl;
import app.scan2.ScanImageProcessor;
import app.scan2.ScanSession;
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
import app.storage.FileManager;
import app.video.VideoViewModelFactory;

import e4.L_2;

import com.intsig.scanner.ScannerSDK;
import com.evmetra.camscanner.CamscannerApplication;
import com.evmetra.camscanner.ui.camera.CameraSurfaceActivity;
import com.evmetra.camscanner.ui.main.EditPictureActivity;
import com.evmetra.camscanner.ui.video.VideoActivity;

import java.util.Map;
import java.util.Set;

/**
 * Dependency graph with four nested scopes: application (AppComponentImpl), retained
 * (RetainedComponentImpl), activity and fragment (ActivityComponentImpl, FragmentComponentImpl),
 * and view model (ViewModelComponentImpl). Each inner component keeps a reference to every outer
 * one and reads the outer one's providers directly.
 */
public abstract class AppComponent {
    /**
     * Each call returns a new Builder, and each build() on it returns a separate graph with its
     * own application-scope providers.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private B3.a_2 appModule;
        /**
         * Has no setter, so build() always finds it null and creates a new DependencyModule.
         */
        private DependencyModule dependencyModule;

        private Builder() {
        }

        public Builder setAppModule(B3.a_2 appModule) {
            this.appModule = (B3.a_2) D3.c_2.b(appModule);
            return this;
        }

        /**
         * setAppModule must be called first, because appModule is checked against B3.a_2 before
         * any component is created.
         */
        public BaseWorker build() {
            D3.c_2.a(appModule, B3.a_2.class);
            if (dependencyModule == null) {
                this.dependencyModule = new DependencyModule();
            }
            // Providers are only created here; nothing in the graph is built until a provider's
            // get() is called.
            return new AppComponentImpl(appModule, dependencyModule);
        }
    }
    
    /**
     * Application-scope component. The four providers below are created once per instance and
     * shared with every retained, activity, fragment and view-model component made from it.
     */
    private static final class AppComponentImpl extends BaseWorker {
        private final DependencyModule dependencyModule;
        private final B3.a_2 appModule;
        /**
         * Field initializers run before the constructor body, so appComponent is already set when
         * initializeProviders passes it to each SwitchingProvider.
         */
        private final AppComponentImpl appComponent = this;
        private D3.d_2 scannerSdkProvider;
        private D3.d_2 fileManagerProvider;
        private D3.d_2 lruCacheProvider;
        private D3.d_2 settingsProvider;
        /**
         * Nothing here is injected from appModuleParam or dependencyModuleParam beyond storing
         * them; SwitchingProvider reads both fields lazily on each get().
         */
        private AppComponentImpl(B3.a_2 appModuleParam, DependencyModule dependencyModuleParam) {
            this.appModule = appModuleParam;
            this.dependencyModule = dependencyModuleParam;
            initializeProviders(appModuleParam, dependencyModuleParam);
        }
        private void initializeProviders(final B3.a_2 appModuleParam, final DependencyModule dependencyModuleParam){
            // The integer ids 0 to 3 must match the cases in SwitchingProvider.get(). An id
            // without a case is accepted here and only fails, with an AssertionError, when get()
            // is called.
            this.scannerSdkProvider = D3.a_2.a(new SwitchingProvider(appComponent, 0));
            this.fileManagerProvider = D3.a_2.a(new SwitchingProvider(appComponent, 1));
            this.lruCacheProvider = D3.a_2.a(new SwitchingProvider(appComponent, 2));
            this.settingsProvider = D3.a_2.a(new SwitchingProvider(appComponent, 3));
        }
        /**
         * Called once from BaseApplication.injectIfNecessary; it injects nothing.
         */
        @Override
        public void initialize(CamscannerApplication app) {
        }
        @Override
        public Set getRetainedKeys() {
            return T1.q_2.q();
        }
        /**
         * Each call returns a new builder bound to this application component.
         */
        @Override
        public y3.b_2 getRetainedComponentBuilder() {
            return new RetainedComponentBuilder(appComponent);
        }

        // Creates the application-wide binding selected by id.
        private static final class SwitchingProvider implements D3.d_2 {
            /**
             * One class serves every application binding, and the id chooses the case. Adding a
             * binding means adding a case and a field wrapped in initializeProviders with the same
             * id.
             */
            private final AppComponentImpl appComponent;

            private final int id;
            SwitchingProvider(AppComponentImpl appComponent, int id) {
                this.appComponent = appComponent;
                this.id = id;
            }
            @Override
            public Object get() {
                // Every call runs the case body again and constructs a new object. Reuse depends
                // only on how the caller wraps this provider.
                switch (id) {
                    case 0:
                        return ScannerSdkModule.provideScannerSdk(appComponent.dependencyModule);
                    case 1:
                        // The file manager is the only application binding that also needs the
                        // value derived from appModule.
                        return FileManagerModule.provideFileManager(appComponent.dependencyModule, B3.b_2.a(appComponent.appModule));
                    case 2:
                        return LruCacheModule.provideLruCache(appComponent.dependencyModule);
                    case 3:
                        // Settings are derived only from the cache size and do not read
                        // dependencyModule.
                        return SettingsModule.provideSettings(CacheSizeModule.provideCacheSize());
                    default:
                        // Reached only if a provider is created with an id outside 0 to 3.
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * retainedModule must be supplied through b() before a(), because a() checks it against
     * A3.g_2.
     */
    private static final class RetainedComponentBuilder implements y3.b_2 {
        private final AppComponentImpl appComponent;

        private A3.g_2 retainedModule;
        private RetainedComponentBuilder(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public RetainedComponentBuilder b(A3.g_2 retainedModule) {
            this.retainedModule = (A3.g_2) D3.c_2.b(retainedModule);
            return this;
        }

        @Override
        public BaseHolder a() {
            D3.c_2.a(retainedModule, A3.g_2.class);
            return new RetainedComponentImpl(appComponent, retainedModule);
        }
    }

    /**
     * Retained scope. It has one binding, the retained component cache, which is exposed through
     * getRetainedComponentCache.
     */
    private static final class RetainedComponentImpl extends BaseHolder {
        private final AppComponentImpl appComponent;

        /**
         * Set before the constructor body runs, so initializeRetained can pass it on.
         */
        private final RetainedComponentImpl retainedComponent = this;
        private D3.d_2 retainedProvider;
        private RetainedComponentImpl(AppComponentImpl appComponent, A3.g_2 retainedModule
        ) {
            this.appComponent = appComponent;
            initializeRetained(retainedModule);

        }
        private void initializeRetained(final A3.g_2 retainedModule) {
            this.retainedProvider = D3.a_2.a(new SwitchingProvider(appComponent, retainedComponent, 0));
        }
        @Override
        public y3.a_2 getActivityComponentBuilder() {
            return new ActivityComponentBuilder(appComponent, retainedComponent);
        }

        /**
         * The result of retainedProvider.get() is cast to u3.a_2. A ClassCastException is thrown
         * if case 0 of SwitchingProvider returns another type.
         */
        @Override
        public u3.a_2 getRetainedComponentCache() {
            return (u3.a_2) retainedProvider.get();
        }

        // Creates the retained-scope binding selected by id.
        private static final class SwitchingProvider implements D3.d_2 {
            /**
             * Only id 0 exists in this scope. Any other id passes construction and then throws on
             * get().
             */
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
                if (id != 0) {
                    throw new AssertionError(id);
                }
                return A3.c_2.a();
            }
        }
    }

    /**
     * activity must be supplied through b() before a(), because a() checks it against
     * Activity.class.
     */
    private static final class ActivityComponentBuilder implements y3.a_2 {
        private final AppComponentImpl appComponent;

        private final RetainedComponentImpl retainedComponent;

        private Activity activity;

        private ActivityComponentBuilder(AppComponentImpl appComponent,
                                         RetainedComponentImpl retainedComponent) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
        }
        @Override
        public ActivityComponentBuilder b(Activity activity) {
            this.activity = (Activity) D3.c_2.b(activity);
            return this;
        }
        @Override
        public BaseComponent a() {
            D3.c_2.a(activity, Activity.class);
            return new ActivityComponentImpl(appComponent, retainedComponent, activity);
        }
    }
    
    /**
     * Activity scope. The three inject methods have empty bodies, so these activities receive no
     * fields from the graph.
     */
    private static final class ActivityComponentImpl extends BaseComponent {
        private final AppComponentImpl appComponent;

        private final RetainedComponentImpl retainedComponent;

        /**
         * Set before the constructor body runs, so builders created later can be handed this
         * component.
         */
        private final ActivityComponentImpl activityComponent = this;
        private ActivityComponentImpl(AppComponentImpl appComponent, RetainedComponentImpl retainedComponent,
                                      Activity activityParam) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;

        }
        @Override
        public void injectCameraSurfaceActivity(CameraSurfaceActivity cameraSurfaceActivity) {
        }
        @Override
        public void injectEditPictureActivity(EditPictureActivity editPictureActivity) {
        }
        @Override
        public void injectVideoActivity(VideoActivity videoActivity) {
        }
        /**
         * Returns the builder that creates FragmentComponentImpl, sharing this activity component.
         */
        @Override
        public y3.c_2 getViewComponentBuilder() {
            return new FragmentComponentBuilder(appComponent, retainedComponent, activityComponent);
        }

        /**
         * Combines the view-model key map with a ViewModelComponentBuilder tied to the same
         * application and retained components.
         */
        @Override
        public z3.a_2.c_2 getFragmentComponentBuilder() {
            return z3.b_2.a(getHiltViewModelMap(), new ViewModelComponentBuilder(appComponent, retainedComponent));
        }

        // View model keys, given as class names.
        private abstract static class ActivityClassNames {
            /**
             * These eight strings must match ViewModelClassNames exactly. A key that exists in
             * only one of the two tables pairs a factory with no provider, or a provider with no
             * factory.
             */
            static String scanViewModel = "i3.k";
            static String scannedFilesViewModel = "n3.Q";
            static String imageEditViewModel = "j3.w";
            static String cacheViewModel = "l3.c";
            static String captureViewModel = "f3.y";
            static String enhanceViewModel = "k3.j";
            static String videoViewModel = "o3.k";
            static String cropViewModel = "g3.k";
        }


        /**
         * Eight entries, one per key. A key repeated here would add a duplicate entry to the
         * builder.
         */
        public Map getHiltViewModelMap() {
            return D3.b_2.a(T1.o_2.a(8).f(ActivityClassNames.captureViewModel, CaptureViewModelFactory.create()).f(ActivityClassNames.cropViewModel, CropViewModelFactory.create()).f(ActivityClassNames.enhanceViewModel, EnhanceViewModelFactory.create()).f(ActivityClassNames.scanViewModel, ScanViewModelFactory.create()).f(ActivityClassNames.cacheViewModel, CacheViewModelFactory.create()).f(ActivityClassNames.imageEditViewModel, ImageEditViewModelFactory.create()).f(ActivityClassNames.scannedFilesViewModel, ScannedFilesViewModelFactory.create()).f(ActivityClassNames.videoViewModel, VideoViewModelFactory.create()).a());
        }
    }

    /**
     * Both the J_2 handle and the u3.c_2 module must be supplied before a(); each is checked
     * against its class.
     */
    private static final class ViewModelComponentBuilder implements y3.d_2 {
        private final AppComponentImpl appComponent;

        private final RetainedComponentImpl retainedComponent;

        private J_2 savedStateHandleModule;

        private u3.c_2 viewModelModule;

        private ViewModelComponentBuilder(AppComponentImpl appComponent,
                                          RetainedComponentImpl retainedComponent) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
        }
        @Override
        public ViewModelComponentBuilder b(J_2 handleModule) {
            this.savedStateHandleModule = (J_2) D3.c_2.b(handleModule);
            return this;
        }
        @Override
        public ViewModelComponentBuilder c(u3.c_2 viewModelModuleParam) {
            this.viewModelModule = (u3.c_2) D3.c_2.b(viewModelModuleParam);
            return this;
        }
        @Override
        public BaseDelegate a() {
            D3.c_2.a(savedStateHandleModule, J_2.class);
            D3.c_2.a(viewModelModule, u3.c_2.class);
            return new ViewModelComponentImpl(appComponent, retainedComponent, savedStateHandleModule, viewModelModule);
        }
    }
    
    /**
     * View-model scope. The ids 0 to 32 are the cases in ViewModelSwitchingProvider.get().
     */
    private static final class ViewModelComponentImpl extends BaseDelegate{
        private final AppComponentImpl appComponent;
        private final RetainedComponentImpl retainedComponent;
        private final ViewModelComponentImpl viewModelComponent = this;
        /**
         * The instanceN fields hold raw switching providers, and the providerN fields hold them
         * wrapped by D3.a_2.a. Dependencies are always read through providerN.
         */
        private D3.d_2 instance0;
        private D3.d_2 instance1;
        private D3.d_2 instance2;
        private D3.d_2 instance3;
        private D3.d_2 instance4;
        private D3.d_2 instance5;
        private D3.d_2 instance6;
        private D3.d_2 instance7;
        private D3.d_2 instance8;
        private D3.d_2 instance9;
        private D3.d_2 instance10;
        private D3.d_2 instance11;
        private D3.d_2 instance12;
        private D3.d_2 instance13;
        private D3.d_2 instance14;
        private D3.d_2 instance15;
        private D3.d_2 instance16;
        private D3.d_2 instance17;
        private D3.d_2 instance18;
        private D3.d_2 instance19;
        private D3.d_2 instance20;
        private D3.d_2 instance21;
        private D3.d_2 instance22;
        private D3.d_2 instance23;
        private D3.d_2 instance24;
        private D3.d_2 instance25;
        private D3.d_2 instance26;
        private D3.d_2 instance27;
        private D3.d_2 instance28;
        private D3.d_2 instance29;
        private D3.d_2 instance30;
        private D3.d_2 instance31;
        private D3.d_2 instance32;
        /**
         * No providerN exists for 0, 5, 10, 15, 18, 20, 24 and 31. Those ids build view models and
         * are reached only through their instanceN in getViewModelFactoryMap.
         */
        private D3.d_2 provider1;
        private D3.d_2 provider2;
        private D3.d_2 provider3;
        private D3.d_2 provider4;
        private D3.d_2 provider6;
        private D3.d_2 provider7;
        private D3.d_2 provider8;
        private D3.d_2 provider9;
        private D3.d_2 provider11;
        private D3.d_2 provider12;
        private D3.d_2 provider13;
        private D3.d_2 provider14;
        private D3.d_2 provider16;
        private D3.d_2 provider17;
        private D3.d_2 provider19;
        private D3.d_2 provider21;
        private D3.d_2 provider22;
        private D3.d_2 provider23;
        private D3.d_2 provider25;
        private D3.d_2 provider26;
        private D3.d_2 provider27;
        private D3.d_2 provider28;
        private D3.d_2 provider29;
        private D3.d_2 provider30;
        private D3.d_2 provider32;
        /**
         * All three init methods run before the constructor returns. Provider fields are read only
         * inside get(), so every field is assigned before any get() can run.
         */
        private ViewModelComponentImpl(AppComponentImpl appComponentParam,
                                       RetainedComponentImpl retainedComponentParam, final J_2 savedStateHandleModuleParam, final u3.c_2 viewModelModuleParam) {
            this.appComponent = appComponentParam;
            this.retainedComponent = retainedComponentParam;
            // The three methods must run in this order. instance14 is created at the end of
            // initializeFeatureProviders and wrapped at the start of initializeUiProviders, so a
            // reversed order would wrap a null field.
            initializeFeatureProviders(savedStateHandleModuleParam, viewModelModuleParam);
            initializeUiProviders(savedStateHandleModuleParam, viewModelModuleParam);
            initializeServiceProviders(savedStateHandleModuleParam, viewModelModuleParam);
        }

        /**
         * Inside a method the order does not matter for dependencies, because get() reads
         * providerN fields lazily. Only the split of instance14 and provider14 across methods is
         * order-sensitive.
         */
        private void initializeFeatureProviders(final J_2 savedStateHandleModuleParam, final u3.c_2 viewModelModuleParam) {
            this.instance2 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 2);
            this.provider2 = D3.a_2.a(instance2);
            this.instance1 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 1);
            this.provider1 = D3.a_2.a(instance1);
            this.instance3 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 3);
            this.provider3 = D3.a_2.a(instance3);
            this.instance4 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 4);
            this.provider4 = D3.a_2.a(instance4);
            // View-model root: stored as an instance only, never wrapped.
            this.instance0 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 0);
            this.instance6 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 6);
            this.provider6 = D3.a_2.a(instance6);
            this.instance7 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 7);
            this.provider7 = D3.a_2.a(instance7);
            this.instance8 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 8);
            this.provider8 = D3.a_2.a(instance8);
            this.instance9 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 9);
            this.provider9 = D3.a_2.a(instance9);
            this.instance5 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 5);
            this.instance11 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 11);
            this.provider11 = D3.a_2.a(instance11);
            this.instance13 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 13);
            this.provider13 = D3.a_2.a(instance13);
            this.instance12 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 12);
            this.provider12 = D3.a_2.a(instance12);
            // Wrapped as provider14 in initializeUiProviders, the next method.
            this.instance14 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 14);
        }

        private void initializeUiProviders(final J_2 savedStateHandleModuleParam, final u3.c_2 viewModelModuleParam) {
            this.provider14 = D3.a_2.a(instance14);
            this.instance10 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 10);
            this.instance16 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 16);
            this.provider16 = D3.a_2.a(instance16);
            this.instance17 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 17);
            this.provider17 = D3.a_2.a(instance17);
            this.instance15 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 15);
            this.instance19 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 19);
            this.provider19 = D3.a_2.a(instance19);
            this.instance18 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 18);
            this.instance21 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 21);
            this.provider21 = D3.a_2.a(instance21);
            this.instance23 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 23);
            this.provider23 = D3.a_2.a(instance23);
            this.instance22 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 22);
            this.provider22 = D3.a_2.a(instance22);
            this.instance20 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 20);
            this.instance25 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 25);
            this.provider25 = D3.a_2.a(instance25);
            this.instance26 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 26);
            this.provider26 = D3.a_2.a(instance26);
            this.instance27 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 27);
            this.provider27 = D3.a_2.a(instance27);
            this.instance28 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 28);
            this.provider28 = D3.a_2.a(instance28);
        }

        private void initializeServiceProviders(final J_2 savedStateHandleModuleParam, final u3.c_2 viewModelModuleParam) {
            this.instance30 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 30);
            this.provider30 = D3.a_2.a(instance30);
            this.instance29 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 29);
            this.provider29 = D3.a_2.a(instance29);
            this.instance24 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 24);
            this.instance32 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 32);
            this.provider32 = D3.a_2.a(instance32);
            this.instance31 = new ViewModelSwitchingProvider(appComponent, retainedComponent, viewModelComponent, 31);
        }
        @Override
        public Map getViewModelMap() {
            return T1.o_2.g();
        }
        /**
         * Each value is a raw instanceN, so every get() on an entry runs its case and constructs a
         * new view model. Dependencies read through providerN come from the wrapped providers of
         * this one component.
         */
        @Override
        public Map getViewModelFactoryMap() {
            return D3.b_2.a(T1.o_2.a(8).f(ViewModelClassNames.captureViewModel, instance0).f(ViewModelClassNames.cropViewModel, instance5).f(ViewModelClassNames.enhanceViewModel, instance10).f(ViewModelClassNames.scanViewModel, instance15).f(ViewModelClassNames.cacheViewModel, instance18).f(ViewModelClassNames.imageEditViewModel, instance20).f(ViewModelClassNames.scannedFilesViewModel, instance24).f(ViewModelClassNames.videoViewModel, instance31).a());
        }

        // View model keys, given as class names.
        private abstract static class ViewModelClassNames {
            /**
             * Must match ActivityClassNames key for key. The order of declaration does not matter.
             */
            static String scanViewModel = "i3.k";
            static String cropViewModel = "g3.k";
            static String enhanceViewModel = "k3.j";
            static String scannedFilesViewModel = "n3.Q";
            static String imageEditViewModel = "j3.w";
            static String captureViewModel = "f3.y";
            static String cacheViewModel = "l3.c";
            static String videoViewModel = "o3.k";
        }

        // Creates the view model or dependency selected by id.
        private static final class ViewModelSwitchingProvider implements D3.d_2 {
            /**
             * Holds all three scopes because cases read the application providers (SDK, file
             * manager, LruCache, settings) as well as this component's providerN fields.
             */
            private final AppComponentImpl appComponent;

            private final RetainedComponentImpl retainedComponent;

            private final ViewModelComponentImpl viewModelComponent;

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
                switch (id) {
                    // Cases 0, 5, 10, 15, 18, 20, 24 and 31 are the view models in the factory
                    // map; every other case is a dependency of one of them.
                    case 0:
                        // provider4 (RegionStore) is read both here and in case 5, so both view
                        // models from one component use the value from the same wrapped provider.
                        return new f3.y_2((SavePhotoUseCase) viewModelComponent.provider1.get(), (BorderDetector) viewModelComponent.provider3.get(), (RegionStore) viewModelComponent.provider4.get(),
                                (FileManager) appComponent.fileManagerProvider.get(), IoDispatchers.ioDispatcher());
                    // Depends on case 2 through provider2, which is why instance2 is created
                    // first.
                    case 1:
                        return new SavePhotoUseCaseImpl(B3.b_2.a(appComponent.appModule), (WatermarkRenderer) viewModelComponent.provider2.get());
                    case 2:
                        return new TextWatermarkRenderer(B3.b_2.a(appComponent.appModule));
                    case 3:
                        return new ScannerBorderDetector((ScannerSDK) appComponent.scannerSdkProvider.get());
                    case 4:
                        return new ScannerRegionStore(B3.b_2.a(appComponent.appModule), (ScannerSDK) appComponent.scannerSdkProvider.get());
                    // provider6 (BitmapLoader) is shared with case 20.
                    case 5:
                        return new g3.k_2((BitmapLoader) viewModelComponent.provider6.get(), (BoundsDetector) viewModelComponent.provider7.get(), (RegionStore) viewModelComponent.provider4.get(),
                                (ContextReleaser) viewModelComponent.provider8.get(), (ScanImageProcessor) viewModelComponent.provider9.get(), IoDispatchers.ioDispatcher());
                    case 6:
                        return new BitmapUriLoader(B3.b_2.a(appComponent.appModule));
                    case 7:
                        return new DocumentBoundsDetector((ScannerSDK) appComponent.scannerSdkProvider.get());
                    case 8:
                        return new ScannerContextReleaser((ScannerSDK) appComponent.scannerSdkProvider.get());
                    case 9:
                        return new ScannerImageProcessor((ScannerSDK) appComponent.scannerSdkProvider.get());
                    // Needs both the IO and the main dispatcher. Each call to IoDispatchers or
                    // MainDispatchers is made per construction.
                    case 10:
                        return new k3.j_2((BlurDetector) viewModelComponent.provider11.get(), (ImageExporter) viewModelComponent.provider12.get(), (ScanSession) viewModelComponent.provider14.get(),
                                IoDispatchers.ioDispatcher(), MainDispatchers.mainDispatcher());
                    case 11:
                        return new BlurinessDetector((ScannerSDK) appComponent.scannerSdkProvider.get());
                    case 12:
                        return new BitmapExporter((SaveBitmapUseCase) viewModelComponent.provider13.get());
                    case 13:
                        return new SaveBitmapUseCaseImpl();
                    case 14:
                        return new ScanSessionHelper();
                    // provider16 (ScanFileCleaner) is shared with case 24.
                    case 15:
                        return new i3.k_2((ScanFileCleaner) viewModelComponent.provider16.get(), (JpegConverter) viewModelComponent.provider17.get(), IoDispatchers.ioDispatcher(), MainDispatchers.mainDispatcher());
                    case 16:
                        return new ScanFileCleanerImpl();
                    case 17:
                        return new JpegConverterImpl(B3.b_2.a(appComponent.appModule));
                    // Uses the application-wide LruCache, which is also read by cases 24 and 27,
                    // so all three see the same cache instance.
                    case 18:
                        return new l3.c_2((LruCache) appComponent.lruCacheProvider.get(), (FolderManager) viewModelComponent.provider19.get());
                    case 19:
                        return new FolderManagerImpl(B3.b_2.a(appComponent.appModule));
                    case 20:
                        return new j3.w_2((BitmapLoader) viewModelComponent.provider6.get(), (ImageSaver) viewModelComponent.provider21.get(), (ColorFilter) viewModelComponent.provider22.get(),
                                IoDispatchers.ioDispatcher());
                    case 21:
                        return new BitmapSaver(IoDispatchers.ioDispatcher());
                    case 22:
                        return new ColorFilterSource((ViewSnapshotter) viewModelComponent.provider23.get(), IoDispatchers.ioDispatcher());
                    case 23:
                        return new SnapshotRenderer();
                    // Widest case: nine arguments. provider13 is reached here both through
                    // provider29 (case 29) and through case 12's BitmapExporter.
                    case 24:
                        return new app.fileedit.Q_2((IntentFactory) viewModelComponent.provider25.get(), (FolderLoader) viewModelComponent.provider26.get(), (UriImageLoader) viewModelComponent.provider27.get(),
                                (ScanFileCleaner) viewModelComponent.provider16.get(), (PreviewMetaStore) viewModelComponent.provider28.get(), (SaveDocumentUseCase) viewModelComponent.provider29.get(),
                                (LruCache) appComponent.lruCacheProvider.get(), IoDispatchers.ioDispatcher(), MainDispatchers.mainDispatcher());
                    case 25:
                        return new FileProviderIntentFactory(B3.b_2.a(appComponent.appModule));
                    case 26:
                        return new FolderPageLoader();
                    case 27:
                        return new CachedBitmapLoader((LruCache) appComponent.lruCacheProvider.get());
                    case 28:
                        return new FileMetaStore();
                    case 29:
                        return new SaveDocumentUseCaseImpl((SaveBitmapUseCase) viewModelComponent.provider13.get(), (DocumentSaver) viewModelComponent.provider30.get());
                    case 30:
                        return new PdfCreator(B3.b_2.a(appComponent.appModule));
                    // The settings value comes from the application scope and is cast to L_2 in
                    // case 32. A ClassCastException is thrown if SettingsModule returns another
                    // type.
                    case 31:
                        return new o3.k_2((Recorder) viewModelComponent.provider32.get());
                    case 32:
                        return new VideoRecorder(B3.b_2.a(appComponent.appModule), (L_2) appComponent.settingsProvider.get());
                    // Reached only for ids outside 0 to 32.
                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }


    private static final class FragmentComponentBuilder implements y3.c_2 {
        private final AppComponentImpl appComponent;

        private final RetainedComponentImpl retainedComponent;

        private final ActivityComponentImpl activityComponent;

        private androidx.fragment.app.n fragment;
        private FragmentComponentBuilder(AppComponentImpl appComponent,
                                         RetainedComponentImpl retainedComponent, ActivityComponentImpl activityComponent) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
            this.activityComponent = activityComponent;
        }
        @Override
        public FragmentComponentBuilder b(androidx.fragment.app.n fragment) {
            this.fragment = (androidx.fragment.app.n) D3.c_2.b(fragment);
            return this;
        }
        @Override
        public BaseService a() {
            D3.c_2.a(fragment, androidx.fragment.app.n.class);
            return new FragmentComponentImpl(appComponent, retainedComponent, activityComponent, fragment);
        }
    }
    
    private static final class FragmentComponentImpl extends BaseService {
        private final AppComponentImpl appComponent;

        private final RetainedComponentImpl retainedComponent;

        private final ActivityComponentImpl activityComponent;

        private final FragmentComponentImpl fragmentComponent = this;
        private FragmentComponentImpl(AppComponentImpl appComponent,
                                      RetainedComponentImpl retainedComponent, ActivityComponentImpl activityComponent,
                                      androidx.fragment.app.n fragmentParam) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
            this.activityComponent = activityComponent;

        }
        @Override
        public z3.a_2.c_2 getViewComponentBuilderFromActivity() {
            return activityComponent.getFragmentComponentBuilder();
        }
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
