/*
 * Activity extensions that Java sees as static methods of ActivityNavigator. withIntent skips the
 * block when intent is null, and navigateUp only forwards to closeEditor.
 */
@file:JvmName("ActivityNavigator")

package utils

import android.app.Activity
import android.content.Intent
import app.scanner.image.closeEditor

/** Runs the block with the intent the activity was started with. */
fun Activity.withIntent(block: (Intent) -> Unit) {
    intent?.let(block)
}

/** Leaves the screen: RESULT_OK with the result when there is one, else cancelled. */
fun Activity.navigateUp(result: Intent? = null) = closeEditor(result)
