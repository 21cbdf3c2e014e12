/*
 * Runs the picture editor as the first child of a FileEditFragment page list in
 * EditPictureActivity. It checks drawing, text, reset, delete and page switching through the saved
 * files, the result Intent and the editor's views. open writes picture_1.jpeg, starts the activity
 * in picker, edit and picture mode plus any extras a test adds, and waits until the page can be
 * drawn on. finish presses the list's action button and returns the RESULT_OK Intent, whose data
 * Uri is read through the ContentResolver.
 */
package app.editor

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.base.IdRes
import app.fileedit.FileEditFragment
import com.evmetra.camscanner.R
import com.evmetra.camscanner.TestPages.idle
import com.evmetra.camscanner.TestPages.page
import com.evmetra.camscanner.TestPages.resetFileProvider
import com.evmetra.camscanner.TestPages.waitFor
import com.evmetra.camscanner.ui.edittools.FullscreenEditTextActivity
import com.evmetra.camscanner.ui.edittools.widget.DrawOverImageView
import com.evmetra.camscanner.ui.edittools.widget.MovableTextView
import com.evmetra.camscanner.ui.edittools.widget.WriteOverImageView
import com.evmetra.camscanner.ui.main.EditPictureActivity
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The 400x900 dp qualifiers give a narrow, tall screen; everyColourButtonLiesOnScreen depends on
 * that width.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class PictureEditFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val folder = File(app.cacheDir, "Pictures/scan")
    private lateinit var activity: EditPictureActivity
    private lateinit var list: FileEditFragment

    private fun open(extras: Intent.() -> Unit = {}) {
        resetFileProvider()
        page(File(folder, "picture_1.jpeg"))
        // extras is applied last, so a test can add to or override the three modes set here.
        val intent = Intent().putExtra("picker_mode", true).putExtra("edit_mode", true).putExtra("picture_mode", true).apply(extras)
        activity = Robolectric.buildActivity(EditPictureActivity::class.java, intent).setup().get()
        list = FileEditFragment.newInstance(null)
        // commitNow puts the list in place at once; the editor is later found as the list's first
        // child fragment.
        activity.supportFragmentManager.beginTransaction().replace(IdRes.fragmentContainer, list, "CURRENT_FRAGMENT_TAG").commitNow()
        // Waiting for the DrawOverImageView's drawable, not just for the editor, makes sure the
        // page picture has loaded.
        waitFor("the page to draw on") { (editor()?.view?.findViewById<DrawOverImageView>(IdRes.drawOverView)?.drawable) != null && !activity.isProgressVisible }
    }

    /**
     * Null until the list holds a PictureEditFragment child, hence the safe cast.
     */
    private fun editor() = list.childFragmentManager.fragments.firstOrNull() as? PictureEditFragment
    private fun view(id: Int): View = editor()!!.requireView().findViewById(id)
    private fun writeOver() = view(IdRes.writeOverView) as WriteOverImageView
    /**
     * Only MovableTextView children of the WriteOverImageView count as texts.
     */
    private fun texts() = (0 until writeOver().childCount).map { writeOver().getChildAt(it) }.filterIsInstance<MovableTextView>()

    private fun stroke(view: View) {
        val t = SystemClock.uptimeMillis()
        val y = view.height / 2f
        // A horizontal stroke across the middle: down at 10 % of the width, moves from 20 % to 90
        // % ten milliseconds apart, up at 90 %.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.width * 0.1f, y, 0))
        for (i in 2..9) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, view.width * i / 10f, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, view.width * 0.9f, y, 0))
    }

    private fun finish(): Intent {
        list.requireView().findViewById<View>(IdRes.actionButton).performClick()
        // Saving can take long, so the wait allows 20 seconds.
        waitFor("result", seconds = 20) { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent
    }

    @Test
    fun strokeInTheChosenColourIsSavedIntoThePage() {
        open()
        view(R.id.btnBlue).performClick()
        stroke(view(IdRes.drawOverView))
        val result = finish()
        // The stroke is saved under an edited_freehand_ name beside the page.
        assertTrue(File(folder, "edited_freehand_picture_1.jpeg").exists())
        val saved = app.contentResolver.openInputStream(result.data!!)!!.use { BitmapFactory.decodeStream(it) }
        val row = saved.height / 2
        // Counts strongly blue pixels on the middle row: blue above 150 and red below 100.
        val blue = (0 until saved.width).count { x -> saved.getPixel(x, row).let { Color.blue(it) > 150 && Color.red(it) < 100 } }
        // More than a third of the saved width must be blue along the stroke's row.
        assertTrue("blue pixels on the stroke: $blue", blue > saved.width / 3)
    }

    @Test
    fun touchBeganOutsideThePageDrawsNothing() {
        open()
        view(R.id.btnBlue).performClick()
        val draw = view(IdRes.drawOverView) as DrawOverImageView
        // A first stroke on the middle row makes sure drawing works before the touch under test.
        stroke(draw)
        val page = draw.imageBounds
        // A page top over 2 leaves room for a down point 2 px above the page that still lies on
        // the view.
        assertTrue(page.toString(), page.top > 2f)
        val t = SystemClock.uptimeMillis()
        // The down lands just above the page; the moves and the up then run inside it at 80 % of
        // its height.
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.centerX(), page.top - 2f, 0))
        for (i in 1..8) draw.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, page.left + page.width() * i / 10f, page.top + page.height() * 0.8f, 0))
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, page.left + page.width() * 0.8f, page.top + page.height() * 0.8f, 0))
        val saved = app.contentResolver.openInputStream(finish().data!!)!!.use { BitmapFactory.decodeStream(it) }
        // Row 4/5 of the saved page is where the moves ran. It must hold no blue pixel, and the
        // first stroke on the middle row does not reach it.
        val blue = (0 until saved.width).count { x -> saved.getPixel(x, saved.height * 4 / 5).let { Color.blue(it) > 150 && Color.red(it) < 100 } }
        assertEquals(0, blue)
    }

    @Test
    fun everyColourButtonLiesOnScreen() {
        open()
        for (id in listOf(R.id.btnBlack, R.id.btnWhite, R.id.btnRed, R.id.btnBlue, R.id.btnGreen)) {
            val seen = Rect()
            // The visible rect must exist and be as wide as the button, so no colour button is
            // clipped at the screen edge.
            assertTrue(app.resources.getResourceEntryName(id), view(id).getGlobalVisibleRect(seen) && seen.width() == view(id).width)
        }
    }

    @Test
    fun pageOnlyLookedAtKeepsItsOwnPictureInThePdf() {
        // A second page sized 640x840, so the PDF page sizes tell the two pictures apart.
        page(File(folder, "picture_2.jpeg"), width = 640, height = 840)
        open { putExtra("pdf_requested", true) }
        val first = editor()!!.requireArguments().getString("photo_file_location")
        stroke(view(IdRes.drawOverView))
        val recycler = list.requireView().findViewById<RecyclerView>(IdRes.recyclerView)
        // The editor may open on either page, so other is the list position of the page not shown;
        // if first ends in picture_1.jpeg, other is 1.
        val other = if (first!!.endsWith("picture_1.jpeg")) 1 else 0
        // Clicking the other row's itemFrame switches the editor; only the first page got a
        // stroke.
        recycler.findViewHolderForAdapterPosition(other)!!.itemView.findViewById<View>(R.id.itemFrame).performClick()
        waitFor("the other page") { editor()?.arguments?.getString("photo_file_location") != first && view(IdRes.drawOverView).let { (it as DrawOverImageView).drawable != null } && !activity.isProgressVisible }
        val result = finish()
        // PDFBox on Android needs its resources initialised before a document is loaded.
        PDFBoxResourceLoader.init(app)
        val sizes = app.contentResolver.openInputStream(result.data!!)!!.use { input ->
            PDDocument.load(input).use { doc -> doc.pages.map { "${it.mediaBox.width.toInt()}x${it.mediaBox.height.toInt()}" } }
        }
        // The page only looked at must keep its picture's size: picture_2's 640x840 at position 1,
        // else picture_1's 400x300.
        assertEquals(if (other == 1) "640x840" else "400x300", sizes[other])
    }

    private fun writeText(text: String) {
        // The text button starts FullscreenEditTextActivity for a result. The helper takes that
        // request off the queue and checks where it goes.
        waitFor("the text editor") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FullscreenEditTextActivity::class.java.name, started.intent.component!!.className)
        // The reply carries the text under result_text with RESULT_OK; idle delivers it to the
        // editor.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("result_text", text))
        idle()
    }

    @Test
    fun textWrittenInTheFullScreenEditorIsKeptAndComesBack() {
        open { putExtra("text_editing", true) }
        // With text_editing set, btnText must be visible.
        assertEquals(View.VISIBLE, view(R.id.btnText).visibility)
        view(R.id.btnText).performClick()
        writeText("Hello")
        waitFor("the text on the page") { texts().singleOrNull()?.text?.toString() == "Hello" }

        // The first back leaves text editing without closing the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertFalse(activity.isFinishing)
        assertFalse(texts().single().editMode)
        finish()
        // The text is stored in text_info.meta in the page folder, and the page is saved under an
        // edited_text_freehand_ name.
        waitFor("the text stored") { File(folder, "text_info.meta").let { it.exists() && it.readText().contains("Hello") } }
        assertTrue(File(folder, "edited_text_freehand_picture_1.jpeg").exists())

        // A fresh open must read the text back from what was stored.
        open { putExtra("text_editing", true) }
        waitFor("the text back") { texts().any { it.text.toString() == "Hello" } }
    }

    @Test
    fun textFollowsASlowDragAndALongPressDespiteJitterEditsIt() {
        open { putExtra("text_editing", true) }
        view(R.id.btnText).performClick()
        writeText("Note")
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("editing left") { !texts().single().editMode }
        val text = texts().single()
        // rawX is passed as the event's x at y = 300. offsetLocation then makes the point local to
        // the text, while the raw coordinates keep the given values.
        fun touch(down: Long, action: Int, rawX: Float, at: Long) =
            text.dispatchTouchEvent(MotionEvent.obtain(down, down + at, action, rawX, 300f, 0).apply { offsetLocation(-text.x, -text.y) })
        // a slow drag: the text moves along, and no long press starts editing on the way
        val t = SystemClock.uptimeMillis()
        val x = text.x
        touch(t, MotionEvent.ACTION_DOWN, 200f, 0)
        // Ten moves of 4 px, each after 50 ms of main-looper time; the up follows at 550 ms.
        for (i in 1..10) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            touch(t, MotionEvent.ACTION_MOVE, 200f - i * 4f, i * 50L)
        }
        touch(t, MotionEvent.ACTION_UP, 160f, 550)
        idle()
        // 200 − 160 = 40 px of drag must move the text 40 px left, within 1 px, without entering
        // edit mode.
        assertEquals(x - 40f, text.x, 1f)
        assertFalse(text.editMode)
        // a long press whose finger trembles a little still edits the text
        val t2 = SystemClock.uptimeMillis()
        touch(t2, MotionEvent.ACTION_DOWN, 160f, 0)
        // A 1.5 px move, under the platform's touch slop, must not count as a drag.
        touch(t2, MotionEvent.ACTION_MOVE, 161.5f, 20)
        // 800 ms of looper time lets the long press fire before the up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800))
        touch(t2, MotionEvent.ACTION_UP, 161.5f, 820)
        assertTrue(text.editMode)
        // The long press started the text editor again, and its request is answered here.
        writeText("Note 2")
    }

    @Test
    fun emptyTextRemovesItsView() {
        open { putExtra("text_editing", true) }
        view(R.id.btnText).performClick()
        // An empty result must remove the text view instead of keeping an empty one.
        writeText("")
        waitFor("no text") { texts().isEmpty() }
    }

    @Test
    fun resetDropsTheEditsAndReloadsThePage() {
        resetFileProvider()
        val edited = File(folder, "edited_freehand_picture_1.jpeg")
        // The edited_freehand_ copy exists before opening; reset must delete it and keep
        // picture_1.jpeg.
        page(edited, blurred = true)
        open()
        view(R.id.btnReset).performClick()
        waitFor("reloaded without the edit") { !edited.exists() && !activity.isProgressVisible }
        assertTrue(File(folder, "picture_1.jpeg").exists())
    }

    @Test
    fun deleteFromTheMenuAsksThePageListToDelete() {
        open()
        // Item 7 of the options menu is sent through onMenuItemSelected as the options panel would
        // send it, and it must lead to the delete confirmation.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).optionsMenu.findItem(7))
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.delete_confirm), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming must delete the page file.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("page deleted") { !File(folder, "picture_1.jpeg").exists() }
    }

    @Test
    fun deleteStillAsksThePageListAfterTheEditorsViewIsRebuilt() {
        open()
        val editor = editor()!!
        // Detach and attach rebuild the editor's view but keep the fragment; the menu must still
        // reach the page list afterwards.
        list.childFragmentManager.beginTransaction().detach(editor).commitNow()
        list.childFragmentManager.beginTransaction().attach(editor).commitNow()
        idle()
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).optionsMenu.findItem(7))
        idle()
        assertEquals(app.getString(R.string.delete_confirm), (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun tapOnAnotherPageFirstLeavesTextEditing() {
        page(File(folder, "picture_2.jpeg"))
        open { putExtra("text_editing", true) }
        val first = editor()!!.requireArguments().getString("photo_file_location")!!
        view(R.id.btnText).performClick()
        writeText("Note")
        waitFor("text in edit mode") { texts().singleOrNull()?.editMode == true }
        val recycler = list.requireView().findViewById<RecyclerView>(IdRes.recyclerView)
        // Taps the other page's row while the text is in edit mode; this first tap must only end
        // text editing.
        recycler.findViewHolderForAdapterPosition(if (first.endsWith("picture_1.jpeg")) 1 else 0)!!.itemView.findViewById<View>(R.id.itemFrame).performClick()
        waitFor("text editing left") { !texts().single().editMode }
        // The editor must still show the first page after that tap.
        assertEquals(first, editor()!!.requireArguments().getString("photo_file_location"))
    }

    @Test
    fun backFirstLeavesTextEditingThenCloses() {
        open { putExtra("text_editing", true) }
        view(R.id.btnText).performClick()
        writeText("Note")
        waitFor("text in edit mode") { texts().singleOrNull()?.editMode == true }
        // Back with a text in edit mode only leaves editing; the second back closes with
        // RESULT_CANCELED.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
