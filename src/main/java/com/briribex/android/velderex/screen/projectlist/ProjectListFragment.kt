/*
 * Shows a list of projects, either local (sourceType 1) or cloud (sourceType 0), and routes user
 * actions on it. The view model is built from the fragment's navigation arguments, and the list,
 * refresh, login and upload state it exposes are pushed into the view by observers attached in
 * onViewCreated. Item taps go through adapterListener, which may select a project, ask for storage
 * permission and then navigate to the editor. The adapter outlives the view, while binding only
 * exists between onCreateView and onDestroyView.
 */
package com.briribex.android.velderex.screen.projectlist

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.dialog.AppHelper
import kotlinx.coroutines.launch
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import analytics2.EventBroadcaster
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.databinding.FragmentProjectListBinding
import app.anim.SpacingItemDecoration
import app.ui.util.navigateDialogSafely
import app.ui.util.navigateTo
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import projectlist.ui.LoadStateObserver
import projectlist.ui.LoginStateObserver
import projectlist.ui.ProcessingProgressObserver
import projectlist.ui.ProcessingStatusObserver
import projectlist.ui.ProjectListAdapter
import projectlist.ui.ProjectListFragmentArgs
import projectlist.ui.ProjectListObserver
import projectlist.ui.ProjectListViewModel
import projectlist.ui.RefreshObserver

