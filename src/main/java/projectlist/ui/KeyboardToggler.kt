/*
 * Shows or hides the soft keyboard for the given edit text through the input method service of the
 * fragment's activity, as a Runnable that can be posted to run later. If the fragment has no
 * activity, run does nothing.
 */
package projectlist.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import com.briribex.android.velderex.screen.projectlist.ProjectMoreBottomDialogFragment

class KeyboardToggler(
    private val fragment: ProjectMoreBottomDialogFragment,
    private val showKeyboard: Boolean,
    private val text: AppCompatEditText,
) : Runnable {
    override fun run() {
        // Showing targets the view itself and hiding targets its window token; both calls pass
        // flags 0.
        if (showKeyboard) {
            (fragment.activity
                ?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(
                text,
                0
            )
        } else {
            (fragment.activity
                ?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                text.windowToken,
                0
            )
        }
    }
}
