/*
 * Shows a full-screen dialog with a bottom animation style that plays a Lottie animation. The
 * animation's playback position is mapped to tutorial steps 0 to 4, and each step is written to
 * viewModel.step only when it changes. A TutorialStepObserver built with this fragment reacts to
 * those steps. "tutorial_begin" is logged each time the view is created, and tapping the go text
 * logs "tutorial_complete" and navigates up. The binding is built by hand and is valid between
 * onCreateView and onDestroyView.
 */
package com.briribex.android.velderex.screen.onboard

import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.onboard.TutorialStepObserver
import app.onboard.TutorialViewModel
import analytics2.EventBroadcaster
import com.airbnb.lottie.LottieAnimationView
import com.briribex.android.velderex.R
import com.briribex.android.velderex.databinding.DialogTutorialOnBoardBinding
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import org.koin.androidx.viewmodel.ext.android.viewModel

class TutorialOnBoardDialogFragment : BaseFullScreenDialogFragment() {
    private val viewModel: TutorialViewModel by viewModel()
    var binding: DialogTutorialOnBoardBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createDialog(savedInstanceState, R.style.BottomDialogAnimation)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, ignoring the container argument, so the root's layout_
        // attributes are not resolved against a parent.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_tutorial_on_board, null, false)

        // Remembers which required child view was not found
        var missingId = R.id.tutorial_on_board_lottie
        // Same chained lookup as in the main screen: missingId always names the next view that is
        // still to be found.
        val lottie =
            ViewBindings.findChildViewById(view, R.id.tutorial_on_board_lottie) as LottieAnimationView?
        if (lottie != null) {
            missingId = R.id.tutorial_on_board_tv_des
            val tvDes = ViewBindings.findChildViewById(view, R.id.tutorial_on_board_tv_des) as TextView?
            if (tvDes != null) {
                missingId = R.id.tutorial_on_board_tv_go
                val tvGo = ViewBindings.findChildViewById(view, R.id.tutorial_on_board_tv_go) as TextView?
                if (tvGo != null) {
                    val root = view as ConstraintLayout
                    binding = DialogTutorialOnBoardBinding(root, lottie, tvDes, tvGo)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Non-null because onCreateView returns only after assigning binding.
        binding!!.run {
            tutorialOnBoardLottie.addAnimatorUpdateListener(object :
                ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                    val duration = valueAnimator.duration
                    val animatedFraction = valueAnimator.animatedFraction
                    // Elapsed seconds within the current cycle; for example, a duration of 20000
                    // ms at fraction 0.6 gives 12 s, which is step 2.
                    val second = (duration * animatedFraction).toFloat() / 1000f
                    val step = when {
                        second >= 0f && second < 5f -> 0
                        second >= 5f && second < 10f -> 1
                        second >= 10f && second < 15f -> 2
                        // Anything from 18.15 s on falls through to step 4.
                        second >= 15f && second < 18.15f -> 3
                        else -> 4
                    }
                    val stepNum = viewModel.step.value
                    // The listener fires on every frame, and LiveData notifies even for equal
                    // values, so the step is written only when it differs from the last one.
                    if (stepNum == null || stepNum != step) {
                        viewModel.step.value = step
                    }
                }
            })

            binding!!.tutorialOnBoardTvGo.setOnClickListener {
                EventBroadcaster.instance.dispatchEvent("tutorial_complete", null)

                // Navigating up closes this dialog.
                NavHostFragment.findNavController(this@TutorialOnBoardDialogFragment).navigateUp()

            }
        }

        // Sent on every view creation, so a recreated view logs the begin event again.
        EventBroadcaster.instance.dispatchEvent("tutorial_begin", null)

        viewModel.step.observe(viewLifecycleOwner, TutorialStepObserver(this))

    }

}
