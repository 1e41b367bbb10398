package com.briribex.android.velderex.screen.editor.layer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.datepicker.b_2
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.editor.ReorderTouchCallback
import com.briribex.android.velderex.screen.widget.ExpandPodRecyclerView
import com.briribex.android.velderex.screen.widget.TimestampHorizontalScrollView
import com.briribex.videosdk.edit.view.VideoPrieviewView
import app.anim.FunctionAdapter
import app.editor.layer.ExpandedStateObserver
import app.editor.layer.LayerListObserver
import layeredit.LayerTouchCallback
import app.editor.layer.MidTimeObserver
import app.editor.layer.MusicLayerObserver
import app.editor.layer.PlayStateObserver
import app.editor.layer.PodListObserver
import app.editor.layer.RecordLayerObserver
import app.editor.layer.SortListObserver
import app.editor.layer.StickerChangeObserver
import app.editor.layer.StickerLayerObserver
import app.editor.layer.TextChangeObserver
import app.editor.layer.TextLayerObserver
import app.editor.layer.TimelineTimeObserver
import app.editor.layer.AudioChangeObserver
import app.editor.layer.LayerAdapter
import app.editor.layer.LayerSortPopup
import app.editor.layer.LayerSortViewModel
import app.editor.layer.ProjectPodAdapter
import app.editor.layer.LayerSortAdapter
import com.briribex.android.velderex.databinding.LayerEditBinding
import analytics2.EventBroadcaster
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.math.abs

class LayerEditorFragment : Fragment() {

    companion object {
        private const val defaultValue = 0
    }

    private var _binding: LayerEditBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window this throws.
     */
    private val binding get() = _binding!!

    private val viewModel: ProjectSharedViewModel by navGraphViewModels(R.id.nav_project_editor)
    private val layerViewModel: LayerSortViewModel by viewModel()

    private var podAdapter: ProjectPodAdapter? = null
    private var layerItemAdapter: LayerAdapter? = null
    private var layerItemTouchHelper: ItemTouchHelper? = null

    private val topMarginExpand by lazy {
        resources.getDimensionPixelSize(R.dimen.layer_top_margin_expand)
    }
    private var sortPopup: LayerSortPopup? = null