class ProjectListFragment : Fragment() {
  /**
   * Set in onCreateView and cleared in onDestroyView, so the binding!! calls are only valid while
   * the view exists.
   */
  var binding: FragmentProjectListBinding? = null
  /**
   * Lazily created on first access, so the arguments must already be set by then; sourceType from
   * them is passed to the view model as its constructor parameter.
   */
  val viewModel: ProjectListViewModel by viewModel {
    parametersOf(ProjectListFragmentArgs.fromBundle(requireArguments()).sourceType)
  }
  /**
   * Kept across view recreation so the same adapter is reattached instead of rebuilt each time
   * onViewCreated runs.
   */
  var adapter: ProjectListAdapter? = null
  /**
   * Registered as a field initializer because activity result launchers have to be registered
   * before the fragment is created. On denial, a dialog explains why media access is needed, and
   * nothing else happens.
   */
  val permissionLauncher: ActivityResultLauncher<String> =
    registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
      if (isGranted) {
        navigateToProjectEditor()
      } else {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(R.string.permission_rationale_media)
        builder.setNegativeButton(R.string.ok) { _, _ -> }.show()
      }
    }
  private val adapterListener = object : ProjectListAdapter.ItemActionListener {
    override fun onItemClick(projectId: String) {
      // For cloud lists, a tap only proceeds when the project is in viewModel.projects and its
      // isExisted flag is true; otherwise a snackbar is shown and nothing is selected.
      if (viewModel.sourceType == 0) {
        val project = viewModel.projects.firstOrNull { it.id == projectId }
        if (project == null || !project.isExisted) {
          AppHelper.showSnackbar(context, view, R.color.colorText, R.string.download_project_first)

          return
        }
      }
      // The project is selected before the permission check, so it stays selected while the
      // permission request is pending and the launcher callback can navigate without knowing which
      // id was tapped.
      WovProjectRepository.selectProject(projectId)
      val context = context
      // If context is null, the check is skipped and the permission request is launched instead.
      if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
        PackageManager.PERMISSION_GRANTED
      ) {
        navigateToProjectEditor()
        return
      }
      permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun onStartSyncClick(projectId: String) {
      // Only local lists check for remaining cloud space before syncing; cloud lists start syncing
      // directly.
      if (viewModel.sourceType == 1 && !viewModel.cloudFileManager.hasCloudSpaceLeft()) {
        AppHelper.showSnackbar(context, view, R.color.colorRecord, R.string.fileUpLoad_error2)

        return
      }
      viewModel.viewModelScope.launch { viewModel.syncProject(projectId) }
    }

    override fun onMoreClick(projectId: String) {
      // While any item is processing, the more-options dialog is not opened and an IdleState event
      // is posted instead.
      if (viewModel.processingPositions.isNotEmpty()) {
        viewModel.eventManager.post(ProjectListViewModel.ViewState.IdleState)

        return
      }

      findNavController().navigateDialogSafely(
        R.id.project_more_bottom_dialog_fragment,
        Bundle().apply {
          putString("pID", projectId)
        },
      )
    }

    override fun onStopSyncClick(projectId: String) {
      viewModel.viewModelScope.launch { viewModel.stopSyncProject(projectId) }
    }
  }

  fun navigateToProjectEditor() {
    val controller = NavHostFragment.findNavController(this)
    // Picks the navigation action from the current destination's label, e.g. "MainFragment" gives
    // action_main_to_project_editor; any other label yields null and the call does nothing.
    val action = when (controller.currentDestination?.label) {
      "ProjectListFragment" -> {
        ActionOnlyNavDirections(R.id.action_my_project_to_project_editor)
      }
      "MainFragment" -> {
        ActionOnlyNavDirections(R.id.action_main_to_project_editor)
      }
      else -> null
    }

    action?.let { NavHostFragment.findNavController(this).navigateTo(it) }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.fragment_project_list, container, false)
    binding = FragmentProjectListBinding.bind(view)
    return view
  }

  override fun onDestroyView() {
    // The adapter is detached before the view goes away so the RecyclerView no longer holds it,
    // while the adapter field itself is kept for reuse.
    binding!!.projectListRv.adapter = null
    super.onDestroyView()
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val title = ProjectListFragmentArgs.fromBundle(requireArguments()).title
    val viewRes = ProjectListFragmentArgs.fromBundle(requireArguments()).viewRes

    binding!!.projectListTvTitle.setText(title)
    // sourceType 1 lists local projects, 0 lists cloud projects
    if (viewModel.sourceType == 1) {
      binding!!.projectListToolbar.setNavigationIcon(R.drawable.ic_nav_back)
      binding!!.projectListTvBack.visibility = View.VISIBLE
      binding!!.projectListToolbar.setNavigationOnClickListener {
        activity?.onBackPressed()
      }
    }

    binding!!.projectListRv.run {
      layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
      // When no adapter exists yet, one is created with an empty list that the observers fill in
      // later; blurred thumbnails are used only for cloud lists.
      adapter = this@ProjectListFragment.adapter ?: run {
        val intent = viewModel.sourceType == 0
        val newAdapter = ProjectListAdapter(
          values = emptyList(),
          listener = adapterListener,
          itemLayoutId = viewRes,
          useBlurThumbnail = intent
        )
        this@ProjectListFragment.adapter = newAdapter

        newAdapter
      }

      val space = resources.getDimensionPixelSize(R.dimen.m_space)
      // Runs on every onViewCreated, but each view is newly inflated, so its RecyclerView gets the
      // decoration once.
      addItemDecoration(SpacingItemDecoration(1, space))
    }

    binding!!.projectListToolbar.inflateMenu(R.menu.menu_project_list)
    binding!!.projectListToolbar.menu?.let { menu ->
      val searchItem = menu.findItem(R.id.project_search) ?: return
      searchItem.run {
        setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
          override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
            // Expanding the search item marks search active and visible; collapsing clears the
            // search with null and resets both flags.
            viewModel.searchActive = true
            viewModel.searchVisible.value = true
            return true
          }

          override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
            viewModel.clearSearch(null)
            viewModel.searchActive = false
            viewModel.searchVisible.value = false
            return true
          }
        })
        val searchView = actionView as? SearchView ?: return
        // Int.MAX_VALUE lets the search field take the full toolbar width.
        searchView.setMaxWidth(Int.MAX_VALUE)
        searchView.setOnQueryTextListener(
          SearchQueryListener(
            view = searchView,
            fragment = this@ProjectListFragment
          )
        )

        // The overlay is shown only while the search field has focus, so it appears during typing
        // and hides once focus is cleared.
        searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
          binding!!.projectListSearchOverlay.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }
      }
    }

    // The listener returns true for every event, so the visible overlay absorbs touches that would
    // otherwise reach the list below it.
    binding!!.projectListSearchOverlay.setOnTouchListener(NoOpTouchListener.INSTANCE)
    binding!!.run {
      projectListTvEmpty.setText(
        if (viewModel.sourceType == 1) {
          R.string.local_empty_message
        } else {
          R.string.cloud_empty_message
        }
      )
    }

    binding!!.projectListSwipeRefreshLayout.run {
      // Pull to refresh is enabled only for cloud lists.
      isEnabled = viewModel.sourceType == 0
      if (isEnabled.not()) {
        setDistanceToTriggerSync(9999999)
      }
      setOnRefreshListener {
        // A refresh is launched only when refreshing is not already true; a null value counts as
        // not refreshing.
        if (viewModel.refreshing.value != true) {
          viewModel.viewModelScope.launch { viewModel.refreshProjects() }
        }
      }
    }

    viewModel.eventManager.state.observe(viewLifecycleOwner, LoadStateObserver(this))
    viewModel.projectsLiveData.observe(viewLifecycleOwner, ProjectListObserver(this))
    viewModel.refreshing.observe(viewLifecycleOwner, RefreshObserver(this))
    viewModel.loginStatus
      .observe(viewLifecycleOwner, LoginStateObserver(this))
    // uploadProgress gets a progress observer for local lists and a status observer for cloud
    // lists; for any other sourceType it is not observed.
    if (viewModel.sourceType == 1) {
      viewModel.uploadProgress.observe(viewLifecycleOwner, ProcessingProgressObserver(this))
    }
    if (viewModel.sourceType == 0) {
      viewModel.uploadProgress.observe(viewLifecycleOwner, ProcessingStatusObserver(this))
    }
  }

  private class SearchQueryListener(
    private val view: SearchView,
    private val fragment: ProjectListFragment
  ) : SearchView.OnQueryTextListener {
    /**
     * On submit, the query is stored, an analytics event named by sourceType is sent, and focus is
     * cleared, which also hides the search overlay.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
      fragment.viewModel.searchQuery = query

      fragment.viewModel.searchKeyword.value = query
      val action = if (fragment.viewModel.sourceType == 1) {
        "Proj_Btn_Search"
      } else {
        "KC_Btn_Search"
      }
      EventBroadcaster.Companion.instance
        .dispatchEvent(action, null)
      view.clearFocus()
      return true
    }

    /**
     * Each keystroke updates both the stored query and the searchKeyword value, so the list can
     * react before the query is submitted.
     */
    override fun onQueryTextChange(query: String?): Boolean {
      fragment.viewModel.searchQuery = query
      fragment.viewModel.searchKeyword.value = query

      return true
    }
  }

  private class NoOpTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
      return true
    }

    companion object {
      /**
       * Holds no state, so a single shared instance serves every overlay.
       */
      val INSTANCE: NoOpTouchListener = NoOpTouchListener()
    }
  }
}
