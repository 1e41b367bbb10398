/*
 * Lets the user choose a playback speed for the pod being edited, using a horizontal snapping
 * slider whose positions the SliderAdapter converts to speed values. Each page change pushes the
 * new speed into ElvoZoViewModel. Once scrolling settles, the fragment previews the speed on the
 * IO dispatcher and resets the shared preview range to the trimmed span, scaled by that speed. The
 * apply and apply-all buttons write speeds through the view model only for pro users; a single pod
 * may also be applied when its speed is unchanged, and every other case opens the purchase screen.
 * Observers registered on the view lifecycle keep the fragment in step with shared and speed
 * LiveData.
 */
package com.briribex.android.velderex.screen.editor.pod.speed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.iap.IapC365Fragment
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.briribex.android.velderex.screen.popup.SimplePopupWindow
import app.anim.ScrollPageListener
import app.anim.SliderAdapter
import app.ui.util.attachSnapHelper
import elvozo.observers.ScrollToPositionRunnable
import elvozo.observers.ElvoZoViewModel
import elvozo.observers.SpeedEnabledObserver
import elvozo.observers.SpeedIndexObserver
import elvozo.observers.SpeedModeObserver
import elvozo.observers.SpeedPodObserver
import elvozo.observers.SpeedStateObserver
import elvozo.observers.SpeedTextObserver
import com.briribex.android.velderex.databinding.FragmentEditorSpeedBinding
import kotlinx.coroutines.Dispatchers

class ElvoZoFragment : Fragment() {

    private var _binding: FragmentEditorSpeedBinding? = null
    /**
     * Throws outside the window from onCreateView to onDestroyView, because _binding is null
     * there.
     */
    internal val binding get() = _binding!!
    internal val sharedViewModel: ProjectSharedViewModel by navGraphViewModels(R.id.nav_project_editor)
    internal val speedViewModel: ElvoZoViewModel by viewModel()

