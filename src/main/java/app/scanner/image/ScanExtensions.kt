/*
 * Kotlin-side wrappers that forward receivers and lambdas to Java helpers, plus a few that act
 * directly on activities and views. The file-level JvmName makes Java see all of them as static
 * methods of ScanExtensions, with the receiver as the first argument. Defaulted parameters let
 * Kotlin callers leave out the text, path, full-screen and GIF arguments.
 */
@file:JvmName("ScanExtensions")

package app.scanner.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.evmetra.camscanner.ui.main.EditPictureActivity
import java.io.File

// Kotlin forms of the Java helpers in FragmentExtensionsKt, ImageUtilsKt, ScanFilesKt,
// ImageProxyKt, ViewUtils and ScanIntents.

fun Fragment.withIntent(block: Intent.() -> Unit) = FragmentExtensionsKt.deliverIntent(this, block)
fun Fragment.finishEditing() = FragmentExtensionsKt.finishEditing(this)
fun Fragment.closeEditor() = FragmentExtensionsKt.closeEditor(this)
fun Fragment.addBackPressCallback(block: OnBackPressedCallback.() -> Unit) = FragmentExtensionsKt.addBackPressCallback(this, block)
fun Fragment.runWhenNotEditing(block: () -> Unit) = FragmentExtensionsKt.runWhenNotEditing(this, block)
fun Fragment.showPreviewFragment(filePath: String) = FragmentExtensionsKt.showPreviewFragment(this, filePath)
fun Fragment.setEditorText(text: String? = null) = FragmentExtensionsKt.setEditorText(this, text)
/**
 * Both parameters default, so openEditor() passes a null path and fullScreen false.
 */
fun Fragment.openEditor(path: String? = null, fullScreen: Boolean = false) = FragmentExtensionsKt.openEditor(this, path, fullScreen)
fun Fragment.registerPermissionLauncher(block: (Boolean) -> Unit) = FragmentExtensionsKt.registerPermissionLauncher(this, block)
fun Fragment.registerActivityLauncher(block: (Boolean, Intent?) -> Unit) = FragmentExtensionsKt.registerActivityLauncher(this, block)

/** Back to the page list, in place of this screen. */
fun Fragment.finishFragment() = (activity as? EditPictureActivity)?.showDefaultFragment(null)

/** Closes the screen with no result. */
fun Activity.closeActivity() = closeEditor(null)

/** Closes the screen: RESULT_OK with the document's intent, or cancelled when there is none. */
fun Activity.closeEditor(intent: Intent? = null) {
    // setResult has to come before finish for the result to reach the caller; closeActivity lands
    // here with null and so always cancels.
    if (intent != null) setResult(Activity.RESULT_OK, intent) else setResult(Activity.RESULT_CANCELED)
    finish()
}

fun Context.showToast(stringRes: Int) = ImageUtilsKt.showToast(this, stringRes, 0)
fun Context.canHandleIntent(intent: Intent) = ImageUtilsKt.canHandleIntent(this, intent)
fun Context.picturesPath(folderName: String?): String = ImageUtilsKt.picturesPath(this, folderName)

fun View.show() = ViewUtils.show(this)
fun View.hide() = ViewUtils.hide(this)

/**
 * isGif defaults to false, so most callers pass only the type.
 */
fun File.getEditedFile(type: FileType, isGif: Boolean = false): File = ScanFilesKt.fileForType(this, type, isGif)
fun getEditedFile(file: File, type: EditType): File = ScanFilesKt.getEditedFile(file, type)

fun Intent.getInputUri() = ScanIntents.getInputUri(this)
fun Intent.isEditMode() = ScanIntents.isEditMode(this)

/** The folder that holds the scans and their crop_region.meta. */
fun Context.getImageAndCorner(folderName: String?): String = picturesPath(folderName)
/**
 * Renamed for the JVM because this function and the Context.picturesPath extension would otherwise
 * both compile to picturesPath(Context, String) in ScanExtensions.
 */
@JvmName("picturesPathOf")
fun picturesPath(context: Context, folderName: String?): String = context.picturesPath(folderName)
/**
 * A null context counts as portrait, so callers without one get the portrait layout.
 */
fun Context?.isPortraitOrientation() = this == null || ImageUtilsKt.isPortrait(this)

fun Intent.folderName(): String = ScanIntents.getFolderName(this)
fun Intent.canAddPage() = ScanIntents.canAddPage(this)
fun Intent.isLocked() = ScanIntents.isLocked(this)
fun Intent.isMultiPage() = ScanIntents.isMultiPage(this)
fun Intent.startPosition() = ScanIntents.getStartPosition(this)
/**
 * Properties rather than functions, so Kotlin reads intent.isDeleteEnabled with no parentheses.
 */
val Intent.isDeleteEnabled get() = ScanIntents.isDeleteEnabled(this)
val Intent.isTextEditing get() = ScanIntents.isTextEditing(this)
val Intent.shouldSaveOnDone get() = ScanIntents.shouldSaveOnDone(this)
fun Intent.getMode() = ScanIntents.getMode(this)
/**
 * INVISIBLE keeps the view's layout space, unlike hide, which uses GONE.
 */
fun View.invisible() { visibility = View.INVISIBLE }
/**
 * A null view gives false, and so do both INVISIBLE and GONE.
 */
fun View?.isDisplayed() = this?.visibility == View.VISIBLE

fun androidx.camera.core.ImageProxy.toNv21Bytes(): ByteArray = ImageProxyKt.toNv21Bytes(this)
fun androidx.camera.core.ImageProxy.getFirstPlaneBytes(): ByteArray = ImageProxyKt.getFirstPlaneBytes(this)
