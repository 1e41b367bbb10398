/*
 * Drives the project editor screen by binding its layout, connecting the tool rows, timeline and
 * buttons to listener objects, and observing the shared view model so the UI follows project
 * state. Clicks on tool rows become analytics events plus either an edit-mode change on the view
 * model or a navigation to a dialog or import screen. Video preview is a VideoPrieviewView added
 * at runtime, with a dedicated HandlerThread whose presence marks the preview as built. The
 * binding exists only between onCreateView and onDestroyView, and releasePreview must run while it
 * is still set. Export to video releases the preview and closes the project before it navigates
 * away.
 */
package com.briribex.android.velderex.screen.editor

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.navGraphViewModels
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.screen.account.WovSignUpActivity
import com.briribex.android.velderex.screen.iap.PromoType
import com.briribex.android.velderex.screen.widget.PodImageView
import com.briribex.android.velderex.screen.widget.StickerBoxView
import com.briribex.android.velderex.screen.widget.TextBoxView
import com.briribex.android.velderex.utils.FileUtils
import com.briribex.videosdk.edit.view.VideoPrieviewView
import analytics2.EventBroadcaster
import com.briribex.android.velderex.databinding.ProjectEditorBinding
import com.briribex.android.velderex.model.function.SimpleFunction
import app.dialog.AppHelper
import app.ui.util.navigateDialogSafely
import app.ui.util.navigateTo
import app.text.endsWithAny
import app.anim.CenterSnapHelper
import app.anim.FunctionAdapter
import app.anim.OptionPopupWindow
import logger.Logger2
import com.briribex.util.ViewUtils.setThrottledOnClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pod.PodItem
import java.util.Locale

/**
 * State is split by lifetime: binding, previewView and the play thread belong to one view
 * instance, while podAdapter, pageSnapHelper and the result launchers live as long as the
 * fragment.
 */
