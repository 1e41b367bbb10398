/*
 * Shows the filter editor for the current pod: a horizontal list of the configured filters, an
 * apply button and an apply-to-all button that opens a popup. Tapping a filter launches
 * applyPodFilter, and the popup action launches applyAllFilter for the whole project; both run on
 * the IO dispatcher in the filter view model's scope. Project state comes from a
 * ProjectSharedViewModel shared across the project editor navigation graph. LiveData from both
 * view models is observed while the view exists.
 */
package com.briribex.android.velderex.screen.editor.pod.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.databinding.FragmentEditorFilterBinding
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.model.projectenum.Filter
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import app.anim.SpacingItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.briribex.android.velderex.screen.popup.SimplePopupWindow
import app.editor.filter.FilterAdapter
import app.editor.filter.FilterEditorViewModel
import app.editor.filter.FilterEventObserver
import app.editor.filter.FilterPodObserver
import app.editor.filter.FilterSelectionObserver
import app.editor.filter.FilterStateObserver
import app.editor.filter.PodModeObserver

class FilterEditorFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    var binding: FragmentEditorFilterBinding? = null

    /**
     * Lazy, so the back stack is looked up only on first use; getBackStackEntry throws if
     * nav_project_editor is not on the back stack.
     */
    private val navGraphEntry by lazy { findNavController().getBackStackEntry(R.id.nav_project_editor) }

    /**
     * Scoped to the nav graph entry rather than to this fragment, so every destination in that
     * graph gets the same instance.
     */
    val projectViewModel: ProjectSharedViewModel by createViewModelLazy(
        ProjectSharedViewModel::class,
        { navGraphEntry.viewModelStore },
        { navGraphEntry.defaultViewModelProviderFactory }
    )

    val filterViewModel by lazy { getViewModel<FilterEditorViewModel>() }

    /**
     * Handed to the popup as its action. The preview is stopped even when the project is not
     * found, but then nothing is launched.
     */
    private val applyAllAction: () -> Unit = {
        projectViewModel.stopPreview()
        val projectId = projectViewModel.projectId
        val project = filterViewModel.projectRepository.getProject(projectId)
        project?.let {
            // Runs in the view model scope on the IO dispatcher, so it keeps running after this
            // view is destroyed and is cancelled only when the view model is cleared.
            filterViewModel.viewModelScope.launch(Dispatchers.IO) {
                filterViewModel.applyAllFilter(project, projectId)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_editor_filter, container, false)
        binding = FragmentEditorFilterBinding.bind(rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            filterEditorRv.apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = FilterAdapter(Config.filters, object : FilterAdapter.OnFilterClickListener {
                    override fun onFilterClick(filter: Filter) {
                        val project = filterViewModel.projectRepository
                            .getProject(filterViewModel.sourcePath)
                        // getOrNull gives null when selectedIndex is out of range. The check below
                        // also skips a tap on the filter the pod already has, so no events are
                        // posted for it.
                        val currentPod = project?.podList?.getOrNull(filterViewModel.selectedIndex)
                        if (currentPod != null && currentPod.filter != filter) {
                            filterViewModel.viewModelScope.launch(Dispatchers.IO) {
                                filterViewModel.applyPodFilter(currentPod, filter)
                            }
                        }
                    }
                })
                addItemDecoration(SpacingItemDecoration(0, resources.getDimensionPixelSize(R.dimen.m_space)))
            }
            filterEditorIvApply.setOnClickListener {
                projectViewModel.stopPreview()
                projectViewModel.setEditMode(EditMode.POD)
            }
            filterEditorIvApplyAll.setOnClickListener {
                SimplePopupWindow.showCustom(context, R.layout.view_popup_apply_all, R.dimen.popup_height_apply_all, applyAllAction, it)
            }
        }
        // Bound to viewLifecycleOwner, so these observers are removed when the view is destroyed
        // and binding becomes null.
        projectViewModel.editModeLiveData.observe(viewLifecycleOwner, PodModeObserver(this))
        projectViewModel.currentPodIndexLiveData.observe(viewLifecycleOwner, FilterStateObserver(this))
        projectViewModel.currentPodLiveData.observe(viewLifecycleOwner, FilterPodObserver(this))
        filterViewModel.filterState.observe(viewLifecycleOwner, FilterSelectionObserver(this))
        filterViewModel.eventManager.liveData.observe(viewLifecycleOwner, FilterEventObserver(this))
    }
}
