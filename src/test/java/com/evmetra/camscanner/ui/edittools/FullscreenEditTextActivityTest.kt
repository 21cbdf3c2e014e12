/*
 * Robolectric tests of FullscreenEditTextActivity's result contract. The activity opens with
 * extra_text in the text field and always finishes with RESULT_OK and a result_text extra. Confirm
 * returns the edited text trimmed, every way of leaving without confirming returns the original as
 * given, and clearing from the menu returns an empty string.
 */
package com.evmetra.camscanner.ui.edittools

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import app.base.IdRes
import com.evmetra.camscanner.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class FullscreenEditTextActivityTest {
    private fun open(text: String) = Robolectric.buildActivity(
        FullscreenEditTextActivity::class.java, Intent().putExtra("extra_text", text)
    ).setup().get()

    /**
     * Every exit, cancel included, is expected to give RESULT_OK. A missing result intent makes
     * getStringExtra fail with a NullPointerException.
     */
    private fun result(activity: Activity): String? {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent.getStringExtra("result_text")
    }

    @Test
    fun confirmReturnsTheTrimmedText() {
        val activity = open("Old")
        assertEquals("Old", activity.findViewById<EditText>(IdRes.textInput).text.toString())
        activity.findViewById<EditText>(IdRes.textInput).setText("  New text  ")
        activity.findViewById<android.view.View>(IdRes.secondButton).performClick()
        assertEquals("New text", result(activity))
    }

    @Test
    fun cancelUpAndBackReturnTheOriginal() {
        // The spaces around Old show that cancel returns the original untrimmed, unlike confirm.
        val cancel = open(" Old ")
        cancel.findViewById<EditText>(IdRes.textInput).setText("changed")
        cancel.findViewById<android.view.View>(IdRes.firstButton).performClick()
        assertEquals(" Old ", result(cancel))

        val up = open("Old")
        // A menu item with android.R.id.home acts as a tap on the action bar's up arrow.
        up.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertEquals("Old", result(up))

        val back = open("Old")
        back.onBackPressedDispatcher.onBackPressed()
        assertEquals("Old", result(back))
    }

    @Test
    fun clearFromTheMenuReturnsNothing() {
        val activity = open("Old")
        assertEquals(activity.getString(R.string.edit_text), activity.title.toString())
        // The item is taken from the options menu the activity really built, so the clear action
        // must be in it.
        activity.onOptionsItemSelected(shadowOf(activity).optionsMenu.findItem(IdRes.actionClear))
        assertEquals("", result(activity))
    }
}