    companion object {

        const val ZERO = 0

        // Picks the special done icon only for non-pro users whose slider speed differs from the
        // pod's stored speed, with a missing pod counting as 1f. For example, stored 1.0 and
        // slider 1.5 without pro gives ic_done_special. The floats are compared exactly.
        fun ElvoZoFragment.updateApplyIcon() {
            val oldSpeed = sharedViewModel.editingPod?.videoSpeed ?: 1f
            val newSpeed = speedViewModel.speed
            val hasChanges = oldSpeed != newSpeed
            val needsUnlock = !sharedViewModel.isProUnlocked && hasChanges
            val icon = if (needsUnlock) {
                R.drawable.ic_done_special
            } else {
                R.drawable.ic_done
            }
            binding.elvoZoIvApply.setImageResource(icon)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater
            .inflate(R.layout.fragment_editor_speed, container, false)
            .apply {
                _binding = FragmentEditorSpeedBinding.bind(this)
            }
    }

    override fun onDestroyView() {
        // Halts any fling before the binding is cleared, so no further scroll callbacks reach the
        // page listener, which reads binding.
        binding.elvoZoRv.stopScroll()
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val snapHelper = LinearSnapHelper()
        binding.elvoZoRv.apply {
            layoutParams.width = Config.totalWidth
            adapter = SliderAdapter(0.5, 2.0, 1)
            attachSnapHelper(snapHelper, object : ScrollPageListener.PageChangeListener {
                override fun onPageSelected(position: Int, recyclerView: RecyclerView, settled: Boolean) {
                    // Fires on every page change, not just settled ones, so the view model speed
                    // follows the drag continuously.
                    speedViewModel.previewManager.postSceneEvent()
                    (binding.elvoZoRv.adapter as? SliderAdapter)?.let { sliderAdapter ->
                        val newSpeed = sliderAdapter.positionToValue(position)
                        speedViewModel.updateSpeed(newSpeed)
                        if (settled) {
                            speedViewModel.repository.getProject(speedViewModel.label)?.let {
                                val pod = it.podList.getOrNull(speedViewModel.selectedIndex)
                                if (pod != null && !speedViewModel.isEnabled) {
                                    // Runs in viewModelScope, so the preview work is not cancelled
                                    // when this view is destroyed.
                                    speedViewModel.viewModelScope.launch(Dispatchers.IO) {
                                        speedViewModel.previewPodSpeed()
                                    }
                                }
                            }
                            // Maps the trim fractions onto the sped-up timeline. For example, trim
                            // 0.1 to 0.9 of a 10-second video at speed 2 gives start 0.5 and end
                            // 4.49, which is 0.01 before the scaled trim end.
                            sharedViewModel.setPreviewRange(
                                start = speedViewModel.trimStartFraction * speedViewModel.videoLength / speedViewModel.speed,
                                end = speedViewModel.trimEndFraction * speedViewModel.videoLength / speedViewModel.speed - 0.01f
                            )
                        }
                    }
                }
            })

            // Once laid out, scroll to the position of the current speed
            layoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
                // Runs after every layout pass and re-centres the slider on the view model's
                // current speed. The immediate scrollToPosition jumps to the item, and the posted
                // runnable then snaps it once the frame is drawn.
                override fun onLayoutCompleted(state: RecyclerView.State?) {
                    super.onLayoutCompleted(state)
                    (adapter as? SliderAdapter)?.valueToPosition(speedViewModel.speed)?.let { position ->
                        binding.elvoZoRv.scrollToPosition(position)
                        binding.elvoZoRv.post(ScrollToPositionRunnable(binding.elvoZoRv, position, snapHelper))
                    }
                }
            }
        }
        binding.elvoZoIvApply.setOnClickListener {
            // Is false when there is no editing pod, because a speed never equals null.
            val isOldSpeed = speedViewModel.speed == sharedViewModel.editingPod?.videoSpeed
            if (sharedViewModel.isProUnlocked || isOldSpeed) {
                sharedViewModel.stopPreview()
                // A single apply looks the project up by speedViewModel.label, while apply-all
                // uses sharedViewModel.projectId.
                speedViewModel.repository.getProject(speedViewModel.label)?.let { project ->
                    project.podList.getOrNull(speedViewModel.selectedIndex)?.let { pod ->
                        speedViewModel.viewModelScope.launch(Dispatchers.IO) {
                            speedViewModel.applyPodSpeed(pod)
                        }
                    }
                }
            } else {
                IapC365Fragment.show(childFragmentManager, "Speed")
                // Reverts the rejected choice to the stored speed, or 1f if there is none, and
                // scrolls back to it. The slider falls back to position ZERO when no SliderAdapter
                // is set.
                val oldSpeed = sharedViewModel.editingPod?.videoSpeed ?: 1f
                speedViewModel.updateSpeed(oldSpeed)
                val newPosition = binding.elvoZoRv.adapter?.let { (it as? SliderAdapter)?.valueToPosition(speedViewModel.speed) } ?: ZERO
                binding.elvoZoRv.apply {
                    scrollToPosition(newPosition)
                    post(ScrollToPositionRunnable(this, newPosition, snapHelper))
                }
            }
        }

        // Applies the speed to the whole project only for pro users; everyone else gets the
        // purchase screen.
        val applyAllAction: () -> Unit = {
            if (sharedViewModel.isProUnlocked) {
                sharedViewModel.stopPreview()
                val projectId = sharedViewModel.projectId
                speedViewModel.repository.getProject(projectId)?.let { project ->
                    speedViewModel.viewModelScope.launch(Dispatchers.IO) {
                        speedViewModel.applyAllSpeed(project, projectId)
                    }
                }
            } else {
                IapC365Fragment.show(childFragmentManager, "Speed")
            }
        }
        // The popup is anchored to the tapped view and is handed applyAllAction.
        binding.elvoZoIvApplyAll.setOnClickListener { anchor ->
            SimplePopupWindow.showCustom(
                context,
                R.layout.view_popup_apply_all,
                R.dimen.popup_height_apply_all,
                applyAllAction,
                anchor
            )
        }

        // Every observer is bound to viewLifecycleOwner, so each one detaches in step with the
        // binding's lifetime.
        sharedViewModel.editModeLiveData.observe(viewLifecycleOwner, SpeedModeObserver(this@ElvoZoFragment))
        sharedViewModel.currentPodIndexLiveData.observe(viewLifecycleOwner, SpeedIndexObserver(this@ElvoZoFragment))
        sharedViewModel.isProUser.asLiveData().observe(
            viewLifecycleOwner,
            SpeedEnabledObserver(this@ElvoZoFragment)
        )
        sharedViewModel.currentPodLiveData.observe(viewLifecycleOwner, SpeedPodObserver(this@ElvoZoFragment))
        speedViewModel.speedLiveData.observe(viewLifecycleOwner, SpeedTextObserver(this@ElvoZoFragment))
        speedViewModel.events.liveData.observe(viewLifecycleOwner, SpeedStateObserver(this@ElvoZoFragment))
    }
}
