/*
 * Edits the entry/exit and in-place animations of a clip, and reports every change back to the
 * host through the fragment result API. `bindTextAnimations` copies a clip's values into the view
 * model, both as plain fields and as LiveData, and sizes the duration seekbars. `onViewCreated`
 * wires two tabs, three horizontal effect lists and three seekbars, and registers observers that
 * react to the LiveData. Each effect selection and each finished seekbar drag builds a complete
 * Bundle under `fragmentTag`, mixing the new value with the other current values held in the view
 * model. `binding` exists only between `onCreateView` and `onDestroyView`, so `bindTextAnimations`
 * and all listeners must run inside that window.
 */
package com.briribex.android.velderex.screen.editor.animation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager

import app.animation.AnimEffectAdapter
import app.animation.AnimationViewModel
import app.animation.CanUseObserver
import app.animation.InAnimObserver
import app.animation.InDurationObserver
import app.animation.InOutTabObserver
import app.animation.InPlaceAnimObserver
import app.animation.OutAnimObserver
import app.animation.OverallDurationObserver
import app.animation.OverallFrequencyObserver

import app.anim.SpacingItemDecoration

import app.util.MathUtils

import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.AnimInPlace

import androidx.fragment.app.setFragmentResult

import com.briribex.android.velderex.databinding.EditorAnimBinding

import org.koin.androidx.viewmodel.ext.android.viewModel

class AnimationEditorFragment : Fragment() {

    /**
     * Chooses which result key `fragmentTag` returns; in this code only `bindTextAnimations`
     * assigns it, and always to `EDIT_TEXT`.
     */
    var editType = EditType.EDIT_TEXT

    val viewModel by viewModel<AnimationViewModel>()
    /**
     * Set in `onCreateView` and cleared in `onDestroyView`; every `binding!!` below throws
     * `NullPointerException` if reached outside that span, for example when `bindTextAnimations`
     * is called before the view is created.
     */
    var binding: EditorAnimBinding? = null

    /**
     * Held on the fragment, not the view, so `onViewCreated` reuses them when the view is
     * recreated; `onDestroyView` detaches them from their RecyclerViews.
     */
    var inAdapter: AnimEffectAdapter? = null
    var outAdapter: AnimEffectAdapter? = null
    var overallAdapter: AnimEffectAdapter? = null

    /**
     * Every result Bundle is sent under this key, so whoever listens must register for the tag
     * that matches the current `editType`.
     */
    val fragmentTag: String
        get() = when (editType) {
            EditType.EDIT_TEXT -> FT_TEXT_ANIMATION
            EditType.EDIT_STICKER -> FT_STICKER_ANIMATION
        }

    /**
     * Each value is written twice: the plain field is what the selection and seekbar listeners
     * read when they build a Bundle, and the LiveData copy drives the observers that update the
     * UI. Assigning `.value` on LiveData must happen on the main thread.
     */
    fun bindTextAnimations(textClip: ProjectText) {
        editType = EditType.EDIT_TEXT

        with(viewModel) {
            inOut = textClip.inAnim
            inOutLive.value = textClip.inAnim
            outAnim = textClip.outAnim
            outAnimLive.value = textClip.outAnim
            scale = textClip.inOutAnimTime
            scaleLive.value = textClip.inOutAnimTime

            inPlace = textClip.overallAnim
            inPlaceLive.value = textClip.overallAnim
            duration = textClip.overallAnimTime
            durationLive.value = textClip.overallAnimTime
            frequency = textClip.overallAnimInterval
            frequencyLive.value = textClip.overallAnimInterval

            // Seekbar units are tenths of a second, and in/out time is capped at a third of the
            // clip: a 6 s clip gives 6 / 3 × 10 = 20, so the maximum is 2.0 s.
            binding!!.editorAnimSeekbarInoutDuration.max = MathUtils.roundToInt(textClip.duration / 3f * 10)
            // Overall duration may span the whole clip but no more than 50 tenths (5.0 s): a 3.2 s
            // clip gives 32, while an 8 s clip gives 80, which is clamped to 50.
            MathUtils.roundToInt(textClip.duration * 10).also {
                binding!!.editorAnimSeekbarOverallDuration.max = when {
                    it > 50 -> 50
                    else -> it
                }
            }
        }
    }

