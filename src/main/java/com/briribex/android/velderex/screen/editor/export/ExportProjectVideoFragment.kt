package com.briribex.android.velderex.screen.editor.export

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cj.Logg
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.iap.PromoType
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import com.briribex.videosdk.edit.view.VideoPrieviewView
import app.export.ExportProjectVideoFragmentArgs
import app.export.OutputFormatAdapter
import app.export.PreviewUpdateTask
import app.ui.util.navigateTo
import app.ui.util.navigateWithArg
import app.anim.AppListAdapter
import app.dialog.AppHelper
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import analytics2.Analytics
import ug.ExportVideoBinding
import kotlin.math.roundToInt

class ExportProjectVideoFragment : Fragment() {

    /**
     * requireArguments throws if the fragment was created without navigation args.
     */
    private val viewModel: ExportProjectVideoViewModel by viewModel {
        parametersOf(
            ExportProjectVideoFragmentArgs.fromBundle(requireArguments()).projectId,
            ExportProjectVideoFragmentArgs.fromBundle(requireArguments()).projectName
        )
    }

    /**
     * This ViewModel is scoped to the nav_project_editor graph, so it is shared with the other
     * screens in that graph.
     */
    private val projectSharedViewModel: ProjectSharedViewModel by navGraphViewModels(R.id.nav_project_editor)

    private var binding: ExportVideoBinding? = null

    private var videoPreview: VideoPrieviewView? = null
    private var playThread: HandlerThread? = null
    private var playHandler: Handler? = null
    private var lastTimeMs = 0L
    private var isPlaying = false

    // Retry the upload once the user granted access.
    private val youtubeAuthLauncher = registerForActivityResult(ResultOkContract()) { ok ->
        if (ok) {
            startYoutubeUpload()
        }
    }

    private val youtubeAccountLauncher = registerForActivityResult(AuthAccountContract()) { accountName ->
        if (accountName != null) {
            // The chosen account is stored on the credential before retrying. Otherwise the retry
            // would request the account permission again.
            viewModel.credential?.setSelectedAccountName(accountName)
            startYoutubeUpload()
        }
    }

