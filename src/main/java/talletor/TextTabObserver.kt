/*
 * Reacts to a change in the edited ProjectText. It refreshes the done icon and enables the last
 * tab's image only while projectViewModel has an editing text. While input is active and the value
 * is not null, it passes the text to the AnimationEditorFragment in editor_text_animation so that
 * fragment can bind the text's animations.
 */
package talletor

import android.widget.ImageView
import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.android.velderex.screen.editor.animation.AnimationEditorFragment
import com.briribex.android.velderex.screen.editor.text.TextEditorFragment

class TextTabObserver<T>(private val fragment: TextEditorFragment) : Observer<T> {
    override fun onChanged(value: T?) {
        val pt = value as ProjectText?

        with(TextEditorFragment) { fragment.updateDoneIcon() }

        val tabLayout = fragment.binding!!.editorTextTab
        // TextTabsInitializer adds the animation tab last, so this is the tab whose image gets
        // enabled or disabled.
        val lastTab = tabLayout.getTabAt(tabLayout.tabCount - 1)
        if (lastTab != null) {
            // Taken from projectViewModel.editingText rather than from the observed value.
            val isAnimationButtonEnabled = fragment.projectViewModel.editingText !=
                    null
            val tabAnimation = lastTab.customView
            val ivAnimation: ImageView? =
                tabAnimation?.findViewById(R.id.item_tab_with_bg_iv)
            if (ivAnimation != null) {
                ivAnimation.isEnabled = isAnimationButtonEnabled
            }
        }

        if (fragment.textEditorViewModel.inputActive) {
            if (pt != null) {
                // A missing fragment, or a fragment of another type, is skipped.
                val animationFragment = fragment.childFragmentManager.findFragmentById(
                    R.id.editor_text_animation
                )
                if (animationFragment is AnimationEditorFragment) {
                    animationFragment.bindTextAnimations(pt)
                }
            }
        }
    }
}
