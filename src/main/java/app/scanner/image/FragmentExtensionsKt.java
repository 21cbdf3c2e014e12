/*
 * Extension helpers that let a fragment drive its host activity. The editor helpers act only when
 * that host is an EditPictureActivity and do nothing otherwise. The rest register back-press,
 * permission and activity-result callbacks, hand over the launch Intent or swap in the crop
 * screen. The host's progress indicator serves as the editing flag: finishEditing shows it,
 * closeEditor hides it, and canLeaveEditor and runWhenNotEditing read it. The $default variants
 * fill in omitted arguments from a bit mask, with 1 for the first optional argument and 2 for the
 * second.
 */
package app.scanner.image;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.base.IdRes;
import app.base.StringRes;
import app.crop.CropFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.OnBackPressedDispatcherKt;
import androidx.activity.OnBackPressedDispatcherOwner;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evmetra.camscanner.ui.main.EditPictureActivity;

public abstract class FragmentExtensionsKt {
    /**
     * Hiding the progress makes canLeaveEditor return false, so runWhenNotEditing runs its blocks
     * again.
     */
    public static final void closeEditor(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        FragmentActivity activity = fragment.getActivity();
        EditPictureActivity editPictureActivity = activity instanceof EditPictureActivity ? (EditPictureActivity) activity : null;
        if (editPictureActivity != null) {
            editPictureActivity.hideProgress();
        }
    }

    /**
     * Returns true only when the host is an EditPictureActivity with its progress showing;
     * runWhenNotEditing treats true as an edit in progress. A detached fragment or another host
     * type gives false.
     */
    public static final boolean canLeaveEditor(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        FragmentActivity activity = fragment.getActivity();
        EditPictureActivity editPictureActivity = activity instanceof EditPictureActivity ? (EditPictureActivity) activity : null;
        return editPictureActivity != null && editPictureActivity.isProgressVisible();
    }

