/*
 * launch stores the callback and starts the editor; the registered handler passes the returned
 * text on only when the result is RESULT_OK and carries a text.
 */
package app.edittext

import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.evmetra.camscanner.ui.edittools.FullscreenEditTextActivity

/**
 * Opens the full-screen text editor with a text ("extra_text") and hands back what it returns
 * ("result_text"). Registered when the fragment creates it, as the result API requires.
 */
class EditTextLauncher(private val fragment: Fragment) {
    fun interface Callback {
        fun onText(text: String)
    }

    /**
     * A later launch replaces this, so only the most recent callback receives a result.
     */
    private var callback: Callback? = null
    private val launcher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val text = result.data?.getStringExtra("result_text")
        if (result.resultCode == Activity.RESULT_OK && text != null) callback?.onText(text)
    }

    fun launch(text: String?, callback: Callback) {
        this.callback = callback
        // A null text is sent as an empty string, so the editor always gets the extra.
        launcher.launch(Intent(fragment.requireContext(), FullscreenEditTextActivity::class.java).putExtra("extra_text", text ?: ""))
    }
}
