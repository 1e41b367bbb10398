/*
 * Runs the layer editing screen: a horizontal timeline of project pods, a vertical list of layers,
 * and two rows of function buttons, one for creating layers and one for editing the selected
 * layer. onViewCreated wires the click listeners, adapters, touch helper and LiveData observers,
 * which all route user actions into the shared project view model and the local
 * LayerSortViewModel. A function click first dispatches an analytics event and then runs the
 * matching view model action. After a duplicate or delete, syncSelectedLayer either clears the
 * selection or calls selectLayer, which swaps in the edit row for the selected layer type. The
 * adapters and touch helper live in fields and are reused when the view is recreated, while
 * onDestroyView detaches them and drops the binding.
 */
package com.briribex.android.velderex.screen.editor.layer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.editor.LayerTouchCallback as ReorderTouchCallback
import com.briribex.android.velderex.screen.widget.ExpandPodRecyclerView
import com.briribex.videosdk.edit.view.VideoPrieviewView
import app.anim.FunctionAdapter
import app.editor.layer.ExpandedStateObserver
import app.editor.layer.LayerListObserver
import app.editor.layer.LayerTouchCallback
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

    /**
     * Non-null only between the bind in onCreateView and the end of onDestroyView; reading binding
     * outside that window throws through the !! below.
     */
    var _binding: LayerEditBinding? = null
    val binding get() = _binding!!

    /**
     * Scoped to the nav_project_editor graph, so every destination in that graph shares this
     * instance; layerViewModel comes from Koin and belongs to this fragment alone.
     */
    val sharedViewModel: ProjectSharedViewModel by navGraphViewModels(R.id.nav_project_editor)
    val layerViewModel: LayerSortViewModel by viewModel()

    /**
     * These are created once per fragment instance and reused across view recreations;
     * onDestroyView only unhooks them from the RecyclerViews.
     */
    var podAdapter: ProjectPodAdapter? = null
    var layerItemAdapter: LayerAdapter? = null
    var layerItemTouchHelper: ItemTouchHelper? = null

    /**
     * Resolved on first access, which needs the fragment to be attached so that resources is
     * available.
     */
    val topMarginExpand by lazy {
        resources.getDimensionPixelSize(R.dimen.layer_top_margin_expand)
    }
    /**
     * Non-null while the sort popup is showing; the popup's dismiss listener sets it back to null,
     * and the toolbar click handler uses it to keep only one popup open.
     */
    var sortPopup: LayerSortPopup? = null

    private val modeFunctionListener: FunctionAdapter.OnFunctionClickListener
            = object : FunctionAdapter.OnFunctionClickListener {
        // boundary tells which row was tapped: 1000 is the new-function row built in
        // onViewCreated, and 2000 is the edit row built in selectLayer. position is the button
        // index within that row. For example, boundary 2000, position 1 with a RECORD layer
        // selected dispatches "LayerTool_Btn_Delete_Record" and then calls deleteEditingAudio.
        override fun onFunctionClick(position: Int, modeFunctionId: Any, boundary: Int?) {
            // Any id that is not an EditMode value is ignored, so it sends no event and runs no
            // action.
            if (modeFunctionId !is ModeFunction.Companion.EditMode) return
            // 只有pos=0 是edit 按鈕，其他都是 delete etc，只要存進去 item editing 就好
            val item = layerItemAdapter?.selectedItem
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
                        1 -> {
                            when (item?.type) {
                                LayerItem.LayerType.TEXT -> "LayerTool_Btn_Copy_Text"
                                LayerItem.LayerType.STICKER -> "LayerTool_Btn_Copy_Sticker"
                                LayerItem.LayerType.RECORD -> "LayerTool_Btn_Delete_Record"
                                LayerItem.LayerType.MUSIC -> "LayerTool_Btn_Delete_Music"
                                else -> null
                            }
                        }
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
            // A null name dispatches nothing, and the action below still runs.
            eventName?.let { EventBroadcaster.instance.dispatchEvent(it, null) }

            when (boundary) {
                1000 -> {
                    // Playback is stopped before entering edit mode for a new layer; editing an
                    // existing layer at position 0 does not stop it.
                    layerViewModel.playerController.stop()
                    sharedViewModel.enterEditMode(modeFunctionId)
                }
                2000 -> when(position) {
                    // invoke corresponding viewmodel functions by selected item type.
                    0 -> sharedViewModel.enterEditMode(modeFunctionId)
                    1 -> {
                        when (layerItemAdapter?.selectedItem?.type) {
                            LayerItem.LayerType.TEXT -> sharedViewModel.duplicateEditingText()
                            LayerItem.LayerType.STICKER -> sharedViewModel.duplicateEditingSticker()
                            LayerItem.LayerType.RECORD -> sharedViewModel.deleteEditingAudio()
                            LayerItem.LayerType.MUSIC -> sharedViewModel.deleteEditingAudio()
                            else -> {}
                        }
                        // The duplicate or delete changes which item the shared view model is
                        // editing, so the list highlight and the visible button row are re-derived
                        // from it.
                        syncSelectedLayer()
                    }
                    2 -> {
                        when (layerItemAdapter?.selectedItem?.type) {
                            LayerItem.LayerType.TEXT -> sharedViewModel.deleteEditingText()
                            LayerItem.LayerType.STICKER -> sharedViewModel.deleteEditingSticker()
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
        // Each missing view throws with its resource name instead of yielding null.
        _binding = LayerEditBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        // The adapters outlive the view, so they are detached here; otherwise the RecyclerViews
        // would stay referenced by adapters kept in this fragment's fields.
        binding.layerEditViewTimeline.layerEditRvPod.adapter = null
        binding.layerEditRvLayer.adapter = null

        // unregister and clear ItemTouchHelper
        layerItemTouchHelper?.attachToRecyclerView(null)
        // Dismissing runs the popup's dismiss listener, which clears sortPopup so that the next
        // view starts with no popup.
        sortPopup?.dismiss()

        super.onDestroyView()
        // Cleared after super.onDestroyView, so code running during the super call can still use
        // binding.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            //init listener
            layerEditIvCenter.setOnClickListener {
                // The new value reaches the UI through ExpandedStateObserver, which is registered
                // at the end of onViewCreated.
                layerViewModel.toggleExpanded()
            }
            layerEditIvLayercontrol.setOnClickListener {
                // The panel is collapsed before editing ends, so leaving a layer never leaves it
                // expanded.
                if (layerViewModel.isExpanded.value == true) {
                    layerViewModel.toggleExpanded()
                }
                sharedViewModel.endEditingLayer()
            }
            layerEditControlContainer.setOnClickListener {
                EventBroadcaster.instance.dispatchEvent("LayerTool_Btn_View", null)
                sharedViewModel.stopEditingNotes()
                // The event and stopEditingNotes still run on a repeated tap; only the second
                // popup is prevented.
                if (sortPopup != null) return@setOnClickListener
                // xOffset centres the popup over the toolbar, and yOffset lifts it by the
                // toolbar's height plus its own height so it sits above the toolbar instead of
                // below. For example, a toolbar 1080 by 150 with a popup 600 by 400 gives x = 240
                // and y = -550.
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
                            override fun onItemClick(position: Int, item: Int, view: View?) {
                                // All four current flags are read, only the one at position 0 to 3
                                // is flipped, and all four are passed back, so any other position
                                // just re-applies the current visibility.
                                var textA = sharedViewModel.textLayerVisible
                                var sticker = sharedViewModel.stickerLayerVisible
                                var musicA = sharedViewModel.musicLayerVisible
                                var record = sharedViewModel.recordLayerVisible
                                when (position) {
                                    0 -> textA = !textA
                                    1 -> sticker = !sticker
                                    2 -> musicA = !musicA
                                    3 -> record = !record
                                }
                                sharedViewModel.stopEditingNotesAndSetVisible(textA, sticker, musicA, record)
                            }

                        })
                    // This resets the guard so the toolbar can open a fresh popup after this one
                    // closes.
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
                // The tag 1000 marks this row as the new-function row inside modeFunctionListener.
                adapter = FunctionAdapter(
                    list,
                    textColor,
                    modeFunctionListener,
                    1000
                )
            }
            // No adapter is set here; selectLayer installs one each time a layer is selected.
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
                // The adapter's listener is app.editor.layer.LayerTouchCallback, which holds this
                // fragment.
                if (layerItemAdapter == null) {
                    layerItemAdapter = LayerAdapter(ArrayList())
                    layerItemAdapter!!.listener = LayerTouchCallback(this@LayerEditorFragment)
                }
                adapter = layerItemAdapter
                if (layerItemTouchHelper == null) {
                    val adapter = layerItemAdapter!!
                    // ReorderTouchCallback is the editor package's LayerTouchCallback under an
                    // alias, wrapping the adapter for drag handling. It is a different class from
                    // the listener set above.
                    val callback = ReorderTouchCallback(adapter)
                    layerItemTouchHelper = ItemTouchHelper(callback)
                }
                // This attaches on every onViewCreated, matching the detach in onDestroyView,
                // because the helper itself is created only once.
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
                    onTimeChangedListener = object : ExpandPodRecyclerView.OnTimeChangedListener {
                        override fun onTimeChanged(position: Float) {
                            // check whether the value is valid. compare with current layerItem
                            val isArbitrary = layerItemAdapter?.selectedItem?.let {
                                // Tolerance of 0.1 against the selected layer's start and end. The
                                // result is false when no layer is selected, and true unless the
                                // position is within 0.1 of either the start or the end.
                                abs(it.startTime - position) > 0.1 && abs(position - (it.startTime + it.duration)) > 0.1
                            } ?: false

                            // With a selected layer starting at 2.0 with duration 3.0, a position
                            // of 2.05 falls within 0.1 of the start and gives false, while 3.5
                            // gives true.
                            sharedViewModel.nullAndHideEditingNotesChangeTimeAndSeekToAccurate(isArbitrary, position)
                        }

                        // This runs once scrolling stops, seeking with the flag true and then
                        // syncing the player controller to the new time.
                        override fun onScrollSettled(position: Float) {
                            // update position info.
                            sharedViewModel.seekTo(position, true)
                            layerViewModel.playerController.syncTime()
                        }

                        override fun onOffsetChanged(offset: Int) {
                            // The offset is kept in the view model because it outlives the view,
                            // and it is passed to scrollToOffset in onViewCreated to restore the
                            // timeline after recreation.
                            layerViewModel.timelineOffset = offset
                        }

                    }
                }

                // This is half the screen width using integer division, for example 540 for a
                // width of 1080.
                val pageScroll = Config.SCR_WIDTH / 2
                addItemDecoration(PodSpacingDecoration(pageScroll, this@LayerEditorFragment))
                if (podAdapter == null) {
                    // The project id is captured only when the adapter is first created.
                    val projectId = sharedViewModel.projectId
                    podAdapter = ProjectPodAdapter(projectId, ArrayList<ProjectPod>())
                }
                adapter = podAdapter
            }

            // restore the timeline scroll position
            layerEditViewTimeline.layerEditRvPod.scrollToOffset(sharedViewModel.playheadTime, layerViewModel.timelineOffset)

            // play button
            layerEditViewTimeline.layerEditPlayIv.setOnClickListener {
                EventBroadcaster.instance.dispatchEvent("LayerTool_Btn_PlayBT", null)
                // The button toggles playback. It pauses while PLAY is the current state, and
                // otherwise clears the editing notes and starts playing.
                if(sharedViewModel.playState == VideoPrieviewView.PLAY) {
                    layerViewModel.playerController.pause() // pause
                } else {
                    sharedViewModel.nullAndHideEditingNotesAndPlay()
                }
            }

            // Returning true consumes every touch, so this container never scrolls from a finger
            // drag.
            layerEditTimelineScroll.setOnTouchListener { _, _ -> true }
        }

        // Observers are tied to viewLifecycleOwner, so they stop at onDestroyView and are
        // registered again on each onViewCreated. Each one receives this fragment to update its
        // views.
        layerViewModel.isExpanded.observe(viewLifecycleOwner, ExpandedStateObserver(this))
        sharedViewModel.layerItemsData.observe(viewLifecycleOwner, LayerListObserver(this))
        sharedViewModel.editingTextData.observe(viewLifecycleOwner, TextChangeObserver(this))
        sharedViewModel.editingStickerData.observe(viewLifecycleOwner, StickerChangeObserver(this))
        sharedViewModel.editingAudioData.observe(viewLifecycleOwner, AudioChangeObserver(this))
        sharedViewModel.podsData.observe(viewLifecycleOwner, PodListObserver(this))
        sharedViewModel.timelineTimeData.observe(viewLifecycleOwner, TimelineTimeObserver(this))
        sharedViewModel.playStateData.observe(viewLifecycleOwner, PlayStateObserver(this))
        sharedViewModel.midTimeData.observe(viewLifecycleOwner, MidTimeObserver(this))
        sharedViewModel.textLayerVisibleData.observe(viewLifecycleOwner, TextLayerObserver(this))
        sharedViewModel.stickerLayerVisibleData.observe(viewLifecycleOwner, StickerLayerObserver(this))
        sharedViewModel.musicLayerVisibleData.observe(viewLifecycleOwner, MusicLayerObserver(this))
        sharedViewModel.recordLayerVisibleData.observe(viewLifecycleOwner, RecordLayerObserver(this))
        layerViewModel.sortState.observe(viewLifecycleOwner, SortListObserver(this))
    }

    /**
     * This is called after a duplicate or delete, and it leaves the list highlight and the visible
     * button row consistent with what the shared view model is editing.
     */
    fun syncSelectedLayer() {
        // Only when no text, sticker or audio is being edited does the screen fall back to the
        // new-function row with nothing selected.
        if (!sharedViewModel.hasAnySelection()) {
            // reset the selection when nothing is being edited
            binding.layerEditRvFunctionNew.visibility = View.VISIBLE
            // INVISIBLE keeps the row's layout space, so swapping between the two rows does not
            // shift the layout.
            binding.layerEditRvFunctionEdit.visibility = View.INVISIBLE
            layerItemAdapter?.apply {
                selectedItem = null
                notifyDataSetChanged()
            }

        } else {
            // If more than one editing value is set, each selectLayer call runs in turn, and the
            // last one (audio, then text, then sticker) decides the final selection and edit row.
            sharedViewModel.editingSticker?.let { selectLayer(LayerItem.LayerType.STICKER, it.id) }
            sharedViewModel.editingText?.let { selectLayer(LayerItem.LayerType.TEXT, it.id) }
            sharedViewModel.editingAudio?.let {
                // An audio type of 0 maps to MUSIC, and any other value maps to RECORD.
                val type = if (it.type == 0) LayerItem.LayerType.MUSIC else LayerItem.LayerType.RECORD
                selectLayer(type, it.id)
            }
        }
    }

    // Button[n] layer selected, put Item[n] into layerListAdapter.
    fun selectLayer(type: LayerItem.LayerType, id: String) {
        // The search matches both id and type. If nothing matches, the list shows no selection,
        // but the edit row below is still shown for the given type.
        val item = sharedViewModel.layerItems.find { it.id == id && it.type == type }
        layerItemAdapter?.apply {
            selectedItem = item
            notifyDataSetChanged()
        }
        // The when has no else, so it must cover every LayerType; a new type will not compile
        // until it gets a function list here.
        val layer = when (type) {
            LayerItem.LayerType.TEXT     ->layerViewModel.textFunctions
            LayerItem.LayerType.STICKER  ->layerViewModel.stickerFunctions
            LayerItem.LayerType.RECORD   ->layerViewModel.recordFunctions
            LayerItem.LayerType.MUSIC    ->layerViewModel.musicFunctions
        }
        binding.layerEditRvFunctionEdit.apply {
            // A new adapter is built on every selection with tag 2000, which modeFunctionListener
            // treats as the edit row, and it uses the primary font colour.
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
