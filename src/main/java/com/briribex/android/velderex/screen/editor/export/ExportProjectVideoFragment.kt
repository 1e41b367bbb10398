/*
 * Runs the screen for exporting a project to video: it builds the resolution and frame-rate
 * pickers, starts the export through the view model, shows a native preview, and offers save-as
 * and share targets, one of them a YouTube upload. The view model's LiveData feeds observer
 * classes that are each given this fragment, so they reach back into its public members such as
 * previewView, playHandler, lastPreviewTime, startPreview and showExportResult. refreshPreview
 * creates the preview view and its handler thread, and closeExport tears them down and closes the
 * loaded project. The YouTube flow checks, in order, Play services, a chosen account and the
 * network, and only then shows the upload form.
 */
package com.briribex.android.velderex.screen.editor.export

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.iap.PromoType
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import com.briribex.videosdk.edit.view.VideoPrieviewView
import app.export.ExportFramerateObserver
import app.export.ExportProgressObserver
import app.export.ExportProjectVideoFragmentArgs
import app.export.ExportResolutionObserver
import app.export.ExportStateObserver
import app.export.OutputFormatAdapter
import app.export.PreviewProgressTask
import app.export.PreviewRatioObserver
import app.export.WatermarkVisibilityObserver
import app.ui.util.navigateDialogSafely
import app.ui.util.navigateTo
import app.anim.FunctionAdapter
import app.dialog.AppHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import analytics2.EventBroadcaster
import com.briribex.android.velderex.databinding.FragmentExportProjectVideoBinding
import logger.Logger2
import kotlin.math.roundToInt

class ExportProjectVideoFragment : Fragment() {

    companion object {
        /**
         * Closes the share menu, when a share target turned out to be missing.
         */
        fun dismissShareMenu(fragment: ExportProjectVideoFragment) {
            // binding is lateinit, so calling this before onCreateView has run throws instead of
            // hiding anything; it undoes the VISIBLE set by showExportResult.
            fragment.binding.container.visibility = View.GONE
        }
    }

    /**
     * The Koin lambda runs lazily on first access and reads projectId and projectName from the
     * navigation arguments; requireArguments throws if the fragment was created without arguments.
     */
    val viewModel: ExportProjectVideoViewModel by viewModel {
        parametersOf(
            ExportProjectVideoFragmentArgs.fromBundle(requireArguments()).projectId,
            ExportProjectVideoFragmentArgs.fromBundle(requireArguments()).projectName
        )
    }

    /**
     * Scoped to the nav_project_editor graph, so every destination in that graph shares this
     * instance; here only its ratioLiveData is observed.
     */
    private val projectSharedViewModel: ProjectSharedViewModel by navGraphViewModels(R.id.nav_project_editor)

    lateinit var binding: FragmentExportProjectVideoBinding

    /**
     * Null until refreshPreview runs and null again after closeExport; left public so the observer
     * and task classes built with this fragment can use it.
     */
    var previewView: VideoPrieviewView? = null
    private var playThread: HandlerThread? = null
    /**
     * Bound to playThread's looper, so work posted here runs off the main thread.
     */
    var playHandler: Handler? = null

    /** When the preview was last started, and whether a retry of PreviewProgressTask is queued. */
    var lastPreviewTime = 0L
    var previewScheduled = false

    // Retry the upload once the user granted access.
    val authLauncher = registerForActivityResult(ResultOkContract()) { ok ->
        if (ok) {
            // startYoutubeShare runs all its checks again from the start rather than resuming
            // midway.
            startYoutubeShare()
        }
    }

    private val youtubeAccountLauncher = registerForActivityResult(AuthAccountContract()) { accountName ->
        if (accountName != null) {
            // With the account set, the restarted flow gets past the account check and moves on to
            // the network check.
            viewModel.credential?.setSelectedAccountName(accountName)
            startYoutubeShare()
        }
    }

