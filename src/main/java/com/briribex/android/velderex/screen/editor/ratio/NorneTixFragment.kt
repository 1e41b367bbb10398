/*
 * Runs the aspect-ratio editor screen. It inflates the ratio layout by hand and binds its four
 * required child views, or throws naming the first one that is absent. Once the view exists, it
 * fills a horizontal list with the ratio view model's ratios and passes each pick to the shared
 * project view model as a ratio change. Tapping the right-hand icon reports the chosen ratio's
 * title as an analytics event and then leaves edit mode. The binding lives only from onCreateView
 * to onDestroyView.
 */
package com.briribex.android.velderex.screen.editor.ratio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import analytics2.EventBroadcaster
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.editor.changeRatio
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import nornetix.RatioAdapter
import nornetix.RatioChangeObserver
import nornetix.RatioViewModel
import com.briribex.android.velderex.databinding.RatioEditorBinding

class NorneTixFragment : Fragment() {

    /**
     * Scoped to the project editor navigation graph, so other screens in that graph share this
     * instance.
     */
    internal val projectViewModel: ProjectSharedViewModel by navGraphViewModels(R.id.nav_project_editor)
    internal val ratioViewModel: RatioViewModel by viewModel()
    /**
     * Set only when onCreateView finds every view, and cleared in onDestroyView; the !! uses below
     * assume the view is still alive.
     */
    internal var binding: RatioEditorBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_editor_ratio, container, false)
        // Id of the first required child view that is missing, reported in the exception below
        var missingId = R.id.ratio_editor_iv_right
        val ratioEditorIvRight = ViewBindings.findChildViewById<ImageView>(view, R.id.ratio_editor_iv_right)
        if (ratioEditorIvRight != null) {
            missingId = R.id.ratio_editor_rv
            val ratioEditorRv = ViewBindings.findChildViewById<RecyclerView>(view, R.id.ratio_editor_rv)
            if (ratioEditorRv != null) {
                missingId = R.id.ratio_editor_toolbar
                val norneTixToolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.ratio_editor_toolbar)
                if (norneTixToolbar != null) {
                    missingId = R.id.ratio_editor_tv_title
                    val norneTixTvTitle = ViewBindings.findChildViewById<TextView>(view, R.id.ratio_editor_tv_title)
                    if (norneTixTvTitle != null) {
                        // The layout's root must be a ConstraintLayout, or this cast throws.
                        val root = view as ConstraintLayout
                        binding = RatioEditorBinding(root, ratioEditorIvRight, ratioEditorRv, norneTixToolbar, norneTixTvTitle)
                        return root
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, if the toolbar is absent, the
        // message names ratio_editor_toolbar.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the view references, since the fragment can outlive its view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.run {
            ratioEditorRv.run {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = RatioAdapter(ratioViewModel.ratios, ratioListener)
            }
            ratioEditorIvRight.setOnClickListener {
                val adapter = binding!!.ratioEditorRv.adapter as? RatioAdapter
                adapter?.run {
                    // The ratio whose ratioValue equals the adapter's selection; first throws if
                    // none matches.
                    val ratio = ratioViewModel.ratios.first { it.ratioValue == selectedRatio }
                    val bundle = Bundle()
                    bundle.putString("ratio", getString(ratio.title))
                    EventBroadcaster.instance.dispatchEvent("MainTool_Set_Ratio", bundle)
                }
                // Runs even when the adapter cast yields null, so a tap always ends edit mode.
                projectViewModel.setEditMode(EditMode.NONE)
            }
            // Bound to viewLifecycleOwner, so updates stop once the view is destroyed.
            projectViewModel.projectLiveData.observe(viewLifecycleOwner, RatioChangeObserver(this@NorneTixFragment))
        }
    }

    private val ratioListener = RatioAdapter.OnRatioSelectedListener {
        // A pick made before any project is loaded is ignored. Otherwise the change runs in the
        // project view model's scope, which outlives this view.
        projectViewModel.projectLiveData.value?.run {
            projectViewModel.viewModelScope.launch {
                projectViewModel.changeRatio(it, this@run)
            }
        }
    }
}
