/*
 * Shows one list of projects, either the cloud list or the local list depending on the type
 * argument. It connects a ProjectListViewModel built with that type to a RecyclerView, a toolbar
 * search field, a pull-to-refresh layout and snackbar messages. onViewCreated builds the views and
 * listeners and keeps one adapter in rvAdapter so it survives view recreation. onActivityCreated
 * then subscribes to the view model's LiveData with the view lifecycle, and pushes project lists,
 * login state, progress and events into the adapter and views. Item taps go through
 * projectListListener, which checks the view model before navigating, syncing or opening the
 * more-options sheet, while the toolbar search writes inSearchMode and searchKeyword into the view
 * model.
 */
package com.briribex.android.velderex.screen.project

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.briribex.android.velderex.R
import com.briribex.android.velderex.analytics.AnalyticsUtil
import com.briribex.android.velderex.screen.main.MainFragmentDirections
import com.briribex.android.velderex.screen.utils.WovUtils
import com.briribex.android.velderex.screen.widget.SpacesItemDecoration
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ProjectListFragment : Fragment() {

    companion object {
        /**
         * Packs the three Int values into the arguments bundle. title is later used as a string
         * resource id, viewRes is handed to the adapter as is, and type is one of typeCloud or
         * typeLocal.
         */
        fun newInstance(title: Int, type: Int, viewRes: Int): ProjectListFragment {
            val fragment = ProjectListFragment()
            val bundle = Bundle()
            bundle.putInt("title", title)
            bundle.putInt("type", type)
            bundle.putInt("viewRes", viewRes)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Values of the type argument; viewModel.type is compared against these throughout, so 0
         * means the cloud list and 1 the local list.
         */
        const val typeCloud = 0
        const val typeLocal = 1
    }

    /**
     * The ViewModel is created with the list type (cloud or local) taken from the fragment arguments.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal val viewModel: ProjectListViewModel by viewModel {
        parametersOf(
                ProjectListFragmentArgs.fromBundle(this@ProjectListFragment.requireArguments()).type
        )
    }

    /**
     * Created on the first onViewCreated and kept for the fragment's lifetime, so a recreated view
     * reuses it along with its items; it is null before then, which is why the observers call it
     * with ?.
     */
    var rvAdapter: ProjectItemRecyclerViewAdapter? = null

    private val projectListListener = object : ProjectItemRecyclerViewAdapter.ProjectInteractionListener {
        override fun onProjectSelected(projectId: String) {
            // If is cloud project list but haven't download it yet, show fail message
            if (viewModel.type == 0 && viewModel.isProjectLocal(projectId).not()) {
                WovUtils.showSnack(
                        context,
                        view,
                        R.color.colorText,
                        R.string.download_project_first
                )
                return
            }

            /**
             * Navigate to the editor with the project list's action; if that action can't be used
             * from the current destination, fall back to the main screen's action.
             */
            try {
                val directions = ProjectListFragmentDirections.actionMyProjectToProjectEditor(
                        projectId,
                        false
                )
                findNavController().navigate(directions)
            } catch (exception: Exception) {
                val directions = MainFragmentDirections.actionMainToProjectEditor(
                        projectId,
                        false
                )
                findNavController().navigate(directions)
            }
        }

        override fun onProjectSync(projectId: String) {
            // Cloud space is checked only for the local list; in the cloud list, or while space
            // remains, the request goes straight to syncProject.
            if (viewModel.type == typeLocal && viewModel.hasCloudSpaceLeft().not()) {
                WovUtils.showSnack(
                        context,
                        view,
                        R.color.colorRecord,
                        R.string.fileUpLoad_error2
                )
                return
            }

            viewModel.syncProject(projectId)
        }

        override fun onProjectStopSync(projectId: String) {
            viewModel.stopSyncProject(projectId)
        }

        override fun onProjectMore(projectId: String) {
            // While a sync is running the tap is dropped without any message.
            if (viewModel.isSyncing) {
                return
            }
            ProjectMoreBottomDialogFragment.showInActivity(activity, projectId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_project_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // title is a string resource id for setText below, and viewRes only matters when a new
        // adapter is created.
        val title = ProjectListFragmentArgs.fromBundle(requireArguments()).title
        val viewRes = ProjectListFragmentArgs.fromBundle(requireArguments()).viewRes

        requireView().findViewById<TextView>(R.id.project_list_tv_title).setText(title)

        // Only the local list gets a back arrow, which hands the press to the activity's back
        // handling.
        if (viewModel.type == typeLocal) {
            requireView().findViewById<Toolbar>(R.id.project_list_toolbar)
                    .setNavigationIcon(R.drawable.ic_nav_back)

            requireView().findViewById<Toolbar>(R.id.project_list_toolbar)
                    .setNavigationOnClickListener {
                        activity?.onBackPressed()
                    }
        }

        // Setup project recycler view
        with(requireView().findViewById<RecyclerView>(R.id.project_list_rv)) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Reusing the kept adapter means its listener, viewRes and logo flag come from the
            // first creation; a new adapter starts with no items until projectsLiveData delivers a
            // list.
            adapter = rvAdapter ?: ProjectItemRecyclerViewAdapter(
                    projectItems = listOf(),
                    projectListListener = projectListListener,
                    viewRes = viewRes,
                    showKDanLogo = viewModel.type == typeCloud
            ).also {
                rvAdapter = it
            }
            // Each inflation yields a new RecyclerView, so adding the decoration here does not
            // stack spacing across view recreation.
            addItemDecoration(SpacesItemDecoration(
                    spanCount = 1,
                    space = resources.getDimensionPixelSize(R.dimen.m_space)
            ))
        }

        // Setup search view
        // Setup the listeners for the expandable SearchView and the search actions,
        // it use SearchView.OnQueryTextListener
        requireView().findViewById<Toolbar>(R.id.project_list_toolbar).run {
            inflateMenu(R.menu.menu_project_list)

            // The return in each elvis exits onViewCreated itself because run is inline; if the
            // search item or its SearchView is missing, the overlay, empty-message and refresh
            // setup further down is skipped as well.
            menu?.run {
                (findItem(R.id.project_search) ?: return).run {
                    setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                        override fun onMenuItemActionExpand(item: MenuItem?) = true.also {
                            // Expanding only flags search mode; collapsing also clears the
                            // keyword, so the view model is left with null rather than the last
                            // query.
                            viewModel.inSearchMode = true
                        }

                        override fun onMenuItemActionCollapse(item: MenuItem?) = true.also {
                            viewModel.searchKeyword = null
                            viewModel.inSearchMode = false
                        }

                    })

                    ((actionView as? SearchView) ?: return).run {
                        // Setup search
                        maxWidth = Integer.MAX_VALUE
                        setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                            // Submit and every text change both write searchKeyword, so the
                            // keyword follows typing; submit additionally logs an event named by
                            // list type and drops focus.
                            override fun onQueryTextSubmit(query: String?) = true.also {
                                viewModel.searchKeyword = query

                                AnalyticsUtil.logEvent(if (viewModel.type == typeLocal) "Proj_Btn_Search" else "KC_Btn_Search")
                                // Hide the keyboard after user press "submit" button,
                                // and will cause SearchView focus change
                                clearFocus()
                            }

                            override fun onQueryTextChange(newText: String?) = true.also {
                                viewModel.searchKeyword = newText
                            }
                        })

                        // The overlay follows the query field's focus: it is shown while the field
                        // has focus and hidden when clearFocus runs on submit or focus moves
                        // elsewhere.
                        setOnQueryTextFocusChangeListener { view, hasFocus ->
                            requireView().findViewById<ConstraintLayout>(R.id.project_list_search_overlay)
                                    .visibility = if (hasFocus) View.VISIBLE else View.GONE
                        }
                    }
                }
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.project_list_search_overlay).setOnTouchListener { v, event ->
            /**
             * Prevent user touch of overlay view, the touch event will consume here
             */
            true
        }

        // Only the text is chosen here; whether it is shown is decided by the projectsLiveData
        // observer.
        requireView().findViewById<TextView>(R.id.project_list_tv_empty).setText(
                if (viewModel.type == typeLocal) {
                    R.string.local_empty_message
                } else {
                    R.string.cloud_empty_message
                }
        )

        requireView().findViewById<SwipeRefreshLayout>(R.id.project_list_swipe_refresh_layout).run {
            // Pull to refresh is only enabled for the cloud list
            isEnabled = viewModel.type == typeCloud

            if (isEnabled.not()) {
                // Move the trigger distance out of reach so the disabled layout never triggers a refresh
                setDistanceToTriggerSync(9999999)
            }

            // A null value counts as not refreshing. A pull during a running refresh starts
            // nothing new, and the spinner stays driven by isRefreshingCloudLiveData.
            setOnRefreshListener {
                if (viewModel.isRefreshingCloudLiveData.value != true) {
                    viewModel.refreshProjects()
                }
            }
        }
    }

    /**
     * Runs after onViewCreated, so the views looked up with requireView exist. The observers use
     * viewLifecycleOwner, so they stop when the view is destroyed and are added anew for each new
     * view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.eventLiveData.observe(viewLifecycleOwner, Observer { event ->
            event?.let {
                // The colour comes from the event's type and the text from which event it is; the
                // snack is anchored on the RecyclerView.
                val textColor = when (it.type) {
                    ProjectListViewModel.Type.Success -> R.color.colorWhite
                    ProjectListViewModel.Type.Fail -> R.color.colorRecord
                    ProjectListViewModel.Type.Hint -> R.color.colorText
                }

                val message = when (it) {
                    ProjectListViewModel.Event.OnProjectUploadSuccess -> R.string.upload_success
                    ProjectListViewModel.Event.OnProjectUploadFail -> R.string.upload_fail
                    ProjectListViewModel.Event.OnProjectSyncing -> R.string.kdan_cloud_module_loading
                }

                WovUtils.showSnack(
                        context,
                        requireView().findViewById<RecyclerView>(R.id.project_list_rv),
                        textColor,
                        message
                )
            }

            // Called for every emission, null included, after any snack has been shown.
            viewModel.onEventConsumed(event)
        })

        viewModel.projectsLiveData.observe(viewLifecycleOwner, Observer { projects ->
            requireView().findViewById<TextView>(R.id.project_list_tv_empty).run {
                // Example: an empty list outside search shows the message and hides the list,
                // while an empty list during a search hides both, so a search without matches
                // shows no empty message.
                visibility = if (projects.isEmpty() && viewModel.inSearchMode.not()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            requireView().findViewById<RecyclerView>(R.id.project_list_rv).run {
                visibility = if (projects.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
            // Visibility is settled before the items are handed to the adapter.
            rvAdapter?.updateItems(projects)
        })

        viewModel.isRefreshingCloudLiveData.observe(viewLifecycleOwner, Observer { isRefreshingCloud ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.project_list_swipe_refresh_layout).run {
                // For the local list this re-enables the layout whenever no refresh is running;
                // the out-of-reach trigger distance set in onViewCreated is what keeps it from
                // starting one. It comes first, because disabling resets the spinner.
                isEnabled = isRefreshingCloud.not()
                isRefreshing = isRefreshingCloud
            }
        })

        // Login state is forwarded to the adapter only; no view in this fragment changes with it.
        viewModel.loginLiveData.observe(viewLifecycleOwner, Observer { isLogin ->
            rvAdapter?.updateLogin(isLogin)
        })

        if (viewModel.type == ProjectListFragment.typeLocal) {
            // Progress is sent only for the first entry of processingPosition, as a payload to
            // notifyItemChanged for that single row; nothing happens while processingPosition is
            // empty.
            viewModel.uploadOrDownloadProgressLiveData.observe(viewLifecycleOwner, Observer { percentage ->
                if (viewModel.processingPosition.isNotEmpty()) {
                    rvAdapter?.notifyItemChanged(
                            viewModel.processingPosition[0], percentage
                    )
                }
            })
        }

        // The cloud list subscribes to the same progress LiveData with the same handling as the
        // local list.
        if (viewModel.type == ProjectListFragment.typeCloud) {
            viewModel.uploadOrDownloadProgressLiveData.observe(viewLifecycleOwner, Observer { percentage ->
                if (viewModel.processingPosition.isNotEmpty()) {
                    rvAdapter?.notifyItemChanged(
                            viewModel.processingPosition[0], percentage
                    )
                }
            })
        }

    }

    /**
     * Detach the adapter from the RecyclerView being destroyed; the kept adapter is attached again
     * when the view is created again.
     */
    override fun onDestroyView() {
        // This runs before super.onDestroyView, while the view can still be looked up.
        requireView().findViewById<RecyclerView>(R.id.project_list_rv).run {
            adapter = null
        }

        super.onDestroyView()
    }
}