    private val modeFunctionListener: FunctionAdapter.OnFunctionClickListener
            = object : FunctionAdapter.OnFunctionClickListener {
        override fun onFunctionClick(position: Int, modeFunctionId: Any, boundary: Int?) {
            // Clicks whose id is not an EditMode are ignored entirely: no event and no action.
            if (modeFunctionId !is ModeFunction.Companion.EditMode) return
            // 只有pos=0 是edit 按鈕，其他都是 delete etc，只要存進去 item editing 就好
            val item = layerItemAdapter?.selectedItem
            // Boundary 1000 is the new-function row and 2000 is the edit row, matching the values
            // each FunctionAdapter is created with. Any other boundary logs nothing and runs no
            // action.
            val eventName = when (boundary) {
                1000 -> {
                    when (modeFunctionId) {
                        ModeFunction.Companion.EditMode.LAYER_TEXT -> "LayerTool_Crt_Text"
                        ModeFunction.Companion.EditMode.LAYER_STICKER -> "LayerTool_Crt_Sticker"
                        ModeFunction.Companion.EditMode.LAYER_MUSIC_IMPORT -> "LayerTool_Crt_Music"
                        ModeFunction.Companion.EditMode.LAYER_RECORD -> "LayerTool_Crt_Recording"
                        else -> null
                    }
                }
                2000 -> {
                    when (position) {
                        0 -> {
                            when (modeFunctionId) {
                                ModeFunction.Companion.EditMode.LAYER_TEXT -> "LayerTool_Btn_Edit_Text"
                                ModeFunction.Companion.EditMode.LAYER_STICKER -> "LayerTool_Btn_Edit_Sticker"
                                ModeFunction.Companion.EditMode.LAYER_MUSIC_IMPORT -> "LayerTool_Btn_Edit_Music"
                                ModeFunction.Companion.EditMode.LAYER_RECORD -> "LayerTool_Btn_Edit_Record"
                                else -> null
                            }
                        }
                        // Position 1 means copy for text and sticker but delete for record and
                        // music. These names must stay in step with the actions chosen under
                        // boundary 2000 below.
                        1 -> {
                            when (item?.type) {
                                LayerItem.LayerType.TEXT -> "LayerTool_Btn_Copy_Text"
                                LayerItem.LayerType.STICKER -> "LayerTool_Btn_Copy_Sticker"
                                LayerItem.LayerType.RECORD -> "LayerTool_Btn_Delete_Record"
                                LayerItem.LayerType.MUSIC -> "LayerTool_Btn_Delete_Music"
                                else -> null
                            }
                        }
                        // Position 2 exists only for text and sticker layers; other types log
                        // nothing.
                        2 -> {
                            when (item?.type) {
                                LayerItem.LayerType.TEXT -> "LayerTool_Btn_Delete_Text"
                                LayerItem.LayerType.STICKER -> "LayerTool_Btn_Delete_Sticker"
                                else -> null
                            }
                        }
                        else -> null
                    }
                }
                else -> null
            }
            // The event is logged before the action runs. Combinations without a name log nothing.
            eventName?.let { EventBroadcaster.instance.logEvent(it, null) }

            when (boundary) {
                1000 -> {
                    // Playback is stopped before a new layer is created. Edit-row actions enter
                    // edit mode without stopping it.
                    layerViewModel.playerController.stop()
                    viewModel.enterEditMode(modeFunctionId)
                }
                2000 -> when(position) {
                    // invoke corresponding viewmodel functions by selected item type.
                    0 -> viewModel.enterEditMode(modeFunctionId)
                    1 -> {
                        when (layerItemAdapter?.selectedItem?.type) {
                            LayerItem.LayerType.TEXT -> viewModel.duplicateEditingText()
                            LayerItem.LayerType.STICKER -> viewModel.duplicateEditingSticker()
                            LayerItem.LayerType.RECORD -> viewModel.deleteEditingAudio()
                            LayerItem.LayerType.MUSIC -> viewModel.deleteEditingAudio()
                            else -> {}
                        }
                        // Duplicate and delete change which layer is being edited, so the list
                        // selection and function rows are rebuilt from the view model's editing
                        // state.
                        syncSelectedLayer()
                    }
                    2 -> {
                        when (layerItemAdapter?.selectedItem?.type) {
                            LayerItem.LayerType.TEXT -> viewModel.deleteEditingText()
                            LayerItem.LayerType.STICKER -> viewModel.deleteEditingSticker()
                            else -> {}
                        }
                        syncSelectedLayer()
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_editor_layer_edit, container, false)
        // The binding is assembled by hand. Each missing view throws with its resource name
        // instead of yielding null.
        _binding = LayerEditBinding(
            view as ConstraintLayout,
            findRequiredView<ConstraintLayout>(view, R.id.layer_edit_container),
            findRequiredView<ConstraintLayout>(view, R.id.layer_edit_control_container),
            findRequiredView<ImageView>(view, R.id.layer_edit_iv_center),
            findRequiredView<ImageView>(view, R.id.layer_edit_iv_layercontrol),
            findRequiredView<ImageView>(view, R.id.layer_edit_iv_left),
            findRequiredView<ImageView>(view, R.id.layer_edit_iv_right),
            findRequiredView<View>(view, R.id.layer_edit_overlay),
            findRequiredView<RecyclerView>(view, R.id.layer_edit_rv_function_edit),
            findRequiredView<RecyclerView>(view, R.id.layer_edit_rv_function_new),
            findRequiredView<LayerItemRecyclerView>(view, R.id.layer_edit_rv_layer),
            findRequiredView<ConstraintLayout>(view, R.id.layer_edit_timeline_container),
            findRequiredView<TimestampHorizontalScrollView>(view, R.id.layer_edit_timeline_scroll),
            findRequiredView<Toolbar>(view, R.id.layer_edit_toolbar),
            findRequiredView<View>(view, R.id.layer_edit_view_timeline).let { timeline ->
                b_2(
                    timeline as ConstraintLayout,
                    findRequiredView<ConstraintLayout>(timeline, R.id.layer_edit_cl_play),
                    findRequiredView<ImageView>(timeline, R.id.layer_edit_play_iv),
                    findRequiredView<View>(timeline, R.id.layer_edit_play_spacer_gradient),
                    findRequiredView<View>(timeline, R.id.layer_edit_play_spacer_solid),
                    findRequiredView<ExpandPodRecyclerView>(timeline, R.id.layer_edit_rv_pod),
                    findRequiredView<TextView>(timeline, R.id.layer_edit_tv_mid_time),
                    findRequiredView<TextView>(timeline, R.id.layer_edit_tv_total_time),
                )
            },
        )
        return view
    }

    // Looks up a child view and fails with its resource name when it is missing.
    private fun <T : View> findRequiredView(parent: View, id: Int): T =
        ViewBindings.findChildViewById<T>(parent, id)
            ?: throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

    override fun onDestroyView() {
        // Detaching the adapters and touch helper stops the old RecyclerViews from being held by
        // the adapters that outlive this view.
        binding.layerEditViewTimeline.layerEditRvPod.adapter = null
        binding.layerEditRvLayer.adapter = null

        // unregister and clear ItemTouchHelper
        layerItemTouchHelper?.attachToRecyclerView(null)

        super.onDestroyView()
        // Cleared after super, so binding throws from here until the next onCreateView.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            //init listener
            layerEditIvCenter.setOnClickListener {
                layerViewModel.toggleExpanded()
            }
            layerEditIvLayercontrol.setOnClickListener {
                // Collapse first if expanded, then end layer editing.
                if (layerViewModel.isExpanded.value == true) {
                    layerViewModel.toggleExpanded()
                }
                viewModel.endEditingLayer()
            }
            layerEditControlContainer.setOnClickListener {
                EventBroadcaster.instance.logEvent("LayerTool_Btn_View", null)
                viewModel.stopEditingNotes()
                // Only one sort popup is open at a time. The dismiss listener clears the field so
                // it can be shown again.
                if (sortPopup != null) return@setOnClickListener
                context?.let { context ->
                    val xOffset = (layerEditToolbar.measuredWidth -
                            context.resources.getDimensionPixelSize(R.dimen.layer_sort_popup_width)
                            ) / 2
                    val height = context.resources.getDimensionPixelSize(R.dimen.layer_sort_popup_height)
                    val yOffset = -(layerEditToolbar.measuredHeight + height)
                    val popup = LayerSortPopup(
                        context,
                        layerViewModel.sortItems.toList(),
                        object : LayerSortAdapter.OnSortItemClickListener {
                            override fun onItemClick(position: Int, item: Int, view: View) {
                                var textA = viewModel.textLayerVisible
                                var sticker = viewModel.stickerLayerVisible
                                var musicA = viewModel.musicLayerVisible
                                var record = viewModel.recordLayerVisible
                                // Positions 0 to 3 toggle text, sticker, music and record
                                // visibility. Any other position leaves all four unchanged but
                                // still sends them.
                                when (position) {
                                    0 -> textA = !textA
                                    1 -> sticker = !sticker
                                    2 -> musicA = !musicA
                                    3 -> record = !record
                                }
                                viewModel.stopEditingNotesAndSetVisible(textA, sticker, musicA, record)
                            }

                        })
                    popup.setOnDismissListener { sortPopup = null }
                    popup.showAsDropDown(layerEditToolbar, xOffset, yOffset)
                    sortPopup = popup
                }
            }
            // init recyclerview
            // function adapter
            layerEditRvFunctionNew.apply {
                context.also {
                    layoutManager = LinearLayoutManager(
                        context,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                }
                val list = layerViewModel.newFunctions
                val textColor = layerViewModel.newFunctionColors
                adapter = FunctionAdapter(
                    list,
                    textColor,
                    modeFunctionListener,
                    1000
                )
            }
            layerEditRvFunctionEdit.apply {
                context.also {
                    layoutManager = LinearLayoutManager(
                        context,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                }
            }

            // layer adapter
            layerEditRvLayer.apply {
                context.also {
                    layoutManager = LinearLayoutManager(
                        context,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                }
                // The adapter lives in the fragment, not the view. It is built once and reattached
                // each time the view is recreated, keeping its items and selection.
                if (layerItemAdapter == null) {
                    layerItemAdapter = LayerAdapter(ArrayList())
                    layerItemAdapter!!.listener = LayerTouchCallback(this@LayerEditorFragment)
                }
                adapter = layerItemAdapter
                // The touch helper is likewise created once and attached to every new layer list.
                // onDestroyView detaches it again.
                if (layerItemTouchHelper == null) {
                    val adapter = layerItemAdapter!!
                    val callback = ReorderTouchCallback(adapter)
                    layerItemTouchHelper = ItemTouchHelper(callback)
                }
                layerItemTouchHelper?.attachToRecyclerView(this)
            }

            // pod adapter
            layerEditViewTimeline.layerEditRvPod.apply {
                context.also {
                    layoutManager = LinearLayoutManager(
                        context,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                }

                // check seek is actual or cause by scroll.
                this.run {
                    setOnTimeChangedListener(object : ExpandPodRecyclerView.OnTimeChangedListener{
                        override fun onTimeChanged(position: Float) {
                            // check whether the value is valid. compare with current layerItem
                            val isArbitrary = layerItemAdapter?.selectedItem?.let {
                                // Tolerance of 0.1 against the selected layer's start and end. The
                                // result is false when no layer is selected, and true unless the
                                // position is within 0.1 of both the start and the end.
                                abs(it.startTime - position) > 0.1 || abs(position - (it.startTime + it.duration)) > 0.1
                            } ?: false

                            viewModel.nullAndHideEditingNotesChangeTimeAndSeekToAccurate(isArbitrary, position)
                        }

                        // Seek first, then sync the player controller so it reads the settled
                        // time.
                        override fun onScrollSettled(position: Float) {
                            // update position info.
                            viewModel.seekTo(position, true)
                            layerViewModel.playerController.syncTime()
                        }

                        override fun onOffsetChanged(offset: Int) {
                            // The offset is kept in the sort view model so it outlives this view
                            // and can restore the timeline scroll when the view is rebuilt.
                            layerViewModel.timelineOffset = offset
                        }

                    })
                }

                // Half the screen width is passed to the pod decoration, e.g. 1080 px gives 540.
                val pageScroll = Config.getScreenWidth() / 2
                addItemDecoration(PodSpacingDecoration(pageScroll, this@LayerEditorFragment))
                if (podAdapter == null) {
                    val projectId = viewModel.projectId
                    podAdapter = ProjectPodAdapter(projectId, ArrayList<ProjectPod>())
                }
                adapter = podAdapter
            }

            // restore the timeline scroll position
            layerEditViewTimeline.layerEditRvPod.scrollToOffset(viewModel.currentTime, layerViewModel.timelineOffset)

            // play button
            layerEditViewTimeline.layerEditPlayIv.setOnClickListener {
                EventBroadcaster.instance.logEvent("LayerTool_Btn_PlayBT", null)
                // While playing this only pauses. Otherwise editing notes are cleared and hidden
                // before play starts.
                if(viewModel.playState == VideoPrieviewView.PLAY) {
                    layerViewModel.playerController.pause() // pause
                } else {
                    viewModel.nullAndHideEditingNotesAndPlay()
                }
            }

            // Returning true consumes every touch, so the user cannot scroll this view directly.
            layerEditTimelineScroll.setOnTouchListener { _, _ -> true }
        }

        // Observers are tied to the view lifecycle, so they are dropped with the view and added
        // again for each new one.
        layerViewModel.isExpanded.observe(viewLifecycleOwner, ExpandedStateObserver(this))
        viewModel.layerItemsData.observe(viewLifecycleOwner, LayerListObserver(this))
        viewModel.editingTextData.observe(viewLifecycleOwner, TextChangeObserver(this))
        viewModel.editingStickerData.observe(viewLifecycleOwner, StickerChangeObserver(this))
        viewModel.editingAudioData.observe(viewLifecycleOwner, AudioChangeObserver(this))
        viewModel.podsData.observe(viewLifecycleOwner, PodListObserver(this))
        viewModel.timelineTimeData.observe(viewLifecycleOwner, TimelineTimeObserver(this))
        viewModel.playStateData.observe(viewLifecycleOwner, PlayStateObserver(this))
        viewModel.midTimeData.observe(viewLifecycleOwner, MidTimeObserver(this))
        viewModel.textLayerVisibleData.observe(viewLifecycleOwner, TextLayerObserver(this))
        viewModel.stickerLayerVisibleData.observe(viewLifecycleOwner, StickerLayerObserver(this))
        viewModel.musicLayerVisibleData.observe(viewLifecycleOwner, MusicLayerObserver(this))
        viewModel.recordLayerVisibleData.observe(viewLifecycleOwner, RecordLayerObserver(this))
        layerViewModel.sortState.observe(viewLifecycleOwner, SortListObserver(this))
    }

    private fun syncSelectedLayer() {
        // Only when all three lookups are null does the screen fall back to the new-function row
        // with nothing selected.
        if (viewModel.items() == null && viewModel.pods() == null && viewModel.audios() == null) {
            // reset the selection when none of them returns a value
            binding.layerEditRvFunctionNew.visibility = View.VISIBLE
            binding.layerEditRvFunctionEdit.visibility = View.INVISIBLE
            layerItemAdapter?.apply {
                selectedItem = null
                notifyDataSetChanged()
            }

        } else {
            // Sticker, text and audio are checked in that order. If more than one is being edited,
            // the last selectLayer call decides the selection and the edit row.
            viewModel.editingSticker?.let { selectLayer(LayerItem.LayerType.STICKER, it.id) }
            viewModel.editingText?.let { selectLayer(LayerItem.LayerType.TEXT, it.id) }
            viewModel.editingAudio?.let {
                // An audio type of 0 selects the music layer; every other value selects the record
                // layer.
                val type = if (it.type == 0) LayerItem.LayerType.MUSIC else LayerItem.LayerType.RECORD
                selectLayer(type, it.id)
            }
        }
    }

    // Button[n] layer selected, put Item[n] into layerListAdapter.
    fun selectLayer(type: LayerItem.LayerType, id: String) {
        // A layer matches only when both id and type agree. With no match the selection becomes
        // null, but the edit row below is still shown for the type.
        val item = viewModel.layerItems.find { it.id == id && it.type == type }
        layerItemAdapter?.apply {
            selectedItem = item
            notifyDataSetChanged()
        }
        val layer = when (type) {
            LayerItem.LayerType.TEXT     ->layerViewModel.textFunctions
            LayerItem.LayerType.STICKER  ->layerViewModel.stickerFunctions
            LayerItem.LayerType.RECORD   ->layerViewModel.recordFunctions
            LayerItem.LayerType.MUSIC    ->layerViewModel.musicFunctions
        }
        binding.layerEditRvFunctionEdit.apply {
            // A new edit-row adapter is built on each selection, with boundary 2000 and the
            // function list for the layer type.
            adapter = FunctionAdapter(
                layer,
                ContextCompat.getColor(context, R.color.colorFontPrimary),
                modeFunctionListener,
                2000
            )
        }
        binding.layerEditRvFunctionNew.visibility = View.INVISIBLE
        binding.layerEditRvFunctionEdit.visibility = View.VISIBLE
    }

}
