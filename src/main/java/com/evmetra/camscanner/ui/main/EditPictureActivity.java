/*
 * Hosts the picture editing flow: one screen with a progress overlay and a single fragment
 * container that shows either a ScanFragment or a FileEditFragment. onCreate sets up edge-to-edge
 * layout, runs FileDeleter.delete on the files pictures path, then reads the launching Intent to
 * choose the fragment, passing the input URI and intent mode to a lazily created
 * EditPictureViewModel. showProgress, hideProgress and isProgressVisible drive the overlay and
 * need onCreate to have run first. onDestroy saves the session through the ViewModel unless the
 * activity is only being re-created for a configuration change.
 */
package com.evmetra.camscanner.ui.main;

import kotlin.Lazy;
import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelLazy;

import app.base.IdRes;
import app.binding.ProgressOverlayBinding;
import app.fileedit.FileEditFragment;
import app.scan.ScanFragment;
import utils.ActivityNavigator;
import app.scanner.image.ImageUtilsKt;
import app.scanner.image.ScanIntents;

import files.FileDeleter;

import editpicture.EditPictureViewModel;

public final class EditPictureActivity extends BaseActivity {
    public static final Companion companion = new Companion(null);
    private ProgressOverlayBinding binding;
    /**
     * Built when the field is initialised but resolved only on the first getValue; the providers
     * then supply the activity's ViewModel store, its Hilt-wrapped default factory and its default
     * creation extras, so the same ViewModel survives configuration changes.
     */
    private final Lazy viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(EditPictureViewModel.class), new ViewModelStoreProvider(this), new ViewModelFactoryProvider(this), new CreationExtrasProvider(null, this));

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    private final EditPictureViewModel getViewModel() {
        return (EditPictureViewModel) this.viewModel.getValue();
    }

    /**
     * Fills in defaults from the bitmask: bit 1 sets path to null, bit 2 sets isNew false and bit
     * 4 sets isEditable false. With mask 5, path becomes null and isEditable false while the
     * passed isNew stays, so showFragment(null, true, false) runs.
     */
    public static /* synthetic */ void showFragment$default(EditPictureActivity editPictureActivity, String str, boolean z, boolean z4, int i4, Object obj) {
        if ((i4 & 1) != 0) {
            str = null;
        }
        if ((i4 & 2) != 0) {
            z = false;
        }
        if ((i4 & 4) != 0) {
            z4 = false;
        }
        editPictureActivity.showFragment(str, z, z4);
    }

    /**
     * Mask bit 1 replaces the path with null; the only call here passes 1, so FileEditFragment
     * gets a null path.
     */
    public static /* synthetic */ void showDefaultFragment$default(EditPictureActivity editPictureActivity, String str, int i4, Object obj) {
        if ((i4 & 1) != 0) {
            str = null;
        }
        editPictureActivity.showDefaultFragment(str);
    }

    private static final WindowInsets onCreate$lambda$1(View v2, WindowInsets insets) {
        Intrinsics.checkNotNullParameter(v2, "v");
        Intrinsics.checkNotNullParameter(insets, "insets");
        // Pads the root by the system bar insets, which the window no longer applies after
        // setDecorFitsSystemWindows(false), and returns the insets unconsumed.
        v2.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        return insets;
    }

    private static final Unit onCreate$lambda$3(EditPictureActivity editPictureActivity, Bundle bundle, Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "$this$withIntent");
        editPictureActivity.getViewModel().setInputUri(ScanIntents.getInputUri(intent));
        boolean sameIntentMode = editPictureActivity.getViewModel().isSameIntentMode(ScanIntents.getIntentMode(intent));
        // Camera or picker intents whose mode matches the stored one open the file editor; any
        // other intent, or a changed mode, records the new mode and opens a ScanFragment on a
        // freshly generated path, marked new and not editable.
        if ((ScanIntents.isCameraIntent(intent) || ScanIntents.isPickerIntent(intent)) && sameIntentMode) {
            // Only on a first create: when savedInstanceState is non-null the FragmentManager
            // restores the earlier fragment, and replacing it again would discard that state.
            if (bundle == null) {
                showDefaultFragment$default(editPictureActivity, null, 1, null);
            }
        } else {
            editPictureActivity.getViewModel().setIntentMode(ScanIntents.getIntentMode(intent));
            if (bundle == null) {
                showFragment$default(editPictureActivity, null, true, false, 5, null);
            }
        }
        return Unit.INSTANCE;
    }

    public final void showDefaultFragment(String path) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
        FragmentTransaction fragmentTransactionBeginTransaction = supportFragmentManager.beginTransaction();
        // Uses the same tag as showFragment, so a lookup of CURRENT_FRAGMENT_TAG finds whichever
        // fragment was shown last; replace removes the earlier fragment from the container.
        fragmentTransactionBeginTransaction.replace(IdRes.fragmentContainer, FileEditFragment.Companion.newInstance(path), "CURRENT_FRAGMENT_TAG");
        // commit schedules the transaction rather than running it at once; after the activity
        // state has been saved it throws IllegalStateException.
        fragmentTransactionBeginTransaction.commit();
    }

    public final void showProgress() {
        ProgressOverlayBinding progressOverlayBinding = this.binding;
        // binding is set in onCreate; calling this earlier throws
        // UninitializedPropertyAccessException.
        if (progressOverlayBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            progressOverlayBinding = null;
        }
        progressOverlayBinding.progressIndicator.show();
    }

    @Override // com.evmetra.camscanner.ui.main.BaseActivity, androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, androidx.core.app.ComponentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        final Bundle bundle = savedInstanceState;
        // Set before super.onCreate so the delegate applies it while this activity is being
        // created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // BaseActivity.onCreate runs here, and during it the context-available listener performs
        // injection, before the ViewModel or any injected state is used.
        super.onCreate(savedInstanceState);
        // Lets content draw behind the system bars; the insets listener below adds padding so
        // views are not hidden under them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ProgressOverlayBinding progressOverlayBindingInflate = ProgressOverlayBinding.inflate(getLayoutInflater());
        this.binding = progressOverlayBindingInflate;
        if (progressOverlayBindingInflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            progressOverlayBindingInflate = null;
        }
        setContentView(progressOverlayBindingInflate.getRoot());
        ProgressOverlayBinding progressOverlayBinding = this.binding;
        if (progressOverlayBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            progressOverlayBinding = null;
        }
        progressOverlayBinding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override // android.view.View.OnApplyWindowInsetsListener
            public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                return EditPictureActivity.onCreate$lambda$1(view, windowInsets);
            }
        });
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Runs on every create, including re-creation after a configuration change, and before the
        // intent is read.
        FileDeleter.delete(ImageUtilsKt.filesPicturesPath(this));
        // The lambda captures savedInstanceState so it can tell a first create from a restore when
        // deciding whether to add a fragment.
        ActivityNavigator.withIntent(this, obj -> EditPictureActivity.onCreate$lambda$3(this, bundle, (Intent) obj));
    }

    @Override // androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, android.app.Activity
    protected void onDestroy() {
        // A configuration change keeps the ViewModel, so the session is saved only when the
        // activity is not being destroyed for re-creation.
        if (!isChangingConfigurations()) {
            EditPictureViewModel viewModel = getViewModel();
            Intent intent = getIntent();
            Intrinsics.checkNotNullExpressionValue(intent, "getIntent(...)");
            boolean zIsEditing = ScanIntents.isEditing(intent);
            Intent intent2 = getIntent();
            Intrinsics.checkNotNullExpressionValue(intent2, "getIntent(...)");
            // Passes whether the launch intent is for editing and for a new image, both read from
            // the current intent, plus the cache pictures path.
            viewModel.saveSession(zIsEditing, ScanIntents.isNewImage(intent2), ImageUtilsKt.cachePicturesPath(this));
        }
        super.onDestroy();
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The action-bar Up arrow enabled in onCreate navigates up and consumes the event; other
        // items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            ActivityNavigator.navigateUp(this, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final boolean isProgressVisible() {
        ProgressOverlayBinding progressOverlayBinding = this.binding;
        if (progressOverlayBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            progressOverlayBinding = null;
        }
        View progressIndicator = progressOverlayBinding.progressIndicator;
        Intrinsics.checkNotNullExpressionValue(progressIndicator, "progressIndicator");
        // Both INVISIBLE and GONE count as hidden.
        return progressIndicator.getVisibility() == View.VISIBLE;
    }

    public final void hideProgress() {
        ProgressOverlayBinding progressOverlayBinding = this.binding;
        if (progressOverlayBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            progressOverlayBinding = null;
        }
        progressOverlayBinding.progressIndicator.hide();
    }

    public final void showFragment(String path, boolean isNew, boolean isEditable) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
        FragmentTransaction fragmentTransactionBeginTransaction = supportFragmentManager.beginTransaction();
        // A null path means a new image, whose path ImageUtilsKt.newImagePath derives from the
        // launching intent.
        if (path == null) {
            Intent intent = getIntent();
            Intrinsics.checkNotNullExpressionValue(intent, "getIntent(...)");
            path = ImageUtilsKt.newImagePath(this, intent);
        }
        fragmentTransactionBeginTransaction.replace(IdRes.fragmentContainer, ScanFragment.Companion.newInstance(path, isNew, isEditable), "CURRENT_FRAGMENT_TAG");
        fragmentTransactionBeginTransaction.commit();
    }
}
