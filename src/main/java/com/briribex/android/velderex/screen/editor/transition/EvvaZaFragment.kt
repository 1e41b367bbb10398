/*
 * Lets the user pick a transition for the start or end of the pod being edited, previewing each
 * pick and saving it through the shared project view model. onCreateView builds a
 * TransitionEditorBinding by hand, onViewCreated wires a horizontal list of Config.transitions,
 * the Done button and four observers, and onDestroyView clears the binding. The current pick lives
 * in the fragment-scoped TransitionViewModel, while the editing pod, edit mode and pro status live
 * in ProjectSharedViewModel. updateDoneIcon reads both to refresh the list's lock state and the
 * Done icon.
 */
package com.briribex.android.velderex.screen.editor.transition

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.anim.SpacingItemDecoration
import app.ui.util.isProTransition
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.model.projectenum.Transition
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.editor.previewTransition
import com.briribex.android.velderex.screen.iap.IapC365Fragment
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import evvaza.FlagObserver
import evvaza.IndexObserver
import evvaza.TransitionAdapter
import evvaza.TransitionObserver
import evvaza.TransitionPodObserver
import evvaza.TransitionViewModel
import com.briribex.android.velderex.databinding.TransitionEditorBinding

class EvvaZaFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; every `binding!!` here throws a
     * NullPointerException outside that window.
     */
    var binding: TransitionEditorBinding? = null

    /**
     * Scoped to the nav_project_editor graph, so other destinations in that graph share the same
     * instance and its editing pod.
     */
    private val projectViewModelLazy = navGraphViewModels<ProjectSharedViewModel>(R.id.nav_project_editor)

    /**
     * Resolved through Koin and scoped to this fragment, not to the navigation graph.
     */
    private val transitionViewModelLazy = viewModel<TransitionViewModel>()

    /**
     * A ViewModel that is shared across fragments to store temporal project data.
     */
    val projectViewModel: ProjectSharedViewModel
        get() = projectViewModelLazy.value

    /**
     * A ViewModel that is used for the transition to show the transition status.
     */
    val transitionViewModel: TransitionViewModel
        get() = transitionViewModelLazy.value

    companion object {
        /**
         * Must run while the view exists, since it dereferences binding with `!!`.
         */
        fun updateDoneIcon(fragment: EvvaZaFragment) {
            val isProUnlocked = fragment.projectViewModel.isProUnlocked()

            fragment.binding!!.transitionEditorRv.adapter?.let {
                if (it is TransitionAdapter) {
                    it.allUnlocked = isProUnlocked
                    // Rebinds every item so lock badges redraw after the pro status changes.
                    it.notifyDataSetChanged()
                }
            }

            // With no editing pod the Done icon is left as it was.
            fragment.projectViewModel.editingPod?.let { pod ->
                val currentPodTransXIsLocked: Boolean
                // Here the flag is true when the selection differs from the pod's current
                // transition for the side being edited.
                if (fragment.projectViewModel.isStartTransitionMode) {
                    currentPodTransXIsLocked = pod.startTrans != fragment.transitionViewModel.transition
                } else {
                    currentPodTransXIsLocked = pod.endTrans != fragment.transitionViewModel.transition
                }
                val intendedTransXIsLocked = fragment.transitionViewModel.transition.isProTransition()
                // Example: a user without pro whose pod has NONE and who selects a pro transition
                // gets true, so the special icon shows; reselecting the pod's own transition gives
                // false.
                val needToCheckProStatus = !isProUnlocked && currentPodTransXIsLocked && intendedTransXIsLocked

                // Show a different icon for 'Done' to remind the user the intended transition is a pro feature.
                val iconResId = if (!fragment.projectViewModel.isProUnlocked() && needToCheckProStatus) {
                    R.drawable.ic_done_special
                } else {
                    R.drawable.ic_done
                }
                fragment.binding!!.transitionEditorIvRight.setImageResource(iconResId)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Views are looked up by ID instead of through the generated inflate helper.
        val root = inflater.inflate(R.layout.fragment_editor_transition, container, false)
        val id: Int
        val ivRight = root.findViewById<ImageView?>(R.id.transition_editor_iv_right)
        if (ivRight != null) {
            val rvIds = root.findViewById<RecyclerView?>(R.id.transition_editor_rv)
            if (rvIds != null) {
                val tBar = root.findViewById<Toolbar?>(R.id.transition_editor_toolbar)
                if (tBar != null) {
                    val tvTitle = root.findViewById<TextView?>(R.id.transition_editor_tv_title)
                    if (tvTitle != null) {
                        // Only reached when all four views exist; the root must be a
                        // ConstraintLayout or the cast throws.
                        binding = TransitionEditorBinding(root as ConstraintLayout, ivRight, rvIds, tBar, tvTitle)
                        return root
                    } else {
                        id = R.id.transition_editor_tv_title
                    }
                } else {
                    id = R.id.transition_editor_toolbar
                }
            } else {
                id = R.id.transition_editor_rv
            }
        } else {
            id = R.id.transition_editor_iv_right
        }
        // Reports the first missing view in the order icon, list, toolbar, title, as a full
        // resource name such as package:id/entry.
        val missingId = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.transitionEditorRv.apply {
            // Initialize RecyclerView.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // The adapter starts with the pro status at creation time; updateDoneIcon changes it
            // later.
            adapter = TransitionAdapter(
                Config.transitions,
                object : TransitionAdapter.OnTransitionSelectedListener {
                    // Selection only updates the pending pick and previews it; the pod changes
                    // only when Done is tapped.
                    override fun onTransitionSelected(transition: Transition) {
                        transitionViewModel.transition = transition
                        // The preview runs in the shared view model's scope rather than the
                        // fragment's.
                        projectViewModel.viewModelScope.launch { projectViewModel.previewTransition(transition) }
                    }
                },
                projectViewModel.isProUnlocked()
            )

            val spaceM = resources.getDimensionPixelSize(R.dimen.m_space)
            addItemDecoration(SpacingItemDecoration(0, spaceM))
        }

        binding!!.transitionEditorIvRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Save the modification.
                val currentPodTransXIsLocked: Boolean
                     // Here the flag is true when the selection equals the pod's current
                     // transition; with no editing pod the comparison is against null and so is
                     // false.
                     currentPodTransXIsLocked = if (projectViewModel.isStartTransitionMode) {
                         transitionViewModel.transition == projectViewModel.editingPod?.startTrans
                     } else {
                         transitionViewModel.transition == projectViewModel.editingPod?.endTrans
                     }
                val intendedTransXIsLocked = transitionViewModel.transition.isProTransition()

                // Example: a user without pro whose pod has NONE and who picks a pro transition
                // gets the IAP dialog, and the pick reverts to NONE; if the pod already had that
                // pro transition, it is applied as is.
                if (!projectViewModel.isProUnlocked() && !currentPodTransXIsLocked && intendedTransXIsLocked) {
                    // The preview is stopped on both paths before the dialog opens or the
                    // transition is saved.
                    projectViewModel.stopPreview()
                    // Show the IAP dialog for the pro transition.
                    IapC365Fragment.show(childFragmentManager, "Transition")

                    // Reset the selected transition.
                    transitionViewModel.transition = (
                        (if (projectViewModel.isStartTransitionMode) {
                            // Falls back to Transition.NONE when there is no editing pod or its
                            // transition is null.
                            projectViewModel.editingPod?.startTrans
                        } else {
                            projectViewModel.editingPod?.endTrans
                        }) ?: Transition.NONE
                    )
                } else {
                    projectViewModel.stopPreview()

                    // Apply the transition.
                    projectViewModel.setPodTransition(transitionViewModel.transition)
                    // Applying the transition is followed by switching the shared edit mode to
                    // NONE.
                    projectViewModel.setEditMode(EditMode.NONE)
                }
            }
        })

        // Each observer receives this fragment and is bound to viewLifecycleOwner, so LiveData
        // stops delivering to it once the view is destroyed.
        projectViewModel.currentPodLiveData.observe(viewLifecycleOwner, TransitionPodObserver(this))

        // Observe the pro status.
        projectViewModel.isProUser
            .asLiveData()
            .observe(viewLifecycleOwner, FlagObserver(this))

        // Observe the current pod index.
        projectViewModel.currentPodIndexLiveData
            .observe(viewLifecycleOwner, IndexObserver(this))

        // Observe the selected transition.
        transitionViewModel.transitionLiveData.observe(viewLifecycleOwner, TransitionObserver(this))
    }
}