class ProjectEditorFragment : Fragment() {
    /**
     * Builds the preview once per play thread. It returns early when the view is gone (binding
     * null) or a play thread already exists. Otherwise it adds a full-size VideoPrieviewView
     * to editProjectMainViewPreview, starts a dedicated HandlerThread and registers the preview callback.
     */
    fun setupPreview() {
        (binding?.editProjectMainViewPreview ?: return).also {
            // A non-null playThread means the preview is already set up, and a second
            // VideoPrieviewView would be stacked in the container. releasePreview nulls it, so
            // the next call rebuilds.
            if (playThread != null) return@also
            // The new view replaces any earlier previewView reference; releasePreview has already
            // removed the old one from the container.
            previewView = VideoPrieviewView(context).apply {
                layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            }.also { v ->
                v.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    // updateLayoutParams reads the params set in apply, edits them and assigns
                    // them back, so these constraints are added to the full-size params.
                    topToTop = binding!!.editProjectMainViewPreview.id
                    startToStart = binding!!.editProjectMainViewPreview.id
                }
            }
            binding!!.editProjectMainViewPreview.addView(previewView)

            Logger2.log("DEBUG PREVIEW playThread == null")
            // The thread is started before its looper is read, because HandlerThread has no looper
            // until it runs. The timestamp gives each rebuilt thread a distinct name.
            val handlerThread = HandlerThread("PlayThread_${System.currentTimeMillis()}").also { it.start() }
            playHandler = Handler(handlerThread.looper)
            // playThread is assigned last; it is the flag that the early return in setupPreview
            // checks.
            playThread = handlerThread

            Logger2.log("DEBUG PREVIEW initPlayCallback")
            // The callback is registered statically with a reference to this fragment.
            VideoPrieviewView.init(PreviewVideoCallback(this))
        }
    }

    /**
     * Each of these three helpers posts its task to the UI thread and does nothing when the
     * fragment has no activity.
     */
    fun refreshPreviewOnUi() {
        activity?.runOnUiThread(SeekAccurateRunnable(this))
    }

    fun resetPreviewOnUi() {
        activity?.runOnUiThread(PreviewPlayTask(this))
    }

    fun hidePreviewOnUi() {
        activity?.runOnUiThread(StopPreviewTask(this))
    }


    /**
     * Scoped to the nav_project_editor graph, so the same model instance is shared with the
     * dialogs in that graph and survives this fragment's view being rebuilt.
     */
    val viewModel: ProjectSharedViewModel by navGraphViewModels(R.id.nav_project_editor)
    val sharedViewModel get() = viewModel

    /**
     * Set in onCreateView and cleared in onDestroyView; the many binding!! calls assume the view
     * exists when they run.
     */
    var binding: ProjectEditorBinding? = null

    /**
     * Registered in a property initializer, so the registration happens while the fragment is
     * being created, before it is started. mediaPickerLauncher is declared later but only read
     * when this callback runs, by which time it is initialized.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            //拿到权限，启动Media选择器
            mediaPickerLauncher.launch("*/*")
        } else {
            // A denied permission shows only a dismissible rationale; the picker is not opened.
            AlertDialog.Builder(requireContext())
                    .setMessage(R.string.permission_rationale_media)
                    .setNegativeButton(R.string.ok, DismissClickListener)
                    .show()
        }
    }

    /**
     * Receives the document the user picked for the current scene; a null uri means the picker was
     * cancelled.
     */
    val mediaPickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        val context = context ?: return@registerForActivityResult
        if (uri == null) {
            return@registerForActivityResult
        }

        // Display name and size are read from the provider so the format check can work from a
        // file name instead of the uri.
        val cursor = context.contentResolver.query(uri, null, null, null, null)

        val displayName = cursor?.use { it.run {
            val displayNameIndex = getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = getColumnIndex(OpenableColumns.SIZE)
            moveToFirst()
            val name = getString(displayNameIndex)
            val size = getLong(sizeIndex)
            close()

            // A reported size of zero turns the name into null, so an empty file goes to the
            // unsupported snackbar even when its name looks like an image or video.
            if (size != 0L) name else null
        } }

        // Only names accepted by FileUtils as image or video are handed to the view model together
        // with the uri.
        if (displayName != null && (FileUtils.isImageFile(displayName, true) || FileUtils.isVideoFile(displayName))) {
            sharedViewModel.setPodContentUri(
                    displayName,
                    uri,
            )
        } else {
            AppHelper.helper.showSnackbar(context, view, R.color.colorText, R.string.file_format_not_supported)
        }
    }

    /**
     * Attached in onViewCreated and detached in onDestroyView; scrollToSelectedPod also uses it to
     * measure how far a timeline cell is from its snap point.
     */
    val pageSnapHelper = CenterSnapHelper()

    var previewView: VideoPrieviewView? = null

    var playThread: HandlerThread? = null
    var playHandler: Handler? = null
    var previewTimestamp = 0L
    var previewFlag = false

    /** A preview action waits for the surface or the 600 ms spacing; at most one is queued. */
    var isPreviewPending = false

    /** Play and seek report back through this; the editor needs nothing after them. */
    val previewCallback = NoOpPlaybackListener()

    /**
     * Shared by three FunctionAdapter rows, told apart by openArchiveType: 1000 is the main tool
     * row built from Config.editModeItems, 2000 the scene tool row built in updateEditingPanels,
     * and 3000 the import-source row.
     */
    val modeFunctionListener = FunctionAdapter.OnFunctionClickListener { position, modeFunction, openArchiveType ->
        pausePreviewIfPlaying()

        // Items that are not an EditMode stop here, before analytics, so even import-source items,
        // which are later chosen by position, must be EditMode values to be handled.
        val editMode = modeFunction as? EditMode ?: return@OnFunctionClickListener

        // Import sources are named by position, tool rows by edit mode; any pair not listed gives
        // null and no event is sent.
        val eventName = when (openArchiveType) {
            3000 -> when (position) {
                0 -> "PodTool_Imprt_Photos"
                1 -> "PodTool_Imprt_Camera"
                2 -> "PodTool_Imprt_KC"
                3 -> "PodTool_Imprt_Browse"
                else -> null
            }

            2000 -> when (editMode) {
                EditMode.POD_TRIM -> "PodTool_Btn_Trim"
                EditMode.POD_BACKGROUND -> "PodTool_Btn_Background"
                EditMode.POD_FILTER -> "PodTool_Btn_Filter"
                EditMode.POD_SPEED -> "PodTool_Btn_Speed"
                EditMode.POD_VOLUME -> "PodTool_Btn_Volume"
                else -> null
            }

            1000 -> when (editMode) {
                EditMode.OUTLINE -> "MainTool_Btn_Outline"
                EditMode.LAYER -> "MainTool_Btn_Layer"
                EditMode.LAYER_CAPTION -> "MainTool_Btn_Caption"
                EditMode.RATIO -> "MainTool_Btn_Ratio"
                EditMode.COMMENT -> "MainTool_Btn_Comment"
                EditMode.LAYER_TEXT -> "MainTool_Btn_Text"
                EditMode.LAYER_STICKER -> "MainTool_Btn_Sticker"
                EditMode.LAYER_MUSIC_IMPORT -> "MainTool_Btn_Music"
                EditMode.LAYER_RECORD -> "MainTool_Btn_Recording"
                else -> null
            }

            else -> null
        }

        eventName?.let {
            EventBroadcaster.instance.dispatchEvent(it, null)
        }


        // Navigation is chosen by the same code as the event name, so a click is counted and acted
        // on from one openArchiveType.
        when (openArchiveType) {
            1000 -> {
                when (editMode) {
                    EditMode.OUTLINE -> {
                        // The outline dialog gets the current project, an empty templateId and a
                        // focusIndex of -1.
                        val args = Bundle().apply {
                            putString("projectId", sharedViewModel.projectId)
                            putString("templateId", "")
                            putInt("focusIndex", -1)
                        }

                        findNavController().navigateDialogSafely(R.id.edit_outline_fragment, args)
                    }

                    EditMode.COMMENT -> {
                        // Comments need a logged-in cloud user; others get the COMMENT promo
                        // dialog and the edit mode stays unchanged. The value!! requires the user
                        // LiveData to have been set.
                        if (sharedViewModel.kdanCloudUser.value!!.isLoggedIn) {
                            sharedViewModel.setEditMode(editMode)
                        } else {
                            val args = Bundle().apply {
                                putString("promoType", PromoType.COMMENT.name)
                            }
                            findNavController().navigateDialogSafely(R.id.promo_popup_dialog_in_project, args)
                        }
                    }

                    else -> sharedViewModel.setEditMode(editMode)
                }
            }

            3000 -> {
                when (position) {
                    0 -> {
                        // Local import opens with static image and video tabs and the request code
                        // rcLocalImport.
                        val args = Bundle().apply {
                            putStringArray("tabs", arrayOf("tabStaticImage", "tabVideo"))
                            putString("requestCode", "rcLocalImport")
                        }
                        findNavController().navigateDialogSafely(R.id.local_import_fragment, args)
                    }

                    1 -> {
                        findNavController().navigateDialogSafely(R.id.camera_import_bottom_dialog_fragment, null)
                    }

                    2 -> {
                        // Cloud import also needs a login; without one the sign-up activity is
                        // started instead.
                        if (sharedViewModel.kdanCloudUser.value!!.isLoggedIn) {
                            findNavController().navigateDialogSafely(R.id.cloud_import_fragment, null)
                        } else {
                            startActivity(Intent(context, WovSignUpActivity::class.java))
                        }
                    }

                    3 -> {
                        // Browsing goes through the permission request; permissionLauncher then
                        // opens the picker or shows the rationale.
                        permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
                    }
                }
            }

            // Every scene tool just switches the edit mode; no checks apply here.
            2000 -> sharedViewModel.setEditMode(editMode)
        }
    }

    /**
     * Handles reorder, tap and add events from the timeline list.
     */
    val podTimelineListener = object : PodListAdapter.PodItemListener {
        override fun onItemMove(fromItem: Int, toItem: Int) {
            // The placeholder selection is shown for the move and hidden again by onAddClick.
            binding!!.editProjectMainTimeline.editProjectMainIvFakeSelect.isVisible = true
            // The timeline lists a transition cell after each scene: item 2n is scene n, and a
            // scene dropped to the left lands before the scene it passed.
            val fromPosition = fromItem / 2
            // Example: dragging item 4 (scene 2) left onto item 1 gives (1 + 1) / 2 = 1, so scene
            // 2 moves to index 1; dragging item 2 right onto item 5 gives 5 / 2 = 2.
            val toPosition = (toItem + if (toItem < fromItem) 1 else 0) / 2
            sharedViewModel.apply {
                // A move onto the same scene, or from an index outside podList, is dropped without
                // calling the view model.
                if (fromPosition != toPosition && fromPosition < podList.size && fromPosition >= 0 && toPosition >= 0) {
                    // Runs on the main thread in the view model's scope, so the move is not
                    // cancelled with this fragment's view.
                    viewModelScope.launch(Dispatchers.Main) {
                        movePod(fromPosition = fromPosition, toPosition = toPosition)
                    }
                }
            }
        }

        override fun onItemClick(timelineIndex: Int) {
            val timelineItems = sharedViewModel.timelineItems
            // A tap on an index past the end of timelineItems is ignored.
            val item = timelineItems.getOrNull(timelineIndex) ?: return

            pausePreviewIfPlaying()

            val podIndex = item.podIndex
            // The view model is asked to update the timeline as well as the current scene index.
            sharedViewModel.setCurrentPodIndex(index = podIndex, updateTimeline = true)

            // A transition index of -1 marks a transition item in the timeline
            if (item.transitionIndex != -1) {
                scrollToSelectedPod()
                Logger2.log("DEBUG PREVIEW onPodItemClicked")
                refreshPreviewOnUi()
            } else {
                // The item's start-transition flag is stored before switching mode, so the
                // transition editor reads the right side.
                sharedViewModel.isStartTransitionMode = item.isStartTransition
                sharedViewModel.setEditMode(EditMode.TRANSITION)
            }
        }

        // isInvisible hides the placeholder but keeps its space in the layout.
        override fun onAddClick() {
            (binding!!.editProjectMainTimeline.editProjectMainIvFakeSelect).isInvisible = true
        }
    }

    /**
     * The adapter is kept across view recreation. onViewCreated reuses it, and attaches an
     * ItemTouchHelper to each new list.
     */
    var podAdapter: PodListAdapter? = null
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Every view the editor uses must be in the layout, otherwise bind throws naming the
        // missing id.
        val view = inflater.inflate(R.layout.fragment_main_edit_project, container, false)
        binding = ProjectEditorBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached here to let the old list be released;
        // onViewCreated attaches it to the next list.
        binding!!.editProjectMainTimeline.editProjectMainRvPod.adapter = null
        // Detaching lets the same helper attach to the next list created in onViewCreated.
        pageSnapHelper.attachToRecyclerView(null)
        binding!!.editProjectMainTimeline.editProjectMainRvPod.stopScroll()

        // Must run before binding is cleared, because releasePreview reads binding!!.
        releasePreview()

        // Leaving the editor closes with isNew = true. The export path closes with isNew = false
        // before it navigates, and the export screen's own project is not closed here.
        if (sharedViewModel.projectOpen) sharedViewModel.closeProject(isNew = true)
        super.onDestroyView()
        binding = null
    }

    /**
     * Undoes setupPreview: stops playback, quits the play thread and clears playThread and
     * playHandler, so the next setupPreview call builds a fresh view and thread.
     */
    fun releasePreview() {
        previewView?.stopPreview()

        playThread?.quit()
        playThread = null
        playHandler = null

        // Removes the preview view from its container; previewView itself is not cleared and is
        // overwritten on the next setup.
        binding!!.editProjectMainViewPreview.removeAllViews()
    }

    /**
     * Shows a two-item popup anchored on the export button; returns early when the view is gone.
     */
    fun showExportMenu() {
        if (binding?.editProjectMainIvExport == null) return

        pausePreviewIfPlaying()
        EventBroadcaster.instance.dispatchEvent("MainTool_Btn_ExportBT", null)

        val menuItems = arrayListOf(
                SimpleFunction(R.string.storyboard, R.drawable.ic_storyboard, pro = !sharedViewModel.isProUnlocked),
                SimpleFunction(R.string.video, R.drawable.ic_video)
        )

        // The listener captures this variable before the popup exists; it is assigned at the end,
        // so dismiss works by the time an item can be clicked.
        var popupWindow: OptionPopupWindow? = null
        val menuListener = FunctionAdapter.OnFunctionClickListener { position, _, _ ->
            popupWindow?.dismiss()

            when (position) {
                0 -> {
                    // Both branches open the outline export dialog; only the analytics event
                    // differs, an upgrade event with PU set to Storyboard when locked.
                    if (sharedViewModel.isProUnlocked) {
                        EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Export_Storyboard", null)
                    } else {
                        val params = Bundle().apply {
                            putString("PU", "Storyboard")
                        }
                        EventBroadcaster.instance.dispatchEvent("Subs_Btn_Upgrd", params)
                    }

                    val args = Bundle().apply {
                        putString("projectId", sharedViewModel.projectId)
                    }
                    findNavController().navigateDialogSafely(R.id.export_project_outline_fragment, args)
                }

                1 -> {
                    val project = sharedViewModel.projectRepository.getProject(sharedViewModel.projectId)
                    // When the repository has no project for the id, the current time in
                    // milliseconds is used as the export name.
                    val name = project?.name ?: System.currentTimeMillis().toString()

                    val action = ActionProjectEditorToExportVideo(sharedViewModel.projectId, name)
                    // The preview and the project are closed while this view still exists, before
                    // navigation replaces the screen.
                    releasePreview()
                    sharedViewModel.closeProject(isNew = false)
                    EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Export_Video", null)
                    findNavController().navigateTo(action)
                }
            }
        }

        popupWindow = OptionPopupWindow.show(context, menuItems, menuListener, R.string.export, binding!!.editProjectMainIvExport, false, false)
    }

    /**
     * Playback stops whenever the fragment leaves the foreground; onResume restores the frame only
     * if the view model says a preview was running.
     */
    override fun onPause() {
        super.onPause()
        previewView?.stopPreview()
    }

    override fun onResume() {
        super.onResume()
        scrollToSelectedPod()

        // The seek runs only if the preview container is still bound.
        if (sharedViewModel.isPreviewing && binding?.editProjectMainViewPreview != null) {
            Logger2.log("DEBUG PREVIEW onResume")
            activity?.runOnUiThread(SeekAccurateRunnable(this))
        }
    }

    /**
     * Wires every control of the new view; onCreateView has already set binding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            editProjectMainRvFunction.run {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // The main tool row reports clicks with openArchiveType 1000.
                adapter = FunctionAdapter(
                        Config.editModeItems,
                        ContextCompat.getColor(context, R.color.colorFontPrimary),
                        modeFunctionListener,
                        1000
                )
            }

            editProjectMainIvUndo.setOnClickListener(UndoClickListener(this@ProjectEditorFragment))
            editProjectEditingIvUndo.setOnClickListener(UndoClickListener2(this@ProjectEditorFragment))
            editProjectMainIvRedo.setOnClickListener(RedoMainClickListener(this@ProjectEditorFragment))
            editProjectEditingIvRedo.setOnClickListener(RedoPodClickListener(this@ProjectEditorFragment))
            editProjectMainIvHome.setThrottledOnClickListener(onClickListener = HomeNavClickListener(this@ProjectEditorFragment))
            editProjectMainIvExport.setOnClickListener(ShowMenuClickListener(this@ProjectEditorFragment))
            editProjectMainIvHelp.setOnClickListener(HelpClickListener(this@ProjectEditorFragment))
            editProjectEditingIvDone.setOnClickListener(EditModeResetClickListener(this@ProjectEditorFragment))
            editProjectMainPodOutline.setOnClickListener(ToggleStateClickListener(this@ProjectEditorFragment))

            editProjectMainIvPodOutlineEdit.setOnClickListener(EditDescriptionClickListener(this@ProjectEditorFragment))

            editProjectMainTimeline.editProjectMainRvPod.run {
                // The timeline layout manager receives the list and this fragment.
                layoutManager = PodLinearLayoutManager(this, context, RecyclerView.HORIZONTAL, false, this@ProjectEditorFragment)
                addItemDecoration(SpacingItemDecoration(-resources.getDimensionPixelSize(R.dimen.l_space)))
                // Half of Config.SCR_WIDTH is passed to a new adapter as its margin width; a
                // reused adapter keeps the margin it was created with.
                val widthDelta = Config.SCR_WIDTH / 2
                val adapter = podAdapter ?: PodListAdapter(arrayListOf(), podTimelineListener, marginWidth = widthDelta).also { adapter ->
                    podAdapter = adapter
                }

                // A new touch helper is made for each list, bound to the reused adapter.
                val touchCallback = LayerTouchCallback(timelineAdapter = adapter)

                ItemTouchHelper(touchCallback).also { it.attachToRecyclerView(this) }

                this.adapter = adapter

                pageSnapHelper.attachToRecyclerView(this)

                addOnScrollListener(SnapScrollListener(this@ProjectEditorFragment))
            }

            editProjectEditingEmptyImportRv.run {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // The import-source row reports clicks with openArchiveType 3000, so
                // modeFunctionListener reads its position.
                adapter = FunctionAdapter(
                        Config.importSources,
                        ContextCompat.getColor(context, R.color.colorDark01),
                        modeFunctionListener,
                        3000
                )
            }

            editProjectEditingEmptyImportTvTitle.setText(R.string.import_from)
            editProjectMainIvScene.setOnClickListener(SceneMenuClickListener(this@ProjectEditorFragment))
            editProjectMainIvSceneLeft.setOnClickListener(AddMenuClickListener(this@ProjectEditorFragment))
            editProjectMainIvSceneRight.setOnClickListener(AddMenuClickListener2(this@ProjectEditorFragment))
            editingProjectEditingIvClearPod.setOnClickListener(ClearPodClickListener(this@ProjectEditorFragment))
            editProjectMainTimeline.editProjectMainClPlay.setOnClickListener(PlayButtonClickListener(this@ProjectEditorFragment))
            editProjectMainEditBoxText.listener = TextBoxCallbacks(this@ProjectEditorFragment)
            editProjectMainEditBoxSticker.listener = StickerBoxCallbacks(this@ProjectEditorFragment)
            editProjectMainEditPodIv.widgetListener = PodZoomRotateListener(this@ProjectEditorFragment)
            editProjectMainViewPreview.setOnTouchListener(EditorTouchListener(this@ProjectEditorFragment))
        }

        activity?.let {
            // Tied to viewLifecycleOwner, so the back callback is removed with the view and not
            // stacked when the view is recreated.
            it.onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressed = BackPressedHandler(this@ProjectEditorFragment))
        }

        sharedViewModel.run {
            // All observers use viewLifecycleOwner, so they stop when the view is destroyed and
            // each recreated view registers one fresh set.
            isBusy.observe(viewLifecycleOwner, PodOutlineObserver<Boolean>(this@ProjectEditorFragment))

            eventChannel.liveData.observe(viewLifecycleOwner, UiStatusObserver(this@ProjectEditorFragment))

            loadingController.eventManager.liveData.observe(viewLifecycleOwner, PreviewStateObserver(this@ProjectEditorFragment))

            playStateLiveData.observe(viewLifecycleOwner, PlayButtonStateObserver(this@ProjectEditorFragment))

            previewingLiveData.observe(viewLifecycleOwner, EditorRefreshObserver(this@ProjectEditorFragment))

            playheadTimeLiveData.observe(viewLifecycleOwner, CurrentTimeObserver(this@ProjectEditorFragment))

            totalTimeLiveData.observe(viewLifecycleOwner, TotalTimeObserver(this@ProjectEditorFragment))

            canRedoLiveData.observe(viewLifecycleOwner, RedoStateObserver(this@ProjectEditorFragment))

            canUndoLiveData.observe(viewLifecycleOwner, UndoStateObserver(this@ProjectEditorFragment))

            editModeLiveData.observe(viewLifecycleOwner, FunctionObserver(EditModeObserver(this@ProjectEditorFragment), 0))

            timelineLiveData.observe(viewLifecycleOwner, ItemsObserver<PodItem>(this@ProjectEditorFragment))

            currentPodIndexLiveData.observe(viewLifecycleOwner, PodIndexObserver<Int>(this@ProjectEditorFragment))

            currentPodLiveData.observe(viewLifecycleOwner, FunctionObserver(PodUiUpdater(this@ProjectEditorFragment), 0))

            ratioLiveData.observe(viewLifecycleOwner, DimensionRatioObserver(this@ProjectEditorFragment))

            stickerLiveData.observe(viewLifecycleOwner, StickerVisibilityObserver(this@ProjectEditorFragment))

            textLiveData.observe(viewLifecycleOwner, TextVisibilityObserver(this@ProjectEditorFragment))

            // The back stack entry of this fragment; results from the local import screen are
            // watched through its lifecycle.
            val previousBackStackEntry = findNavController().run { getBackStackEntry(R.id.project_editor_fragment) }
            val navControllerObserver = LocalImportObserver(this@ProjectEditorFragment, previousBackStackEntry)
            previousBackStackEntry.lifecycle.addObserver(navControllerObserver)
            viewLifecycleOwner.run {
                // A view-lifecycle observer is handed the same entry and observer, tying the pair
                // to this view.
                lifecycle.addObserver(LocalImportLifecycleObserver(previousBackStackEntry, navControllerObserver))
            }

            // The same entry is looked up again for the cloud import result, with its own observer
            // pair.
            val cloudBackStackEntry = findNavController().run { getBackStackEntry(R.id.project_editor_fragment) }
            val cloudNavControllerObserver = BelmeViaObserver(this@ProjectEditorFragment, cloudBackStackEntry)
            cloudBackStackEntry.lifecycle.addObserver(cloudNavControllerObserver)
            viewLifecycleOwner.run {
                lifecycle.addObserver(BelmeViaLifecycleObserver(cloudBackStackEntry, cloudNavControllerObserver))
            }


            Logger2.log("DEBUG PREVIEW loadProjectToSdkPreview")
            // Loading the project into the preview is launched on the main thread in the view
            // model's scope after all observers are registered.
            viewModelScope.launch(Dispatchers.Main) {
                loadProjectToSdkPreview()
            }
        }
    }

    /**
     * Builds the scene panels in POD mode; in any other mode both import panels are hidden.
     */
    fun updateEditingPanels() {
        if (sharedViewModel.editMode == EditMode.POD) {
            val isEmpty = sharedViewModel.isCurrentPodEmpty

            binding!!.run {
                // An empty scene shows the import panel, a filled one the clear panel; exactly one
                // of them is visible.
                editProjectEditingEmptyImport.isGone = !isEmpty
                editProjectEditingClearImport.isVisible = !isEmpty

                editProjectMainRvPodFunction.run {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                    val isEmptyPod = sharedViewModel.isCurrentPodEmpty
                    // Adjust mode applies to an empty scene or a source path that, lowercased,
                    // ends in png, jpg, jpeg, bmp or gif; for example PHOTO.JPG qualifies after
                    // lowercasing. Images then get podModeItems, other sources
                    // podModeItemsWithTrim.
                    val canAdjust = isEmptyPod || sharedViewModel.editingPod?.sourcePath?.lowercase(Locale.ROOT)?.let {
                        it.endsWithAny(arrayListOf("png", "jpg", "jpeg", "bmp").apply { add("gif") })
                    } == true
                    val newItems = if (canAdjust) Config.podModeItems else Config.podModeItemsWithTrim

                    // These items are the objects in the Config lists themselves, so the pro and
                    // enabled flags set here stay on them until the next call sets them again.
                    newItems.firstOrNull { it.id == EditMode.POD_SPEED }?.let {
                        it.pro = !sharedViewModel.isProUnlocked
                    }

                    listOf(EditMode.POD_FILTER, EditMode.POD_FLIP).forEach { podMode ->
                        newItems.firstOrNull { it.id == podMode }?.let {
                            it.enabled = !isEmptyPod
                        }
                    }

                    // A new adapter replaces the old one on each call, with openArchiveType 2000
                    // for scene tools.
                    adapter = FunctionAdapter(newItems, ContextCompat.getColor(context, R.color.colorDark01), modeFunctionListener, 2000)
                }
            }

            return
        }

        binding!!.run {
            editProjectEditingEmptyImport.isGone = true
            editProjectEditingClearImport.isGone = true
        }
    }

    /**
     * Shows the partial-play button only when the preview is not playing, the view model allows
     * partial play and the mode is one of the scene edit modes listed below.
     */
    fun updatePlayPartialVisibility() {
        val canPlayPartial = sharedViewModel.canPlayPartial
        val playState = sharedViewModel.playState

        val partialEditModes: List<EditMode> = listOf(EditMode.POD_DURATION,
                EditMode.POD_FILTER,
                EditMode.POD_SPEED,
                EditMode.POD_TRIM,
                EditMode.POD_FLIP,
                EditMode.POD_VOLUME,
                EditMode.POD_BACKGROUND)

        binding!!.editProjectMainViewIvPlayPartial.apply {
            // Example: in POD_TRIM with the state STOP and canPlayPartial true, the button shows;
            // once the state is PLAY it hides.
            isVisible = playState != VideoPrieviewView.PLAY && canPlayPartial && partialEditModes.contains(sharedViewModel.editMode)
        }
    }

    /**
     * Runs on the UI thread; if the preview is playing, playPause toggles it and the view model is
     * set to STOP so observers of the play state update.
     */
    fun pausePreviewIfPlaying() {
        activity?.runOnUiThread {
            if (previewView?.playState == VideoPrieviewView.PLAY) {
                Logger2.log("DEBUG PREVIEW pausePlayIfPlaying playPause")
                previewView?.playPause()
                sharedViewModel.setPlayState(VideoPrieviewView.STOP)
            }
        }
    }

    fun scrollToSelectedPod() {
        // The last scene is scrolled one extra pixel.
        val offset = if (sharedViewModel.currentPodIndex == sharedViewModel.podList.size - 1) {
            1
        } else 0

        // The target is the timeline item of the current scene with transitionIndex 0; when none
        // exists, nothing scrolls.
        val targetIndex = sharedViewModel.timelineItems.indexOfFirst { it.podIndex == sharedViewModel.currentPodIndex && it.transitionIndex == 0 }.takeIf { it != -1 } ?: return
        activity?.runOnUiThread {
            binding!!.run {
                with(editProjectMainTimeline.editProjectMainRvPod) {
                    // Posted so the distance is measured after the list has laid out its children.
                    post {
                        val firstChildIndex = targetIndex + 1
                        val layoutManager = layoutManager ?: return@post

                        // A cell that is not laid out, for example one scrolled far off screen,
                        // gives null and the scroll is skipped.
                        val findViewByPosition = layoutManager.findViewByPosition(firstChildIndex) ?: return@post

                        // Only the horizontal part of the snap distance is used. Example: a
                        // distance of 120 for the last scene scrolls the list by 121.
                        val distance = pageSnapHelper.calculateDistanceToFinalSnap(layoutManager, findViewByPosition)!![0] + offset

                        scrollBy(distance, 0)
                    }
                }
            }
        }
    }
}