    private val accountPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            // The account chooser opens only if permission was granted and a credential supplied
            // an intent. In every other case, including a granted permission with no credential,
            // the rationale dialog is shown.
            viewModel.credential?.newChooseAccountIntent()?.let { intent ->
                youtubeAccountLauncher.launch(intent)
                return@registerForActivityResult
            }
        }
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.permission_rationale_account)
            .setNegativeButton(R.string.ok) { _, _ -> }
            .show()
    }

    private val saveDestinationLauncher = registerForActivityResult(CreateVideoDocumentContract()) { uri ->
        if (uri != null) {
            viewModel.saveToPickedDestination(uri)
        }
    }

    private val noOpCallbacks = NoOpVideoPreviewCallbacks()

    /**
     * Stores the picked resolution (type 1) or frame rate (type 2).
     */
    private val resolutionFrameListener = object : OutputFormatAdapter.OnFormatSelectedListener {

        override fun onFormatSelected(pos: Int, format: Int) {

            // The format code matches the second argument given to each OutputFormatAdapter: 1 for
            // resolution, 2 for frame rate. Any other code is ignored.
            when (format) {

                1 -> {
                    viewModel.selectedResolusion = pos
                    viewModel.resolutionIndexLiveData.value = pos
                }
                2 -> {
                    viewModel.selectedFrameRate = pos
                    viewModel.frameRateIndexLiveData.value = pos

                }
            }
        }
    }

    /**
     * Launches the save dialog for the exported file.
     */
    fun launchSaveAs() {
        // Nothing launches until an export has set a media URI with a name. That name becomes the
        // suggested file title.
        viewModel.mediaUri?.name?.let { name ->
            saveDestinationLauncher.launch(name)
        }
    }

    /**
     * Creates the play thread and the preview view when they don't exist yet.
     */
    fun setupPreviewView() {
        // The play thread is created once. playHandler posts to its looper until release quits the
        // thread and clears both fields.
        if (playThread == null) {
            val thread = HandlerThread("PlayThreadExport")
            thread.start()
            playHandler = Handler(thread.looper)
            playThread = thread
        }
        // The preview view is created and added to the preview container only once, so this must
        // run while the binding is set.
        if (videoPreview == null) {
            videoPreview = VideoPrieviewView(context).apply {
                layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            videoPreview?.let { preview ->
                val params = preview.layoutParams as ConstraintLayout.LayoutParams
                params.s = binding!!.exportVideoClPreview.id
                params.h = binding!!.exportVideoClPreview.id
                preview.layoutParams = params
            }
            binding!!.exportVideoClPreview.addView(videoPreview)
        }
    }

    fun postPreviewUpdate() {
        activity?.runOnUiThread(PreviewUpdateTask(this))
    }

    /**
     * upload video to youtube.
     */
    private fun startYoutubeUpload() {

        // Nothing happens once the fragment has lost its context or view.
        val context = context ?: return
        val view = view ?: return

        // Check if Google Play is installed or not.
        if (!AppHelper.isGooglePlayInstalled(context)) {
            AppHelper.showToast(
                context,
                view,
                R.color.colorText,
                getString(R.string.app_not_installed, "Google Play")
            )

            return
        }

        // Request account permission.
        if (viewModel.credential?.selectedAccountName == null) {

            accountPermissionLauncher.launch(Manifest.permission.GET_ACCOUNTS)
            return
        }

        // Check network status.
        var isConnected = false
        // Any exception while reading connectivity is treated as offline, so the upload is not
        // attempted.
        try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            isConnected = manager?.activeNetworkInfo?.isConnected ?: false
        } catch (e: Exception) {
            // Treated as no connection.
        }

        if (!isConnected) {

            // Show no connection toast.
            AppHelper.showToast(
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
                // The upload starts only when title, description and tag are all present in the
                // result bundle.
                bundle.getString("keyFormTitle")?.let { title ->
                    bundle.getString("keyFormDes")?.let { des ->
                        bundle.getString("keyFormTag")?.let { tag ->
                            bundle.getInt("keyFormPrivacy")

                            // Start youtube uploading logic.
                            viewModel.startYoutube(title, des, tag)
                        }
                    }
                }
            }
        }

        // show youtube form
        if (childFragmentManager.findFragmentByTag("uploadYoutubeFormFragmentTag") == null) {
            UploadYoutubeFormFragment().apply {
                arguments = Bundle().apply {
                    putString("keyRequestCode", "rcYoutubeForm")
                }
            }.show(childFragmentManager, "uploadYoutubeFormFragmentTag")
        }
    }

    private fun stopPreviewAndRelease() {
        videoPreview?.stopPreview()
        videoPreview?.clearPlayConfig()
        playThread?.quit()
        playThread = null
        playHandler = null
        // This needs the binding, so it must run while the view still exists.
        binding!!.exportVideoClPreview.removeAllViews()
        // The project is closed only once. The flag is cleared so a later call, such as
        // onDestroyView after a toolbar or home tap, skips it.
        if (viewModel.projectOpened) {
            Logg.d("DEBUG PREVIEW closeProject")
            ProjectDataManager.closeProject()
            viewModel.projectOpened = false
        }
    }


    //region ==================== Override Functions ====================
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_export_project_video, null, false)

        binding = ExportVideoBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        // Release runs before the binding is cleared because stopPreviewAndRelease dereferences
        // it.
        stopPreviewAndRelease()
        super.onDestroyView()

        binding = null
    }

    // Stop the preview when the fragment is paused.
    override fun onPause() {
        super.onPause()
        videoPreview?.stopPreview()
    }

    override fun onResume() {
        super.onResume()
        // The preview is refreshed only after an export has produced a media URI. The project
        // ratio is pushed into ProjectDataManager first, so the update task renders at that ratio.
        if (viewModel.mediaUri != null) {
            viewModel.projectRepository.getProject(viewModel.projectId)?.let { project ->
                viewModel.projectRepository.applyRatioToProjectDataManager(project.ratio)
            }
            activity?.runOnUiThread(PreviewUpdateTask(this))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.exportVideoToolbar.apply {
            setNavigationIcon(R.drawable.ic_nav_back)
            setNavigationOnClickListener {
                stopPreviewAndRelease()
                // The result-back event is logged only after a successful export on this screen.
                if (viewModel.isJustSavedUI) {
                    Analytics.instance.event("ExptSet_Btn_Result_Back", null)
                }
                findNavController().navigateUp()
            }
        }

        binding!!.exportVideoIvHome.setOnClickListener {

            stopPreviewAndRelease()

            // "Is just saved UI" state indicator.
            if (viewModel.isJustSavedUI) {
                Analytics.instance.event("ExptSet_Btn_Result_Home", null)
            }

            // Reset "Is just saved UI" state indicator before leaving this view.
            projectSharedViewModel.resetIsJustSavedUI()

            // Navigate to base page.
            findNavController().navigateTo(ActionOnlyNavDirections(R.id.action_export_video_to_base))
        }

        // resolution
        binding!!.exportVideoResolution.apply {
            setOnClickListener {
                binding!!.exportVideoResolutionIvExpand.isSelected = !binding!!.exportVideoResolutionIvExpand.isSelected
                binding!!.exportVideoRvResolution.visibility = if (binding!!.exportVideoResolutionIvExpand.isSelected) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        binding!!.exportVideoRvResolution.apply {

            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            val project = viewModel.projectRepository.getProject(viewModel.projectId)

            val list = if (project != null) {
                Config.EXPORT_RESOLUTIONS.map {
                    val w: Int
                    val h: Int
                    // Landscape projects keep the preset as height and scale the width; others
                    // keep it as width and scale the height by 1/ratio. An odd result is rounded
                    // up to even. With ratio 16/9 and preset 480, 480 × 1.778 = 853.3, rounds to
                    // 853, then becomes 854, so the label reads "854 x 480". Ratio 1 gives a
                    // square of the preset.
                    if (project.ratio > 1) {
                        val scaled = (it.resolution * project.ratio).roundToInt()
                        w = scaled + scaled % 2
                        h = it.resolution
                    } else {
                        val scaled = (it.resolution / project.ratio).roundToInt()
                        w = it.resolution
                        h = scaled + scaled % 2
                    }

                    ExportProjectVideoViewModel.ExportItem(it.icon, viewModel.context.getString(it.label) + "\n" +
                            "$w x $h")
                }
            } else {
                // Without a stored project the resolution row stays empty, so no resolution index
                // can be picked from it.
                emptyList()
            }

            adapter = OutputFormatAdapter(list, 1, resolutionFrameListener)

            val space = resources.getDimensionPixelSize(R.dimen.s_space)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Spacing is added only after each item, not before.
                    outRect.right = space
                }
            })
        }

        binding!!.exportVideoFramerate.apply {

            setOnClickListener {
                binding!!.exportVideoFrameIvExpand.isSelected = !binding!!.exportVideoFrameIvExpand.isSelected
                binding!!.exportVideoRvFramerate.visibility = if (binding!!.exportVideoFrameIvExpand.isSelected) View.VISIBLE else View.GONE
            }
        }

        binding!!.exportVideoRvFramerate.apply {

            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            adapter = OutputFormatAdapter(
                Config.FRAMERATES.map { ExportProjectVideoViewModel.ExportItem(null, it.toInt().toString()) },
                2,
                resolutionFrameListener
            )

            val space = resources.getDimensionPixelSize(R.dimen.s_space)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.right = space
                }
            })
        }

        binding!!.exportVideoRvApps.apply {

            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            adapter = AppListAdapter(Config.APPS, ContextCompat.getColor(context, R.color.colorFontPrimary), object : AppListAdapter.OnAppClickedListener {
                override fun onAppClicked(pos: Int) {

                    // Only position 0 (Youtube) has an action; other entries do nothing here.
                    when (pos) {
                        0 -> { // Youtube

                            startYoutubeUpload()
                        }
                    }
                }
            }, null)
        }

        binding!!.exportVideoTvExport.apply {
            setOnClickListener {
                activity?.runOnUiThread {
                    // Both pickers collapse before the export starts.
                    binding!!.exportVideoResolutionIvExpand.isSelected = false
                    binding!!.exportVideoRvResolution.visibility = View.GONE
                    binding!!.exportVideoFrameIvExpand.isSelected = false
                    binding!!.exportVideoRvFramerate.visibility = View.GONE
                }
                Analytics.instance.event("ExptSet_Btn_Export", null)
                viewModel.export()
            }
        }

        binding!!.exportVideoSaveAs.setOnClickListener {
            launchSaveAs()
        }

        binding!!.exportVideoIvClear.setOnClickListener {
            // Clearing the watermark opens the promo dialog for the WATERMARK type.
            findNavController().navigateWithArg(R.id.promo_popup_dialog_in_project, Bundle().apply {
                putString("promoType", PromoType.WATERMARK.name)
            })
        }


        // Custom onBackPressed callback.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {

            // Check export state to deal onBackPressed callback.
            // If exporting state is running now, show confirmation alert.
            if (viewModel.exportingState.value == true) {

                // Show confirmation alert.
                AlertDialog.Builder(requireContext())
                    .setCancelable(false)
                    .setMessage(R.string.export_interrupt_confirm)
                    .setNegativeButton(R.string.yes) { _, _ ->
                        viewModel.stopExport()
                        this@ExportProjectVideoFragment.findNavController().navigateUp()
                    }
                    .setPositiveButton(R.string.no) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create()
                    .show()
            } else {
                // Remove callback to avoid doing waste actions.
                this@addCallback.remove()

                // Pass an invoke of onBackPressed to back stack.
                activity?.onBackPressed()
            }
        }

        // Observe live data to handle export status.
        viewModel.resolutionIndexLiveData.observe(viewLifecycleOwner, ExportResolutionObserver())

        viewModel.frameRateIndexLiveData.observe(viewLifecycleOwner, ExportFramerateObserver())

        //region Observe export progress live data.
        viewModel.exportProgressLiveData.observe(viewLifecycleOwner, ExportProgressObserver())
        //endregion

        //region Observe export state live data to handle ui state directly (Send action here!).
        viewModel.exportStateImpl.currentState.observe(viewLifecycleOwner, ExportStateObserver())
        //endregion

        viewModel.watermarkVisibilityLiveData.asLiveData().observe(viewLifecycleOwner, WatermarkVisibilityObserver())

        // Observe project ratio live data to get current project ratio and set frame to WovVideoPreview.
        projectSharedViewModel.previewRatio.observe(viewLifecycleOwner, PreviewRatioObserver())

        //region Start ProjectDataManager preview init process and draw frame to WovVideoPreview.
        viewModel.loadProjectToSdkPreview()
        //endregion
    }

    //endregion

    //region ExportProjectVideoFragment layout states observer.
    inner class ExportStateObserver : Observer<ExportState?> {
        override fun onChanged(exportState: ExportState?) {

            // A null state is ignored.
            val e = exportState ?: return

            binding?.exportVideoProgressLoadingView?.apply {
                // The progress view shows in every state except NORMAL.
                visibility = when (e) {
                    ExportState.NORMAL -> View.GONE
                    ExportState.PREPAREING -> View.VISIBLE
                    ExportState.CANCELING -> View.VISIBLE
                    ExportState.INTERRUPTING -> View.VISIBLE
                }
            }

            binding?.exportVideoSimpleLoadingView?.apply {
                // The simple loading view shows only while canceling.
                visibility = when (e) {
                    ExportState.NORMAL -> View.GONE
                    ExportState.PREPAREING -> View.GONE
                    ExportState.INTERRUPTING -> View.GONE
                    ExportState.CANCELING -> View.VISIBLE
                }
            }

            binding?.exportVideoSaveAs?.apply {
                // Save-as is only usable in NORMAL. INVISIBLE keeps its space, so the layout does
                // not shift during export.
                visibility = when (e) {
                    ExportState.NORMAL -> View.VISIBLE
                    ExportState.PREPAREING -> View.INVISIBLE
                    ExportState.CANCELING -> View.INVISIBLE
                    ExportState.INTERRUPTING -> View.INVISIBLE
                }
            }

            binding?.exportVideoIvHome?.apply {
                // Home is disabled while an export is in any non-normal state.
                isEnabled = e == ExportState.NORMAL
            }

            when (e) {
                ExportState.PREPAREING -> {
                }

                ExportState.INTERRUPTING -> {
                    // Success tasks run in the fragment's lifecycleScope and are cancelled if the
                    // fragment is destroyed.
                    lifecycleScope.launch {
                        viewModel.userSuccessfullyExportTasks()
                    }
                }

                ExportState.NORMAL -> {

                    // Check that export results were successful or not.
                    if (!viewModel.exportSuccess()) {
                        AlertDialog.Builder(requireContext())
                            .setCancelable(true)
                            .setMessage(R.string.export_failed)
                            .setNegativeButton(R.string.ok) { _, _ ->
                            }
                            .create()
                            .show()
                        return
                    }

                    // Success bookkeeping runs only when the export left a media URI behind.
                    viewModel.mediaUri?.let {

                        // "Is just saved UI" state indicator.
                        viewModel.isJustSavedUI = true

                        val project = viewModel.projectRepository.getProject(viewModel.projectId)

                        Analytics.instance.event(Analytics.Event.EXPORT_ALL_SUCCESS, null)

                        Analytics.instance.dailyTrackProjectStep(5, project)

                        // Clear current project's size because just saved.
                        project?.size = 0L
                        viewModel.updateProjectSize()
                    }
                }

                ExportState.CANCELING -> {
                }
            }
        }
    }

    inner class WatermarkVisibilityObserver : Observer<Boolean?> {
        override fun onChanged(visibility: Boolean?) {
            binding?.exportVideoClWatermark?.apply {
                // Both null and false hide the watermark, and its space is kept.
                this.visibility = if (visibility == true) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    inner class ExportResolutionObserver : Observer<Int> {
        /**
         * The index comes from the same Config list the adapter was built from, so it stays within
         * range.
         */
        override fun onChanged(index: Int) {
            binding?.exportVideoResolutionTv?.apply {
                text = getString(Config.EXPORT_RESOLUTIONS[index].label)
            }
        }
    }

    inner class ExportFramerateObserver : Observer<Int> {
        /**
         * The index comes from the adapter built over Config.FRAMERATES, so it stays within range.
         */
        override fun onChanged(index: Int) {
            binding?.exportVideoFrameTv?.apply {
                text = getString(R.string.options_framerate, Config.FRAMERATES[index])
            }
        }
    }

    inner class ExportProgressObserver : Observer<Int?> {
        override fun onChanged(progress: Int?) {
            // A null progress hides the progress view and resets it to 0.
            progress?.let { p ->

                binding?.exportVideoProgressLoadingView?.apply {

                    visibility = View.VISIBLE

                    // Update progress view with current progress.
                    setProgress(p)
                }
            } ?: let {
                binding?.exportVideoProgressLoadingView?.apply {

                    visibility = View.GONE

                    // Clear progress.
                    setProgress(0)
                }
            }
        }
    }

    inner class PreviewRatioObserver : Observer<Float?> {
        override fun onChanged(ratio: Float?) {
            // A null ratio leaves the preview unchanged. The observer is bound to the view
            // lifecycle, so the binding is set here.
            ratio ?: return

            // Change the ratio of WovVideoPreview.
            binding!!.exportVideoClPreview.applyRatio(ratio)
        }
    }
    //endregion

    inner class ResultOkContract : ActivityResultContract<Intent, Boolean>() {

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            // Only RESULT_OK counts as success. A cancel or any other code gives false, and the
            // upload is not retried.
            return resultCode == Activity.RESULT_OK
        }

        override fun createIntent(context: Context, input: Intent): Intent {
            return input
        }
    }

    inner class AuthAccountContract : ActivityResultContract<Intent, String?>() {
        override fun createIntent(context: Context, input: Intent): Intent {
            return input
        }

        override fun parseResult(resultCode: Int, intent: Intent?): String? {
            // This returns null on cancel or when no account name extra came back, so nothing is
            // selected.
            if (resultCode == Activity.RESULT_OK)
                return intent?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
            return null
        }
    }

    inner class CreateVideoDocumentContract : ActivityResultContract<String, Uri?>() {

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            if (resultCode == Activity.RESULT_OK)
                return intent?.data
            return null
        }

        override fun createIntent(context: Context, input: String): Intent {
            // The user picks where to create an mp4 document. The returned URI goes to
            // saveToPickedDestination, and a cancelled picker yields null and does nothing.
            return Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "video/mp4"
                putExtra(Intent.EXTRA_TITLE, input)
            }
        }
    }

}
