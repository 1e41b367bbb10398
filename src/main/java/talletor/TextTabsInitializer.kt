/*
 * Rebuilds the editor's four tabs (alignment, font, text art and animation) each time the observed
 * value changes, and the Boolean value itself is not used. Each tab gets a custom view with its
 * icon and label. A pro badge shows only on the animation tab, and only while pro is not unlocked.
 */
package talletor

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.text.TextEditorFragment

class TextTabsInitializer<T>(private val fragment: TextEditorFragment) : Observer<T> {
    override fun onChanged(value: T?) {
        val layout = value as Boolean?

        val tabLayout = fragment.binding!!.editorTextTab
        // Removing every tab first means repeated changes do not pile up duplicate tabs.
        tabLayout.removeAllTabs()
        // The order of this list is the tab order, and TextTabObserver relies on animation coming
        // last.
        for (drawable in listOf(
            R.drawable.ic_text_alignment,
            R.drawable.ic_font,
            R.drawable.ic_text_art,
            R.drawable.selector_ic_animation
        )) {
            val tab = fragment.binding!!.editorTextTab.newTab()
            val tabView =
                fragment.layoutInflater.inflate(R.layout.view_item_tab_with_bg, null)

            val isPro = tabView.findViewById<ImageView>(R.id.item_tab_with_bg_iv_pro)
            isPro?.visibility =
                if (drawable == R.drawable.selector_ic_animation && !fragment.projectViewModel.isProUnlocked()) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }

            tabView.findViewById<ImageView>(R.id.item_tab_with_bg_iv).setImageResource(drawable)
            // The label is chosen from the icon, and any icon without a match falls back to the
            // animation label.
            tabView.findViewById<TextView>(R.id.item_tab_with_bg_tv).setText(when (drawable) {
                R.drawable.ic_text_alignment -> R.string.tab_alignment
                R.drawable.ic_font -> R.string.tab_font
                R.drawable.ic_text_art -> R.string.tab_text_art
                else -> R.string.animation
            })
            tab.customView = tabView
            // This is true only for the first tab, so addTab selects the alignment tab and leaves
            // the others unselected.
            val isNormalMode = tabLayout.tabCount == 0
            tabLayout.addTab(tab, isNormalMode)
        }
        // The done icon is refreshed only after all tabs exist.
        with(TextEditorFragment) { fragment.updateDoneIcon() }
    }
}
