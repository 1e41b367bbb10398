/*
 * Builds the home screen: a horizontal template strip, the most recent local project card,
 * settings, view-all and special-plan buttons, and an optional rate-us dialog. HomeViewModel
 * supplies subscription, project, preference and cloud state. Clicks either navigate through the
 * NavController or open dialogs. Observers registered at the end of onViewCreated redraw the
 * title, project card, upload progress and plan icons. The binding exists only between
 * onCreateView and onDestroyView, and the two project-card listener classes read the recent
 * project from this fragment's view model when clicked.
 */
package com.briribex.android.velderex.screen.home

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.databinding.FragmentHomeBinding
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.iap.IapC365Fragment
import com.briribex.android.velderex.screen.iap.IapCampaignFragment
import com.briribex.android.velderex.screen.iap.PromoType
import app.anim.SpacingItemDecoration
import app.dialog.AppHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.util.navigateTo
import app.ui.util.navigateDialogSafely
import analytics2.EventBroadcaster
import app.home.observers.HomeTitleObserver
import app.home.observers.ProjectItemObserver
import app.home.observers.ProgressObserver
import app.home.observers.SpecialPlanObserver
import app.home.observers.GiftIconObserver
import com.briribex.android.velderex.screen.project.TemplateItemRecyclerViewAdapter

class HomeFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no view hierarchy
     * after its view is destroyed.
     */
    var binding: FragmentHomeBinding? = null
    val viewModel by viewModel<HomeViewModel>()
    /**
     * Registered as a property because activity-result launchers must be registered before the
     * fragment starts; the project card launches it for the storage-read permission.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // On grant, the recent project is stored as selected in the repository before
            // navigating, so the selection is in place when the editor destination opens; with no
            // recent project nothing happens.
            viewModel.recentProject?.let { item ->
                WovProjectRepository.setSelectedProjectId(item.id)
                findNavController().navigateTo(ActionOnlyNavDirections(R.id.action_main_to_project_editor)
                )
            }
        } else {
            // On denial only a rationale message is shown; its OK button just dismisses it, and
            // the request is not repeated.
            AlertDialog.Builder(requireContext()).run {
                setMessage(R.string.permission_rationale_media)
                setNegativeButton(R.string.ok) { _, _ -> }
                show()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, container, false).apply {
            FragmentHomeBinding.bind(this).also {
                binding = it
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        // Setup template RecyclerView
        binding.homeRvTemplates.apply {
            addItemDecoration(SpacingItemDecoration(0, resources.getDimensionPixelSize(R.dimen.xl_space)))
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Template "1" is filtered out. Each selection either goes to the promo dialog or logs
            // an event and opens a new outline for that template.
            adapter = TemplateItemRecyclerViewAdapter(
                Config.templates.filter { it.id != "1" },
                object : TemplateItemRecyclerViewAdapter.TemplateSelectListener {
                    override fun onTemplateSelected(templateID: String) {
                        // Free users with three or more projects get the unlimited-projects promo
                        // instead. With a count of 3, the promo shows and the method returns
                        // before any event or navigation; a count of 2 goes on to the outline
                        // screen.
                        if (viewModel.subscriptionManager.isSubscribed().not() && viewModel.projectRepository.getProjectCount() >= 3) {
                            findNavController().navigateDialogSafely(
                                R.id.promo_popup_dialog_in_main,
                                Bundle().apply { putString("promoType", PromoType.UNLIMITED_PRJ.name) }
                            )
                            return
                        }

                        val eventName = when(templateID) {
                            "2" -> "NewProj_Crt_Outline_Unboxing"
                            "3" -> "NewProj_Crt_Outline_Tutorial"
                            "4" -> "NewProj_Crt_Outline_ProductReview"
                            "5" -> "NewProj_Crt_Outline_TalentAcquisition"
                            "6" -> "NewProj_Crt_Outline_VideoAds"
                            "7" -> "NewProj_Crt_Outline_Vlogger"
                            "8" -> "NewProj_Crt_Outline_VideoResume"
                            else -> ""
                        }
                        EventBroadcaster.instance.dispatchEvent(eventName, null)

                        findNavController().navigateTo(HomeFragmentDirections.actionMainToNewOutline("", templateID, -1)
                        )
                    }
                },
                R.layout.view_item_template_home,
                true
            )
        }

        // Setup viewAllBtn
        binding.homeBtnViewAllPrj.setOnClickListener {
            findNavController().navigateTo(HomeFragmentDirections.actionMainToViewAll())
        }

        // Set title text color
        binding.homeTvTitleMyProject.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml("<font color='#FFFFFF'>Write-on</font> <font color='#33CCFF'>Video</font>", Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml("<font color='#FFFFFF'>Write-on</font> <font color='#33CCFF'>Video</font>")
        }

        // Setup configBt
        binding.homeIvSettings.setOnClickListener {
            findNavController().navigateTo(HomeFragmentDirections.actionMainToSettings())
        }

        // Setup specialPlanBt
        binding.homeIvSpecialPlan.setOnClickListener {
            // The campaign flag is read at click time, so the button follows the current campaign
            // state rather than the state at setup.
            if (viewModel.isCampaignActive.value)
                childFragmentManager.run {
                    // The tag lookup keeps repeated taps from stacking several campaign dialogs,
                    // and the analytics event is sent only when a new one is actually shown.
                    if (findFragmentByTag("tagCampaignFragment") == null) {
                        EventBroadcaster.instance.dispatchEvent("promotion_popup", null)
                        IapCampaignFragment().show(this, "tagCampaignFragment")
                    }
                }
            else
                IapC365Fragment.show(childFragmentManager, "Header")
        }

        // Setup recentLocalProject
        binding.homeRecentLocalProject.run {
            // The more and sync listeners get the card, this fragment and the root view so they
            // can show snackbars and dialogs from outside the fragment.
            actionMore = ProjectMoreClickListener(this, this@HomeFragment, view)
            actionSync = ProjectSyncClickListener(this, this@HomeFragment, view)
            actionStopSync = View.OnClickListener {
                viewModel.recentProject?.let {
                    // The full project is looked up again by the recent project's id before the
                    // cloud file manager is asked to stop its upload.
                    viewModel.cloudFileManager.stopUploadProject(viewModel.projectRepository.getProject(it.id))
                }
            }
            setOnClickListener {
                // Opening the card is gated on the storage-read permission; the launcher's
                // callback performs the actual navigation.
                permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }

        // Rate流程
        // 需要有匯出成功過一次，進首頁才彈評分
        var shouldShowRate = false
        // The export-based prompt is checked first, and the three-project prompt is consulted only
        // when the export prompt did not apply, so at most one rate dialog shows. For example,
        // with no successful exports, four projects and needRate3PrjPopupInHome() true, only the
        // second branch sets the flag.
        if (viewModel.prefRepository.rateExportSuccessNumber.value > 0 && viewModel.needRateExportPopupInHome()) {
            shouldShowRate = true
        }
        if (!shouldShowRate) {
            if (viewModel.projectRepository.getProjectCount() >= 3 && viewModel.needRate3PrjPopupInHome()) {
                shouldShowRate = true
            }
        }
        if (shouldShowRate) {
            // 彈評分popup
            AppHelper.showRateUsDialog(context, view)
        }

        // Observe view model changes
        viewModel.projectCount.observe(viewLifecycleOwner, HomeTitleObserver(this))
        // Observers are tied to viewLifecycleOwner, so they stop with the view and are added again
        // each time the view is recreated.
        viewModel.homeState.observe(viewLifecycleOwner, ProjectItemObserver(this))
        viewModel.uploadProgress.observe(viewLifecycleOwner, ProgressObserver(this))
        // isPurchased and isCampaignActive are flows, so asLiveData converts them to use the same
        // lifecycle-bound observation.
        viewModel.isPurchased.asLiveData().observe(viewLifecycleOwner, SpecialPlanObserver(this))
        viewModel.isCampaignActive.asLiveData().observe(viewLifecycleOwner, GiftIconObserver(this))
    }

}
