/*
 * Lets the user drag two handles to choose a trim range for the selected pod, turning each
 * handle's horizontal screen position into a fraction of the pod's length. The touch handlers
 * write trimStartFraction or trimEndFraction on TrimViewModel and publish them through
 * trimStartData or trimEndData, seeking the shared project preview while the handle moves. On
 * release, the preview range is set to the trimmed span. The apply button stops the preview and
 * calls applyPodTrim. durationScale carries the finger offset from ACTION_DOWN to each later
 * ACTION_MOVE of the same drag.
 */
package com.briribex.android.velderex.screen.editor.pod.trim

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.databinding.FragmentEditorTrimBinding
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import kotlin.math.min
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.util.formatSecondsWithTenths
import editor.trim.observers.TrimEndObserver
import editor.trim.observers.TrimEventObserver
import editor.trim.observers.TrimIndexObserver
import editor.trim.observers.TrimModeObserver
import editor.trim.observers.TrimPodObserver
import editor.trim.observers.TrimStartObserver
import editor.trim.observers.TrimTotalTimeObserver
import editor.trim.observers.TrimViewModel

class TrimEditorFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, and every binding!! use relies on the
     * view existing at that moment.
     */
    var binding: FragmentEditorTrimBinding? = null
    val projectViewModel by navGraphViewModels<ProjectSharedViewModel>(R.id.nav_project_editor)

    val trimViewModel by viewModel<TrimViewModel>()
    /**
     * Horizontal margin in pixels, used both as the lowest handle position and as the padding
     * taken off each side of the track width.
     */
    private val _dp16Margin by lazy { resources.getDimension(R.dimen.xl_space) }
    /**
     * Cached from the left handle's measured width on first access, so that first access must come
     * after the view has been measured.
     */
    private val _btnW by lazy { binding!!.trimEditorIvLeft.measuredWidth }

    fun getMarginPx() = _dp16Margin

    fun getButtonWidthPx() = _btnW

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEditorTrimBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no view hierarchy after the view is destroyed.
        binding = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset each time the view is created; despite its name, this field holds the
        // finger-to-handle offset captured on ACTION_DOWN.
        trimViewModel.durationScale = 0f
        binding!!.trimEditorIvLeft.setOnTouchListener { button, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {

                    trimViewModel.previewManager.postSceneEvent()

                    // Anchors the time label to both edges of the touched handle, which centres it
                    // over that handle.
                    binding!!.trimEditorTvSlider.layoutParams = (binding!!.trimEditorTvSlider.layoutParams as ConstraintLayout.LayoutParams).apply {
                        this.startToStart = button.id
                        this.endToEnd = button.id
                    }

                    // Shown in playback seconds, for example length 20, start fraction 0.25 and
                    // speed 2 give 2.5.
                    val time = trimViewModel.videoLength * trimViewModel.trimStartFraction / trimViewModel.playbackSpeed
                    binding!!.trimEditorTvSlider.text = time.formatSecondsWithTenths()

                    binding!!.trimEditorTvSlider.isVisible = true

                    // Offset from the finger's raw X to the handle's start margin, so a drag moves
                    // the handle from where it was grabbed and it does not jump under the finger.
                    trimViewModel.durationScale = ((button.layoutParams as? ConstraintLayout.LayoutParams)?.marginStart ?: 0) - event.rawX
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_MOVE -> {

                    // Clamped to the track, from the margin up to the screen width minus the
                    // margin and two button widths.
                    val touchScreenWidthPos = (event.rawX + trimViewModel.durationScale).coerceIn(
                        minimumValue = _dp16Margin,
                        maximumValue = Config.SCR_WIDTH - _dp16Margin - (_btnW * 2)
                    )

                    with(trimViewModel) {
                        val indent = _dp16Margin
                        // Despite the name this is two full button widths, which matches the clamp
                        // above, so the fraction reaches exactly 1 at the upper bound.
                        val buttonHalfWidth = _btnW * 2
                        val screenWidth = Config.SCR_WIDTH
                        // Example: screen 1080, margin 40 and button 50 give a track of 900;
                        // position 490 gives (490-40)/900 = 0.5, and position 940 gives 1.
                        val touchBarTimeFraction = (touchScreenWidthPos - indent) / (screenWidth - (indent * 2) - buttonHalfWidth)
                        val duration = videoLength / playbackSpeed
                        val minDuration = 1f
                        // This is one unit of videoLength/playbackSpeed as a fraction, or 1 when
                        // that quotient is under 1. Example: a quotient of 10 gives 0.1.
                        val minDurationFraction = min(duration, minDuration) / duration
                        // The start may get no closer to the end than minDurationFraction; an end
                        // of 0.8 with a quotient of 10 caps the start at 0.7.
                        val maxTrimStartFraction = trimEndFraction - minDurationFraction

                        var trimFraction = touchBarTimeFraction
                        if (trimFraction >= maxTrimStartFraction) {
                            trimFraction = maxTrimStartFraction
                        }

                        // Because of the clamp the fraction is already at least 0, so only the
                        // upper cap needs checking here.
                        trimStartFraction = trimFraction

                        // The field is what applyPodTrim reads, and the LiveData notifies
                        // trimStartData's observer.
                        trimStartData.value = trimFraction
                    }

                    // Seeks the preview to the new start on every move so the frame follows the
                    // handle.
                    projectViewModel.seekBy(trimViewModel.trimStartTime)
                    trimViewModel.previewManager.postUndoEvent()

                    return@setOnTouchListener true
                }
                else -> {
                    // Any other action, such as release or cancel, finishes the drag: it seeks,
                    // limits the preview to the trimmed span and hides the label.
                    projectViewModel.seekBy(trimViewModel.trimStartTime)
                    projectViewModel.setPreviewRange(trimViewModel.trimStartTime, trimViewModel.trimEndTime)
                    trimViewModel.previewManager.postPodEvent()

                    // isInvisible keeps the label's layout space, so hiding it does not move views
                    // constrained to it.
                    binding!!.trimEditorTvSlider.isInvisible = true
                    return@setOnTouchListener false
                }
            }
        }

        binding!!.trimEditorIvRight.setOnTouchListener { button, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {

                    trimViewModel.previewManager.postSceneEvent()

                    binding!!.trimEditorTvSlider.layoutParams = (binding!!.trimEditorTvSlider.layoutParams as ConstraintLayout.LayoutParams).apply {
                        this.startToStart = button.id
                        this.endToEnd = button.id
                    }

                    val time = trimViewModel.videoLength * trimViewModel.trimEndFraction / trimViewModel.playbackSpeed
                    binding!!.trimEditorTvSlider.text = time.formatSecondsWithTenths()

                    binding!!.trimEditorTvSlider.isVisible = true

                    // For the right handle the offset is measured from the handle's right edge (x
                    // plus width) to the finger.
                    trimViewModel.durationScale = button.x + _btnW - event.rawX

                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_MOVE -> {

                    // Converted to a distance from the screen's right edge, so the right handle
                    // shares the left handle's clamp and track formula.
                    val touchScreenWidthPos = (Config.SCR_WIDTH - (event.rawX + trimViewModel.durationScale)).coerceIn(
                        minimumValue = _dp16Margin,
                        maximumValue = Config.SCR_WIDTH - _dp16Margin - (_btnW * 2)
                    )

                    with(trimViewModel) {
                        val indent = _dp16Margin
                        val buttonHalfWidth = _btnW * 2
                        val screenWidth = Config.SCR_WIDTH
                        // Mirrored: with the example numbers, a distance of 130 from the right
                        // gives 1 - (130-40)/900 = 0.9.
                        val touchBarTimeFraction = 1 - (touchScreenWidthPos - indent) / (screenWidth - (indent * 2) - buttonHalfWidth)
                        val duration = videoLength / playbackSpeed
                        val minDuration = 1f
                        val minDurationFraction = min(duration, minDuration) / duration
                        // Despite the name this is the lowest allowed end; a start of 0.3 with a
                        // quotient of 10 gives a floor of 0.4.
                        val maxTrimEndFraction = trimStartFraction + minDurationFraction

                        var trimFraction = touchBarTimeFraction
                        // Only the lower floor needs checking, because the clamp already keeps the
                        // fraction at or below 1.
                        if (trimFraction <= maxTrimEndFraction) {
                            trimFraction = maxTrimEndFraction
                        }

                        trimEndFraction = trimFraction

                        trimEndData.value = trimFraction
                    }

                    // Seeks to the new end while dragging, so the preview shows the last frame
                    // that is kept.
                    projectViewModel.seekBy(trimViewModel.trimEndTime)
                    trimViewModel.previewManager.postUndoEvent()

                    return@setOnTouchListener true
                }
                else -> {
                    projectViewModel.seekBy(trimViewModel.trimEndTime)
                    projectViewModel.setPreviewRange(trimViewModel.trimStartTime, trimViewModel.trimEndTime)
                    trimViewModel.previewManager.postPodEvent()

                    binding!!.trimEditorTvSlider.isInvisible = true
                    return@setOnTouchListener false
                }
            }
        }

        // The preview is stopped before the trim is written to the pod.
        binding!!.trimEditorIvApply.setOnClickListener {
            projectViewModel.stopPreview()
            trimViewModel.applyPodTrim()
        }

        // for view observes
        projectViewModel.editModeLiveData.observe(viewLifecycleOwner, TrimModeObserver(this))
        // Registered against viewLifecycleOwner, so these observers detach when the view is
        // destroyed, together with the binding reset.
        projectViewModel.currentPodIndexLiveData.observe(viewLifecycleOwner, TrimIndexObserver(this))
        projectViewModel.currentPodLiveData.observe(viewLifecycleOwner, TrimPodObserver(this))
        trimViewModel.videoLengthData.observe(viewLifecycleOwner, TrimTotalTimeObserver(this))
        trimViewModel.trimStartData.observe(viewLifecycleOwner, TrimStartObserver(this))
        trimViewModel.trimEndData.observe(viewLifecycleOwner, TrimEndObserver(this))
        trimViewModel.eventManager.events.observe(viewLifecycleOwner, TrimEventObserver(this))
    }
}