    private val accountPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            viewModel.credential?.newChooseAccountIntent()?.let { intent ->
                youtubeAccountLauncher.launch(intent)
                // Returning skips the dialog below, so the rationale shows only when permission is
                // denied or no chooser intent is available.
                return@registerForActivityResult
            }
        }
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.permission_rationale_account)
            .setNegativeButton(R.string.ok) { _, _ -> }
            .show()
    }

    /**
     * A null uri means the picker was cancelled, and nothing is saved.
     */
    private val saveDestinationLauncher = registerForActivityResult(CreateVideoDocumentContract()) { uri ->
        if (uri != null) {
            viewModel.saveToPickedDestination(uri)
        }
    }

    val noOpCallbacks = NoOpVideoPreviewCallbacks()

    /**
     * Stores the picked resolution (type 1) or frame rate (type 2).
     */
    private val resolutionFrameListener = object : OutputFormatAdapter.OnFormatSelectedListener {

        override fun onFormatSelected(pos: Int, format: Int) {

            // The type value comes from the adapter: 1 for the resolution list and 2 for the
            // frame-rate list (see the adapters built in onViewCreated); any other value is
            // ignored. pos indexes Config.resolutionPresets or Config.frameRates, because each
            // list is mapped in that order.
            when (format) {

                1 -> {
                    viewModel.resolutionIndex = pos
                }
                2 -> {
                    viewModel.fpsIndex = pos
                }
            }
        }
    }

    /**
     * Launches the save dialog for the exported file.
     */
    fun launchSaveAs() {
        // Nothing launches until an export has set its file. That file's name becomes the
        // suggested file title.
        viewModel.exportFile?.name?.let { name ->
            saveDestinationLauncher.launch(name)
        }
    }

    /**
     * Creates the play thread and the preview view when they don't exist yet.
     */
    fun refreshPreview() {
        // Both checks make repeated calls cheap: the thread and the view are created only once
        // until closeExport resets them.
        if (playThread == null) {
            val thread = HandlerThread("PlayThreadExport")
            // The thread must be started before its looper is read; HandlerThread.getLooper
            // returns null for a thread that isn't alive.
            thread.start()
            playHandler = Handler(thread.looper)
            playThread = thread
        }
        if (previewView == null) {
            previewView = VideoPrieviewView(context).apply {
                // The view fills its parent; the constraints below pin its top and start edges to
                // the preview container.
                layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            previewView?.let { preview ->
                val params = preview.layoutParams as ConstraintLayout.LayoutParams
                params.topToTop = binding.exportVideoClPreview.id
                params.startToStart = binding.exportVideoClPreview.id
                preview.layoutParams = params
            }
            // closeExport later detaches it again through removeAllViews on this container.
            binding.exportVideoClPreview.addView(previewView)
        }
    }

    fun startPreview() {
        // PreviewProgressTask is given this fragment; if the fragment is no longer attached,
        // activity is null and the task never runs.
        activity?.runOnUiThread(PreviewProgressTask(this))
    }

    /**
     * The export's result: the share targets, each through the app's own intents.
     */
    fun showExportResult() {
        binding.exportVideoRvApps.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Inside apply, this is the RecyclerView, so the click listener receives the list, the
            // fragment and the root view.
            adapter = FunctionAdapter(
                Config.shareTargets,
                ContextCompat.getColor(context, R.color.colorFontPrimary),
                ShareItemClickListener(this, this@ExportProjectVideoFragment, binding.root),
                null
            )
        }
        binding.container.visibility = View.VISIBLE
    }

    /**
     * upload video to youtube.
     */
    fun startYoutubeShare() {

        // The flow can be re-entered from activity-result callbacks, so it stops quietly if the
        // fragment has no context or no view.
        val context = context ?: return
        val view = view ?: return

        // Check if Google Play is installed or not.
        if (!AppHelper.isPlayServicesAvailable(context)) {
            AppHelper.showSnackbar(
                context,
                view,
                R.color.colorText,
                getString(R.string.app_not_installed, "Google Play")
            )

            return
        }

        // Request account permission.
        if (viewModel.credential?.selectedAccountName == null) {

            // The flow continues in accountPermissionLauncher, which opens the account chooser and
            // then calls this method again.
            accountPermissionLauncher.launch(Manifest.permission.GET_ACCOUNTS)
            return
        }

        // Check network status.
        var isConnected = false
        try {
            // The safe cast yields null instead of throwing, and a missing service or network both
            // count as offline.
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            isConnected = manager?.activeNetworkInfo?.isConnected ?: false
        } catch (e: Exception) {
            // Treated as no connection.
        }

        if (!isConnected) {

            // Show no connection toast.
            AppHelper.showSnackbar(
                context,
                view,
                R.color.colorText,
                R.string.no_connection
            )

            return
        }

        /**
         * Listen form result to start uploading youtube.
         */
        childFragmentManager.setFragmentResultListener("rcYoutubeForm", viewLifecycleOwner) { requestKey, bundle ->
            if (requestKey == "rcYoutubeForm") {
                // Upload starts only when title, description and tags are all present; a missing
                // privacy value reads as 0, the Bundle.getInt default.
                bundle.getString("keyFormTitle")?.let { title ->
                    bundle.getString("keyFormDes")?.let { des ->
                        bundle.getString("keyFormTag")?.let { tag ->
                            val privacy = bundle.getInt("keyFormPrivacy")

                            // Start youtube uploading logic.
                            viewModel.startYoutube(title, des, tag, privacy)
                        }
                    }
                }
            }
        }

        // show youtube form
        if (childFragmentManager.findFragmentByTag("uploadYoutubeFormFragmentTag") == null) {
            // The tag check keeps a second form from stacking when the flow is re-run while the
            // first is still showing; the form gets the same request key the listener above waits
            // on.
            UploadYoutubeFormFragment().apply {
                arguments = Bundle().apply {
                    putString("keyRequestCode", "rcYoutubeForm")
                }
            }.show(childFragmentManager, "uploadYoutubeFormFragmentTag")
        }
    }

    fun closeExport() {
        // The preview is stopped and its play config cleared before the reference is dropped, so
        // no frames are drawn after release.
        previewView?.stopPreview()
        previewView?.clearPlayConfig()
        previewView = null
        // quit discards messages still queued on the play handler, so pending preview work is
        // dropped, not run.
        playThread?.quit()
        playThread = null
        playHandler = null
        binding.exportVideoClPreview.removeAllViews()
        // The flag makes this safe to reach from the back button, the home button and
        // onDestroyView in turn; only the first call after a load closes the project.
        if (viewModel.isProjectLoaded) {
            Logger2.log("DEBUG PREVIEW closeProject")
            ProjectDataManager.closeProject()
            viewModel.isProjectLoaded = false
        }
    }


    //region ==================== Override Functions ====================
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The given inflater and container are not used; with a null root, the layout_ attributes
        // on the layout's root element aren't applied.
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_export_project_video, null, false)

        binding = FragmentExportProjectVideoBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        // Release runs while the binding still holds this view.
        closeExport()
        super.onDestroyView()
    }

    // Stop the preview when the fragment is paused.
    override fun onPause() {
        super.onPause()
        // Only playback stops; the view and thread stay, and onResume restarts the preview through
        // startPreview.
        previewView?.stopPreview()
    }

    override fun onResume() {
        super.onResume()
        // The preview is refreshed only after an export has set its file. The project ratio is
        // pushed into ProjectDataManager first, so the preview task renders at that ratio.
        if (viewModel.exportFile != null) {
            viewModel.wovPm.getProject(viewModel.projectId)?.let { project ->
                viewModel.wovPm.applyRatioToProjectDataManager(project.ratio)
            }
            startPreview()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.exportVideoToolbar.apply {
            setNavigationIcon(R.drawable.ic_nav_back)
            setNavigationOnClickListener {
                // Resources are released before navigating, because navigateUp destroys this view.
                closeExport()
                if (viewModel.exportAllowed) {
                    // The analytics event fires only when exportAllowed is set on the view model.
                    EventBroadcaster.instance.dispatchEvent("ExptSet_Btn_Result_Back", null)
                }
                findNavController().navigateUp()
            }
        }

        binding.exportVideoIvHome.setOnClickListener {

            // Same release as the toolbar back button, before leaving for the base destination.
            closeExport()

            if (viewModel.exportAllowed) {
                EventBroadcaster.instance.dispatchEvent("ExptSet_Btn_Result_Home", null)
            }

            // Navigate to base page.
            findNavController().navigateTo(ActionOnlyNavDirections(R.id.action_export_video_to_base))
        }

        // resolution
        binding.exportVideoResolution.apply {
            setOnClickListener {
                // The expand icon's selected state acts as the open flag, and the list's
                // visibility follows it on each click.
                binding.exportVideoResolutionIvExpand.isSelected = !binding.exportVideoResolutionIvExpand.isSelected
                binding.exportVideoRvResolution.visibility = if (binding.exportVideoResolutionIvExpand.isSelected) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        binding.exportVideoRvResolution.apply {

            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            val project = viewModel.wovPm.getProject(viewModel.projectId)

            val list = if (project != null) {
                Config.resolutionPresets.map {
                    val w: Int
                    val h: Int
                    // A ratio above 1 (landscape) keeps the preset as the height and widens;
                    // otherwise the preset is the width. For example, preset 720 at ratio 16/9
                    // gives 1280 x 720, and at ratio 0.5625 it gives 720 x 1280.
                    if (project.ratio > 1) {
                        val scaled = (it.resolution * project.ratio).roundToInt()
                        // An odd rounded size is bumped to the next even number, so 1281 becomes
                        // 1282, while 1280 stays 1280.
                        w = scaled + scaled % 2
                        h = it.resolution
                    } else {
                        val scaled = (it.resolution / project.ratio).roundToInt()
                        w = it.resolution
                        h = scaled + scaled % 2
                    }

                    ExportProjectVideoViewModel.ExportItem(it.titleRes, getString(it.desRes) + "\n" +
                            "$w x $h")
                }
            } else {
                // Without a saved project the list is empty, so no resolution can be picked.
                emptyList()
            }

            // Type 1 routes picks to the resolutionIndex branch of resolutionFrameListener.
            adapter = OutputFormatAdapter(list, 1, resolutionFrameListener)

            addItemDecoration(SpacedItemDecorationS(resources.getDimensionPixelSize(R.dimen.s_space)))
        }

        binding.exportVideoFramerate.apply {

            setOnClickListener {
                binding.exportVideoFrameIvExpand.isSelected = !binding.exportVideoFrameIvExpand.isSelected
                binding.exportVideoRvFramerate.visibility = if (binding.exportVideoFrameIvExpand.isSelected) View.VISIBLE else View.GONE
            }
        }

        binding.exportVideoRvFramerate.apply {

            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            // Frame-rate items have no title, only the rate as text; type 2 routes picks to
            // fpsIndex.
            adapter = OutputFormatAdapter(
                Config.frameRates.map { ExportProjectVideoViewModel.ExportItem(null, it.toString()) },
                2,
                resolutionFrameListener
            )

            addItemDecoration(SpacedItemDecorationT(resources.getDimensionPixelSize(R.dimen.s_space)))
        }

        binding.exportVideoTvExport.apply {
            setOnClickListener {
                // The click already runs on the UI thread, so runOnUiThread runs this at once;
                // both pickers collapse before export starts.
                activity?.runOnUiThread {
                    binding.exportVideoResolutionIvExpand.isSelected = false
                    binding.exportVideoRvResolution.visibility = View.GONE
                    binding.exportVideoFrameIvExpand.isSelected = false
                    binding.exportVideoRvFramerate.visibility = View.GONE
                }
                EventBroadcaster.instance.dispatchEvent("ExptSet_Btn_Export", null)
                // The export runs with the resolutionIndex and fpsIndex stored by
                // resolutionFrameListener.
                viewModel.export()
            }
        }

        binding.exportVideoSaveAs.setOnClickListener {
            launchSaveAs()
        }

        binding.exportVideoIvClear.setOnClickListener {
            // The watermark button opens the promo dialog and passes WATERMARK as its promo type.
            findNavController().navigateDialogSafely(R.id.promo_popup_dialog_in_project, Bundle().apply {
                putString("promoType", PromoType.WATERMARK.name)
            })
        }

        // The back handler gets this fragment and is tied to the view lifecycle, so it is removed
        // along with the view.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressed = InitObserversBackHandler(this))

        // Observe live data to handle export status.
        viewModel.resolutionLiveData.observe(viewLifecycleOwner, ExportResolutionObserver(this))

        // Each observer gets this fragment and is bound to viewLifecycleOwner, so none of them
        // fires after the view is destroyed.
        viewModel.fpsLiveData.observe(viewLifecycleOwner, ExportFramerateObserver(this))

        //region Observe export progress live data.
        viewModel.progressLiveData.observe(viewLifecycleOwner, ExportProgressObserver(this))
        //endregion

        //region Observe export state live data to handle ui state directly (Send action here!).
        viewModel.eventManager.state.observe(viewLifecycleOwner, ExportStateObserver(this))
        //endregion

        viewModel.purchasedState.asLiveData().observe(viewLifecycleOwner, WatermarkVisibilityObserver(this))

        // Observe project ratio live data to get current project ratio and set frame to WovVideoPreview.
        projectSharedViewModel.ratioLiveData.observe(viewLifecycleOwner, PreviewRatioObserver(this))

        //region Start ProjectDataManager preview init process and draw frame to WovVideoPreview.
        viewModel.loadProjectToSdkPreview()
        //endregion
    }

    //endregion
}
