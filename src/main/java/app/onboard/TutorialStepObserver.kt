/*
 * Shows the text for one tutorial step, then fades it in, holds it and fades it out. The step
 * index picks a string resource, which is parsed as HTML into the description view. Three alpha
 * animators on that view then play one after another, with durations chosen per step. For example,
 * step 1 runs 250 ms in, 4000 ms hold and 750 ms out.
 */
package app.onboard

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Build
import android.text.Html
import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.onboard.TutorialOnBoardDialogFragment

class TutorialStepObserver(private val fragment: TutorialOnBoardDialogFragment
)
    : Observer<Any> {
    override fun onChanged(value: Any?) {
        val pos = value as Int?
        val content = when (pos) {
            // Any index other than 0 to 3, including null, falls through to the last tutorial
            // string.
            0 -> fragment.getString(R.string.on_board_tutorial_0)
            1 -> fragment.getString(R.string.on_board_tutorial_1)
            2 -> fragment.getString(R.string.on_board_tutorial_2)
            3 -> fragment.getString(R.string.on_board_tutorial_3)
            else -> fragment.getString(R.string.on_board_tutorial_4)

        }

        fragment.binding!!.tutorialOnBoardTvDes.text = when {
            // From API 24 the CSS-colors flag is passed; older versions only have the one-argument
            // fromHtml.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(content, Html.FROM_HTML_OPTION_USE_CSS_COLORS)
            else -> Html.fromHtml(content)
        }

        val inAnim = ObjectAnimator.ofFloat(fragment.binding!!.tutorialOnBoardTvDes, "alpha", 0f, 1f).apply {
            duration = when (pos) {
                4 -> 750
                else -> 250
            }
        }

        // Animating alpha from 1 to 1 changes nothing visible; it acts as a timed pause before the
        // fade-out.
        val stayAnim = ObjectAnimator.ofFloat(fragment.binding!!.tutorialOnBoardTvDes, "alpha", 1f, 1f).apply {
            duration = when (pos) {
                0 -> 3750
                1 -> 4000
                2 -> 3750
                3 -> 2000
                4 -> 2250
                else -> 0
            }
        }

        val outAnim = ObjectAnimator.ofFloat(fragment.binding!!.tutorialOnBoardTvDes, "alpha", 1f, 0f).apply {
            duration = when (pos) {
                0 -> 250
                1 -> 750
                2 -> 250
                3 -> 750
                4 -> 750
                else -> 0
            }
        }

        val invisibleAnim = ObjectAnimator.ofFloat(fragment.binding!!.tutorialOnBoardTvDes, "alpha", 0f, 0f).apply {
            duration = when (pos) {
                0 -> 750
                1 -> 0
                2 -> 750
                3 -> 250
                4 -> 999
                else -> 0
            }
        }

        // Each animator starts only after the previous one ends, so the total is their sum: for
        // step 0, 250 + 3750 + 250 = 4250 ms.
        AnimatorSet().apply {
            playSequentially(inAnim, stayAnim, outAnim)
            start()
        }
    }
}
