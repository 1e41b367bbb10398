/*
 * Syncs the sticker editor with the selected sticker. With none, the animation button is disabled
 * and tab 0 is selected. With one, the child AnimationEditorFragment, if present, is switched to
 * sticker editing and loaded with that sticker's six animation settings and seekbar limits.
 */
package com.briribex.android.velderex.screen.editor.sticker

import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.ProjectSticker
import com.briribex.android.velderex.screen.editor.animation.AnimationEditorFragment
import kotlin.math.roundToInt

/* ProjectSticker selection changed */
class StickerSelectionObserver<T>(private val fragment: StickerEditorFragment) : Observer<T> {

    override fun onChanged(t: T) {
        val sticker = t as ProjectSticker?
        StickerEditorFragment.updateDoneIcon(fragment)

        if (sticker == null) {
            fragment.binding!!.editorStickerIvAnimation.isEnabled = false
            fragment.selectTab(0)
        } else {
            fragment.binding!!.editorStickerIvAnimation.isEnabled = true
            fragment.childFragmentManager.findFragmentById(R.id.editor_sticker_view_animation)
                ?.let { it as? AnimationEditorFragment }
                ?.also { animFragment ->

                    with(animFragment) {
                        editType = AnimationEditorFragment.Companion.EditType.EDIT_STICKER
                        // Each setting goes into the plain field first, via also, and then into
                        // its live value, so anything reacting to the live value already sees the
                        // field set.
                        viewModel.inOutLive.value = sticker.inAnim.also {
                            viewModel.inOut = it
                        }
                        viewModel.outAnimLive.value = sticker.outAnim.also {
                            viewModel.outAnim = it
                        }
                        viewModel.scaleLive.value = sticker.inOutAnimTime.also {
                            viewModel.scale = it
                        }
                        viewModel.inPlaceLive.value = sticker.overallAnim.also {
                            viewModel.inPlace = it
                        }
                        viewModel.durationLive.value = sticker.overallAnimTime.also {
                            viewModel.duration = it
                        }
                        viewModel.frequencyLive.value = sticker.overallAnimInterval.also {
                            viewModel.frequency = it
                        }
                        binding!!.editorAnimSeekbarInoutDuration.run {
                            // In/out seekbar max is a third of the duration times ten, rounded;
                            // duration 4.5 gives 15.
                            max = (sticker.duration / 3f * 10).roundToInt()
                        }
                        binding!!.editorAnimSeekbarOverallDuration.run {
                            // Overall max is duration times ten, capped at 50: duration 3.2 gives
                            // 32, duration 7 gives 50.
                            max = (sticker.duration * 10).roundToInt().coerceAtMost(50)
                        }
                    }
                }
        }
    }
}