    // region Android Lifecycle
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_editor_animation, container, false).also {
        // A missing child id throws with its resource name.
        binding = EditorAnimBinding.bind(it)
    }

    /**
     * Adapters outlive the view, so they are unset before the view is torn down; otherwise the old
     * RecyclerViews would stay referenced through them.
     */
    override fun onDestroyView() {
        binding!!.run {
            editorAnimRvIn.adapter = null
            editorAnimRvOut.adapter = null
            editorAnimRvOverall.adapter = null
        }
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.run {
            // The in/out tab starts selected; `mode` 0 means the in/out tab and 1 means the
            // overall tab, and `InOutTabObserver` reacts to the change.
            editorAnimTvInout.isSelected = true
            editorAnimTvInout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    viewModel.mode.value = 0
                }
            })
            editorAnimTvOverall.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    viewModel.mode.value = 1
                }
            })

            // The same spacing is reused as the item decoration of all three lists.
            val spaceL = resources.getDimensionPixelSize(R.dimen.l_space)

            // In Anim
            editorAnimRvIn.layoutManager = LinearLayoutManager(editorAnimRvIn.context, LinearLayoutManager.HORIZONTAL, false)
            (inAdapter ?: kotlin.run {
                // Created only on the first view creation. A selected entry must be an
                // `AnimInOut`, or the cast throws; the chosen entry becomes the in animation,
                // while the out animation and in/out time come from the view model's current
                // fields.
                inAdapter = AnimEffectAdapter(
                        items = Config.inOutAnimations,
                        unlocked = false,
                        listener = object : AnimEffectAdapter.OnSelectListener {
                            override fun onSelected(animEnum: Any) {
                                val bundle = Bundle().also {
                                    it.putString(KEY_IN_ANIM, (animEnum as AnimInOut).name)
                                    it.putString(KEY_OUT_ANIM, viewModel.outAnim.name)
                                    it.putFloat(KEY_INOUT_TIME, viewModel.scale)
                                }
                                setFragmentResult(fragmentTag, bundle)
                            }
                        }
                )
                inAdapter!!
            }).also { editorAnimRvIn.adapter = it }
            // Each inflation creates fresh RecyclerViews, so each list gets exactly one decoration
            // even though this runs on every view creation.
            editorAnimRvIn.addItemDecoration(SpacingItemDecoration(0, spaceL))

            // Out Anim
            editorAnimRvOut.layoutManager = LinearLayoutManager(editorAnimRvOut.context, LinearLayoutManager.HORIZONTAL, false)
            (outAdapter ?: kotlin.run {
                // Mirrors the in list: the selection becomes the out animation, and the in
                // animation and time come from the view model.
                outAdapter = AnimEffectAdapter(
                        items = Config.inOutAnimations,
                        unlocked = false,
                        listener = object : AnimEffectAdapter.OnSelectListener {
                            override fun onSelected(animEnum: Any) {
                                val bundle = Bundle().also {
                                    it.putString(KEY_IN_ANIM, viewModel.inOut.name)
                                    it.putString(KEY_OUT_ANIM, (animEnum as AnimInOut).name)
                                    it.putFloat(KEY_INOUT_TIME, viewModel.scale)
                                }
                                setFragmentResult(fragmentTag, bundle)
                            }
                        }
                )
                outAdapter!!
            }).also { editorAnimRvOut.adapter = it }
            editorAnimRvOut.addItemDecoration(SpacingItemDecoration(0, spaceL))

            // In/Out Duration
            editorAnimSeekbarInoutDuration.setOnSeekBarChangeListener(InOutSeekBarListener(editorAnimSeekbarInoutDuration, this@AnimationEditorFragment))

            // Overall Anim
            editorAnimRvOverall.layoutManager = LinearLayoutManager(editorAnimRvOverall.context, LinearLayoutManager.HORIZONTAL, false)
            (overallAdapter ?: kotlin.run {
                // Uses `inPlaceAnimations` and expects `AnimInPlace` entries; the overall duration
                // and interval sent with them come from the view model.
                overallAdapter = AnimEffectAdapter(
                        items = Config.inPlaceAnimations,
                        unlocked = false,
                        listener = object : AnimEffectAdapter.OnSelectListener {
                            override fun onSelected(animEnum: Any) {
                                val bundle = Bundle().also {
                                    it.putString(KEY_OVERALL_ANIM, (animEnum as AnimInPlace).name)
                                    it.putFloat(KEY_OVERALL_TIME, viewModel.duration)
                                    it.putFloat(KEY_OVERALL_INTERVAL, viewModel.frequency)
                                }
                                setFragmentResult(fragmentTag, bundle)
                            }
                        }
                )
                overallAdapter!!
            }).also { editorAnimRvOverall.adapter = it }
            editorAnimRvOverall.addItemDecoration(SpacingItemDecoration(0, spaceL))

            // Overall Duration
            editorAnimSeekbarOverallDuration.setOnSeekBarChangeListener(OverallDurationSeekBarListener(editorAnimSeekbarOverallDuration, this@AnimationEditorFragment))

            // Overall Frequency
            editorAnimSeekbarOverallFrequency.setOnSeekBarChangeListener(OverallFrequencySeekBarListener(editorAnimSeekbarOverallFrequency, this@AnimationEditorFragment))

        }

        // Observers are tied to `viewLifecycleOwner`, so they stop at `onDestroyView` and a
        // recreated view registers a fresh set without duplicates.
        viewModel.run {
            mode.observe(viewLifecycleOwner, InOutTabObserver(this@AnimationEditorFragment))

            inOutLive.observe(viewLifecycleOwner, InAnimObserver(this@AnimationEditorFragment))
            outAnimLive.observe(viewLifecycleOwner, OutAnimObserver(this@AnimationEditorFragment))
            inPlaceLive.observe(viewLifecycleOwner, InPlaceAnimObserver(this@AnimationEditorFragment))
            scaleLive.observe(viewLifecycleOwner, InDurationObserver(this@AnimationEditorFragment))
            durationLive.observe(viewLifecycleOwner, OverallDurationObserver(this@AnimationEditorFragment))
            frequencyLive.observe(viewLifecycleOwner, OverallFrequencyObserver(this@AnimationEditorFragment))

            // `proState` is converted with `asLiveData` so it can be observed with the same view
            // lifecycle as the LiveData fields above.
            proState.asLiveData().observe(viewLifecycleOwner, CanUseObserver(this@AnimationEditorFragment))
        }
    }
    // endregion

    // region SeekBar Listener
    private class InOutSeekBarListener(
            private val seekBar: SeekBar,
            private val fragment: AnimationEditorFragment
    ) : SeekBar.OnSeekBarChangeListener {

        /**
         * Moves the floating label so it is centred over the thumb. `width` is the track length
         * without the thumb insets, and `pos` is the thumb centre in parent coordinates. Example:
         * measuredWidth 500, thumbOffset 25, left 40, progress 10 of max 20 gives width 450 and
         * pos 40 + 25 + 225 = 290. A label at left 200 with width 60 is centred at 230, so it
         * shifts 60 px right and reads "1.0s".
         */
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            val width = this.seekBar.measuredWidth - (this.seekBar.thumbOffset * 2)
            val pos = this.seekBar.left + this.seekBar.thumbOffset + (width.toFloat() * this.seekBar.progress / this.seekBar.max).toInt()
            fragment.binding!!.run {
                val offset = pos - (editorAnimTvInoutDuration.left + (editorAnimTvInoutDuration.measuredWidth / 2))
                editorAnimTvInoutDuration.offsetLeftAndRight(offset)
                editorAnimTvInoutDuration.text = "${progress / 10.0}s"
            }
        }

        /**
         * The label is visible only while the user is dragging.
         */
        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            fragment.binding!!.editorAnimTvInoutDuration.visibility = View.VISIBLE
        }

        /**
         * The result is published only when the drag ends, so one drag sends one Bundle. The time
         * is progress / 10 seconds, for example progress 15 sends 1.5, and both animation names
         * come from the view model.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            fragment.binding!!.run {
                editorAnimTvInoutDuration.visibility = View.INVISIBLE
                val bundle = Bundle().also {
                    it.putString(KEY_IN_ANIM, fragment.viewModel.inOut.name)
                    it.putString(KEY_OUT_ANIM, fragment.viewModel.outAnim.name)
                    it.putFloat(KEY_INOUT_TIME, editorAnimSeekbarInoutDuration.progress.toFloat() / 10)
                }
                fragment.setFragmentResult(fragment.fragmentTag, bundle)
            }
        }

    }

    /**
     * Same positioning and publish-on-release pattern, for the overall duration; the overall
     * animation and interval come from the view model.
     */
    private class OverallDurationSeekBarListener(
            private val seekBar: SeekBar,
            private val fragment: AnimationEditorFragment
    ) : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            val width = this.seekBar.measuredWidth - (this.seekBar.thumbOffset * 2)
            val pos = this.seekBar.left + this.seekBar.thumbOffset + (width.toFloat() * this.seekBar.progress / this.seekBar.max).toInt()
            fragment.binding!!.run {
                val offset = pos - (editorAnimTvOverallDuration.left + (editorAnimTvOverallDuration.measuredWidth / 2))
                editorAnimTvOverallDuration.offsetLeftAndRight(offset)
                editorAnimTvOverallDuration.text = "${progress / 10.0}s"
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            fragment.binding!!.editorAnimTvOverallDuration.visibility = View.VISIBLE
        }

        /**
         * Progress 50 sends 5.0 s, which is the highest value `bindTextAnimations` allows.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            fragment.binding!!.run {
                editorAnimTvOverallDuration.visibility = View.INVISIBLE
                val bundle = Bundle().also {
                    it.putString(KEY_OVERALL_ANIM, fragment.viewModel.inPlace.name)
                    it.putFloat(KEY_OVERALL_TIME, editorAnimSeekbarOverallDuration.progress.toFloat() / 10)
                    it.putFloat(KEY_OVERALL_INTERVAL, fragment.viewModel.frequency)
                }
                fragment.setFragmentResult(fragment.fragmentTag, bundle)
            }
        }

    }

    /**
     * Same pattern for the overall interval; the label also shows tenths of a second, and the
     * duration is taken from the view model.
     */
    private class OverallFrequencySeekBarListener(
            private val seekBar: SeekBar,
            private val fragment: AnimationEditorFragment
    ) : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            val width = this.seekBar.measuredWidth - (this.seekBar.thumbOffset * 2)
            val pos = this.seekBar.left + this.seekBar.thumbOffset + (width.toFloat() * this.seekBar.progress / this.seekBar.max).toInt()
            fragment.binding!!.run {
                val offset = pos - (editorAnimTvOverallFrequency.left + (editorAnimTvOverallFrequency.measuredWidth / 2))
                editorAnimTvOverallFrequency.offsetLeftAndRight(offset)
                editorAnimTvOverallFrequency.text = "${progress / 10.0}s"
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            fragment.binding!!.editorAnimTvOverallFrequency.visibility = View.VISIBLE
        }

        /**
         * Sends the bar's progress / 10 as the interval, together with the current overall
         * animation and duration.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            fragment.binding!!.run {
                editorAnimTvOverallFrequency.visibility = View.INVISIBLE
                val bundle = Bundle().also {
                    it.putString(KEY_OVERALL_ANIM, fragment.viewModel.inPlace.name)
                    it.putFloat(KEY_OVERALL_TIME, fragment.viewModel.duration)
                    it.putFloat(KEY_OVERALL_INTERVAL, editorAnimSeekbarOverallFrequency.progress.toFloat() / 10)
                }
                fragment.setFragmentResult(fragment.fragmentTag, bundle)
            }
        }

    }
    // endregion

    companion object {
        /**
         * Result tags that `fragmentTag` selects between according to `editType`.
         */
        const val FT_TEXT_ANIMATION = "rcTextAnimFragment"
        const val FT_STICKER_ANIMATION = "rcStickerAnimFragment"

        /**
         * An in/out Bundle carries only the first three keys, and an overall Bundle only the last
         * three. Animations are sent as enum `name` strings and times as Float seconds.
         */
        const val KEY_IN_ANIM = "keyInAnim"
        const val KEY_OUT_ANIM = "keyOutAnim"
        const val KEY_INOUT_TIME = "keyInOutTime"
        const val KEY_OVERALL_ANIM = "keyOverallAnim"
        const val KEY_OVERALL_TIME = "keyOverallTime"
        const val KEY_OVERALL_INTERVAL = "keyOverallInterval"

        /**
         * Only selects the result tag; apart from `fragmentTag` this code does not read it.
         */
        enum class EditType {
            EDIT_STICKER, EDIT_TEXT
        }
    }

}
