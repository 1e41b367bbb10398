/*
 * Lets the user edit the audio clip held in the shared project view model: two drag handles set
 * its trimmed range, a snapping horizontal list picks its volume, and two buttons toggle fade in
 * and fade out. Clips arriving through audioLiveData are turned into fractions of audioLength and
 * copied into BraveVelViewModel. Its plain fields hold the working values, and its LiveData fields
 * feed the observer classes registered at the end of onViewCreated, each of which is given this
 * fragment. Every user edit writes both the plain field and its LiveData. Nothing reaches the clip
 * until the done button is pressed; it writes back only the changed values and then switches the
 * editor to layer mode.
 */
package com.briribex.android.velderex.screen.editor.audio

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import app.anim.ScrollPageListener
import app.anim.SliderAdapter
import app.bravevel.BraveVelViewModel
import app.bravevel.FadeInObserver
import app.bravevel.FadeOutObserver
import app.bravevel.ScrollOffsetRunnable
import app.bravevel.TrimEndObserver
import app.bravevel.TrimMaxObserver
import app.bravevel.TrimStartObserver
import app.bravevel.VolumeObserver
import app.ui.util.attachSnapHelper
import app.ui.util.formatSecondsWithTenths
import analytics2.EventBroadcaster
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.databinding.FragmentEditorAudioBinding
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class BraveVelFragment : Fragment() {

    /**
     * Set in onCreateView and set back to null in onDestroyView, so the binding!! uses in the
     * listeners and lazy values hold only while the view exists.
     */
    var binding: FragmentEditorAudioBinding? = null
    /**
     * Scoped to the nav_project_editor graph, so the clip being edited and the edit mode are
     * shared with other destinations in that graph.
     */
    private val projectViewModel: ProjectSharedViewModel by navGraphViewModels(R.id.nav_project_editor)
    val audioViewModel: BraveVelViewModel by viewModel()

    // Volume fields
    private val volumeAdapter = SliderAdapter(0.0, 1.0, VOLUME_ROUND)

    // Slider fields
    val spaceMargin: Float by lazy { resources.getDimension(R.dimen.xl_space) }
    /**
     * Read once on first access and then cached for the fragment's lifetime, so that first read
     * must happen after the left handle has been measured; a read before layout would keep 0.
     */
    val buttonWidth: Int by lazy { binding!!.braveVelIvLeft.measuredWidth }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_editor_audio, container, false).also {
            binding = FragmentEditorAudioBinding.bind(it)
        }
    }

    /**
     * The adapter is detached and scrolling is stopped while the binding is still set, because
     * volumeAdapter is a fragment field that outlives this view.
     */
    override fun onDestroyView() {
        binding!!.braveVelVolumeRv.adapter = null
        binding!!.braveVelVolumeRv.stopScroll()

        super.onDestroyView()
        binding = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Trim Slider
        audioViewModel.startPercent = 0f
        binding!!.braveVelIvLeft.setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding!!.braveVelTvSlider.apply {
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            startToStart = v.id
                            endToEnd = v.id
                        }
                        text = (audioViewModel.duration * audioViewModel.endPercent).formatSecondsWithTenths()
                        visibility = View.VISIBLE
                    }
                    // Offset between the touch point and the button position
                    val layoutParams = v.layoutParams as? ConstraintLayout.LayoutParams
                    // startPercent is used here as a drag offset: marginStart minus the finger's
                    // raw X, so adding it to later raw X values gives the handle's new start
                    // position.
                    audioViewModel.startPercent = (layoutParams?.marginStart ?: 0) - event.rawX
                }

                MotionEvent.ACTION_MOVE -> {
                    // Example with SCR_WIDTH 1080, spaceMargin 40 and buttonWidth 50: destX is
                    // clamped to 40..990 and the track length below is 1080 - 80 - 100 = 900, so
                    // destX 490 gives (490 - 40) / 900 = 0.5.
                    val destX = (event.rawX + audioViewModel.startPercent)
                        .coerceIn(spaceMargin, Config.SCR_WIDTH - spaceMargin - buttonWidth * 2)
                    // The left fraction is capped at speed minus 1/duration, which keeps it before
                    // the right handle; with speed 0.8 and duration 10, the 0.5 above is kept but
                    // a 0.9 would become 0.7.
                    val endPercent = ((destX - spaceMargin) / (Config.SCR_WIDTH - spaceMargin * 2 - buttonWidth * 2))
                        .coerceAtMost(audioViewModel.speed - 1 / audioViewModel.duration)// End must <= Speed

                    audioViewModel.endPercent = endPercent
                    audioViewModel.trimEndLive.value = endPercent
                }

                else -> {
                    // Any other action, ACTION_UP included, hides the time label and returns
                    // false.
                    binding!!.braveVelTvSlider.visibility = View.INVISIBLE
                    return@setOnTouchListener false
                }
            }
            return@setOnTouchListener true
        }

        binding!!.braveVelIvRight.setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding!!.braveVelTvSlider.apply {
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            startToStart = v.id
                            endToEnd = v.id
                        }
                        text = (audioViewModel.duration * audioViewModel.speed).formatSecondsWithTenths()
                        visibility = View.VISIBLE
                    }
                    // The offset is measured from the finger to the handle's right edge, so the
                    // drag tracks that edge.
                    audioViewModel.startPercent = v.x + buttonWidth - event.rawX
                }

                MotionEvent.ACTION_MOVE -> {
                    // destX is the handle's distance from the right screen edge, clamped to the
                    // same range as the left handle, and speed mirrors it: destX 40 gives 1, and
                    // with the numbers above destX 490 gives 1 - 0.5 = 0.5.
                    val destX = (Config.SCR_WIDTH - (event.rawX + audioViewModel.startPercent))
                        .coerceIn(spaceMargin, Config.SCR_WIDTH - spaceMargin - buttonWidth * 2)
                    // Floored at endPercent plus 1/duration so the right handle never crosses the
                    // left one.
                    val speed = (1 - ((destX - spaceMargin) / (Config.SCR_WIDTH - spaceMargin * 2 - buttonWidth * 2)))
                        .coerceAtLeast(audioViewModel.endPercent + 1 / audioViewModel.duration)// Speed must >= End

                    audioViewModel.speed = speed
                    audioViewModel.speedLive.value = speed
                }

                else -> {
                    binding!!.braveVelTvSlider.visibility = View.INVISIBLE
                    return@setOnTouchListener false
                }
            }
            return@setOnTouchListener true
        }

        // Done
        binding!!.braveVelIvDone.setOnClickListener {
            val endPercent = audioViewModel.endPercent
            val speed = audioViewModel.speed
            val volume = audioViewModel.volume
            val fadeIn = audioViewModel.fadeIn
            val fadeOut = audioViewModel.fadeOut

            projectViewModel.editingAudio?.let {
                var needUpdate = false

                // The clip stores absolute trim points, so the fractions are scaled by audioLength
                // before comparing; a change to either point counts as one trim and dispatches one
                // trim event.
                if (it.trimStart != it.audioLength * endPercent
                    || it.trimEnd != it.audioLength * speed
                ) {
                    it.trimStart = it.audioLength * endPercent
                    it.trimEnd = it.audioLength * speed
                    needUpdate = true

                    EventBroadcaster.instance.dispatchEvent("MainTool_Success_Sound_Trim", null)
                }

                if (it.volumeScale != volume) {
                    it.volumeScale = volume
                    needUpdate = true

                    EventBroadcaster.instance.dispatchEvent("MainTool_Success_Sound_Vol", null)
                }

                if (it.fadeIn != fadeIn) {
                    it.fadeIn = fadeIn
                    needUpdate = true

                    EventBroadcaster.instance.dispatchEvent(
                        if (fadeIn) "MainTool_Btn_Sound_FadeInOn"
                        else "MainTool_Btn_Sound_FadeInOff",
                        null
                    )
                }

                if (it.fadeOut != fadeOut) {
                    it.fadeOut = fadeOut
                    needUpdate = true

                    EventBroadcaster.instance.dispatchEvent(
                        if (fadeOut) "MainTool_Btn_Sound_FadeOutOn"
                        else "MainTool_Btn_Sound_FadeOutOff",
                        null
                    )
                }

                // updateAudio runs at most once per press, however many fields changed, and not at
                // all when nothing changed.
                if (needUpdate) {
                    projectViewModel.updateAudio(it)
                }
            }

            // Runs even when editingAudio is null, so the button always leaves audio editing.
            projectViewModel.setEditMode(EditMode.LAYER)
        }

        // Fade In/Out
        binding!!.braveVelTvFadeIn.setOnClickListener {
            // Each tap flips the flag and republishes it, so the fade-in observer sees every
            // toggle.
            val fadeIn = !audioViewModel.fadeIn
            audioViewModel.fadeIn = fadeIn
            audioViewModel.fadeInLive.value = fadeIn
        }

        binding!!.braveVelTvFadeOut.setOnClickListener {
            val fadeOut = !audioViewModel.fadeOut
            audioViewModel.fadeOut = fadeOut
            audioViewModel.fadeOutLive.value = fadeOut
        }

        // Volume Recycler
        val snapHelper = LinearSnapHelper()
        binding!!.braveVelVolumeRv.apply {
            layoutParams.width = Config.totalWidth

            // Each snapped page is mapped back through volumeAdapter's 0.0 to 1.0 range, rounded
            // per VOLUME_ROUND, and stored as the working volume; settled is not checked, so every
            // selected page updates it.
            attachSnapHelper(snapHelper, object : ScrollPageListener.PageChangeListener {
                override fun onPageSelected(position: Int, recyclerView: RecyclerView, settled: Boolean) {
                    val value = volumeAdapter.positionToValue(position)

                    audioViewModel.volume = value
                    audioViewModel.volumeLive.value = value
                }
            })
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = volumeAdapter
        }

        // Observer
        projectViewModel.audioLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                val duration = it.audioLength
                // The stored trim points are divided by audioLength to get the fractions the
                // handles work with; endPercent receives the start fraction and speed receives the
                // end fraction.
                val trimStart = it.trimStart / duration
                val trimEnd = it.trimEnd / duration

                audioViewModel.duration = duration
                // trimStartLive is given the duration itself, not a fraction.
                audioViewModel.trimStartLive.value = duration
                audioViewModel.endPercent = trimStart
                audioViewModel.trimEndLive.value = trimStart
                audioViewModel.speed = trimEnd
                audioViewModel.speedLive.value = trimEnd
                audioViewModel.fadeIn = it.fadeIn
                audioViewModel.fadeInLive.value = it.fadeIn
                audioViewModel.fadeOut = it.fadeOut
                audioViewModel.fadeOutLive.value = it.fadeOut
                audioViewModel.volume = it.volumeScale
                audioViewModel.volumeLive.value = it.volumeScale

                // Scroll to current volume
                val scrollToPosition = volumeAdapter.valueToPosition(it.volumeScale)
                // scrollToPosition jumps without animation; the ScrollOffsetRunnable is then
                // posted to the view's message queue with the same position and snap helper, so it
                // runs after that jump has been requested.
                binding!!.braveVelVolumeRv.apply {
                    scrollToPosition(scrollToPosition)
                    post(ScrollOffsetRunnable(this, scrollToPosition, snapHelper))
                }
            }
        }
        // These observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
        audioViewModel.volumeLive.observe(viewLifecycleOwner, VolumeObserver(this))
        audioViewModel.trimStartLive.observe(viewLifecycleOwner, TrimMaxObserver(this))
        audioViewModel.trimEndLive.observe(viewLifecycleOwner, TrimStartObserver(this))
        audioViewModel.speedLive.observe(viewLifecycleOwner, TrimEndObserver(this))
        audioViewModel.fadeInLive.observe(viewLifecycleOwner, FadeInObserver(this))
        audioViewModel.fadeOutLive.observe(viewLifecycleOwner, FadeOutObserver(this))
    }

    companion object {
        /**
         * Passed to SliderAdapter as the rounding setting for volume values.
         */
        private const val VOLUME_ROUND = 2
    }
}