    /**
     * Replaces whatever is in the host's fragment container with a crop screen for filePath, under
     * a fixed tag. A detached fragment does nothing. commit() is scheduled rather than run at
     * once, and it throws if the host has already saved its state.
     */
    public static final void showPreviewFragment(Fragment fragment, String filePath) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
        FragmentTransaction fragmentTransactionBeginTransaction = supportFragmentManager.beginTransaction();
        fragmentTransactionBeginTransaction.replace(IdRes.fragmentContainer, CropFragment.Companion.newInstance(filePath), "CURRENT_FRAGMENT_TAG");
        fragmentTransactionBeginTransaction.commit();
    }

    /**
     * path may arrive as null through openEditor$default; nothing happens unless the host is an
     * EditPictureActivity.
     */
    public static final void openEditor(Fragment fragment, String path, boolean fullScreen) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        FragmentActivity activity = fragment.getActivity();
        EditPictureActivity editPictureActivity = activity instanceof EditPictureActivity ? (EditPictureActivity) activity : null;
        if (editPictureActivity != null) {
            EditPictureActivity.showFragment$default(editPictureActivity, path, false, fullScreen, 2, null);
        }
    }

    /**
     * Mask 3 gives openEditor(fragment, null, false); the trailing Object is ignored.
     */
    public static /* synthetic */ void openEditor$default(Fragment fragment, String str, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            str = null;
        }
        if ((i & 2) != 0) {
            z = false;
        }
        openEditor(fragment, str, z);
    }

    /**
     * Asks the host to show its default fragment with text, which is null when called through
     * setEditorText$default.
     */
    public static final void setEditorText(Fragment fragment, String text) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        FragmentActivity activity = fragment.getActivity();
        EditPictureActivity editPictureActivity = activity instanceof EditPictureActivity ? (EditPictureActivity) activity : null;
        if (editPictureActivity != null) {
            editPictureActivity.showDefaultFragment(text);
        }
    }

    public static /* synthetic */ void setEditorText$default(Fragment fragment, String str, int i, Object obj) {
        if ((i & 1) != 0) {
            str = null;
        }
        setEditorText(fragment, str);
    }

    /**
     * The callback is tied to the fragment's lifecycle and is enabled from the start. On each back
     * press, block runs with that callback, so block can disable or remove it. Returns null when
     * the fragment has no activity, so callers must allow for a missing callback.
     */
    public static final OnBackPressedCallback addBackPressCallback(Fragment fragment, final Function1<? super OnBackPressedCallback, Unit> block) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        OnBackPressedDispatcherOwner activity = fragment.getActivity();
        if (activity != null) {
            OnBackPressedDispatcher compatOnBackPressedDispatcher = activity.getOnBackPressedDispatcher();
            if (compatOnBackPressedDispatcher != null) {
                return OnBackPressedDispatcherKt.addCallback(compatOnBackPressedDispatcher, fragment, true,
                        callback -> addBackPressCallback$lambda$1(block, callback));
            }
        }
        return null;
    }

    /**
     * Adapts the caller's block to the Unit-returning receiver lambda that addCallback expects.
     */
    private static final Unit addBackPressCallback$lambda$1(Function1 function1, OnBackPressedCallback addCallback) {
        Intrinsics.checkNotNullParameter(addCallback, "$this$addCallback");
        function1.invoke(addCallback);
        return Unit.INSTANCE;
    }

    /**
     * Must be called before the fragment is created, for example in initialization or onCreate,
     * because registerForActivityResult throws IllegalStateException after that. block receives
     * true when the permission was granted.
     */
    public static final ActivityResultLauncher<String> registerPermissionLauncher(Fragment fragment, final Function1<? super Boolean, Unit> block) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        ActivityResultLauncher<String> activityResultLauncherRegisterForActivityResult = fragment.registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                granted -> registerPermissionLauncher$lambda$2(block, granted));
        Intrinsics.checkNotNullExpressionValue(activityResultLauncherRegisterForActivityResult, "registerForActivityResult(...)");
        return activityResultLauncherRegisterForActivityResult;
    }

    private static final void registerPermissionLauncher$lambda$2(Function1 function1, Boolean it) {
        Intrinsics.checkNotNullParameter(it, "it");
        function1.invoke(it);
    }

    /**
     * While canLeaveEditor reports true, this shows the ERROR_EDITING toast in place of running
     * block; otherwise block runs at once on the calling thread. With no context the toast is
     * skipped, and block still does not run.
     */
    public static final void runWhenNotEditing(Fragment fragment, Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        boolean editing = canLeaveEditor(fragment);
        if (editing) {
            Context context = fragment.getContext();
            if (context != null) {
                ImageUtilsKt.showToast$default(context, StringRes.ERROR_EDITING, 0, 2, null);
            }
        } else {
            if (editing) {
                throw new NoWhenBranchMatchedException();
            }
            block.invoke();
        }
    }

    /**
     * After this, runWhenNotEditing refuses its blocks until closeEditor hides the progress again.
     */
    public static final void finishEditing(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        FragmentActivity activity = fragment.getActivity();
        EditPictureActivity editPictureActivity = activity instanceof EditPictureActivity ? (EditPictureActivity) activity : null;
        if (editPictureActivity != null) {
            editPictureActivity.showProgress();
        }
    }

    /**
     * Needs the same registration timing as registerPermissionLauncher. block gets whether the
     * result code was RESULT_OK, plus the returned Intent, so a cancelled launch arrives as false.
     */
    public static final ActivityResultLauncher<Intent> registerActivityLauncher(Fragment fragment, final Function2<? super Boolean, ? super Intent, Unit> block) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        ActivityResultLauncher<Intent> activityResultLauncherRegisterForActivityResult = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                activityResult -> registerActivityLauncher$lambda$4(block, activityResult));
        Intrinsics.checkNotNullExpressionValue(activityResultLauncherRegisterForActivityResult, "registerForActivityResult(...)");
        return activityResultLauncherRegisterForActivityResult;
    }

    private static final void registerActivityLauncher$lambda$4(Function2 function2, ActivityResult it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The Intent can be null even on success.
        function2.invoke(Boolean.valueOf(it.getResultCode() == Activity.RESULT_OK), it.getData());
    }

    /**
     * Hands the host activity's launch Intent to block; it does nothing when the fragment is
     * detached or the activity has no Intent.
     */
    public static final void deliverIntent(Fragment fragment, Function1<? super Intent, Unit> block) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent != null) {
            block.invoke(intent);
        }
    }
}
