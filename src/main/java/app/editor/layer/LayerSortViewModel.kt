/*
 * Holds the layer editor panel's state: the expanded flag, the saved timeline offset, the fixed
 * action lists for new, text, sticker, music and record layers, and the per-type visibility shown
 * in the sort popup. setLayerVisible changes one sortItems entry and publishes a copy through
 * sortState, which the sort popup's rows display. PlayerController forwards playback requests to
 * the EditorEventHub passed into the constructor.
 */
package app.editor.layer

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.model.function.SimpleFunction
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.editor.EditorEventHub
import com.briribex.android.velderex.screen.editor.layer.LayerItem

class LayerSortViewModel(
    val projectRepository: WovProjectRepository, hub: EditorEventHub
) : ViewModel() {
    /**
     * Writable inside this class; views observe the read-only isExpanded.
     */
    val expanded = MutableLiveData(false)
    val isExpanded: LiveData<Boolean> get() = expanded

    /** The layer panel's timeline scroll offset, kept while the view is rebuilt. */
    var timelineOffset = 0

    /**
     * Each entry pairs a string with an icon; ModeFunction entries also carry the edit mode to
     * open.
     */
    val newFunctions = arrayListOf<SimpleFunction>(
        ModeFunction(ModeFunction.Companion.EditMode.LAYER_TEXT, R.string.text, R.drawable.ic_layer_text_add),
        ModeFunction(ModeFunction.Companion.EditMode.LAYER_STICKER, R.string.sticker, R.drawable.ic_layer_sticker_add),
        ModeFunction(ModeFunction.Companion.EditMode.LAYER_MUSIC_IMPORT, R.string.music, R.drawable.ic_layer_music_add),
        ModeFunction(ModeFunction.Companion.EditMode.LAYER_RECORD, R.string.record, R.drawable.ic_layer_record_add)
    )
    /**
     * Text and sticker layers offer edit, duplicate and delete. Music and record layers below
     * offer only edit and delete, and their edit opens LAYER_AUDIO_EDIT.
     */
    val textFunctions = arrayListOf(
        ModeFunction(ModeFunction.Companion.EditMode.LAYER_TEXT, R.string.edit, R.drawable.ic_edit_white),
        SimpleFunction(R.string.duplicate, R.drawable.ic_project_more_duplicate),
        SimpleFunction(R.string.delete, R.drawable.ic_project_more_delete),
    )
    val stickerFunctions = arrayListOf(
        ModeFunction(ModeFunction.Companion.EditMode.LAYER_STICKER, R.string.edit, R.drawable.ic_edit_white),
        SimpleFunction(R.string.duplicate, R.drawable.ic_project_more_duplicate),
        SimpleFunction(R.string.delete, R.drawable.ic_project_more_delete),
    )

    val musicFunctions = arrayListOf(
        ModeFunction(ModeFunction.Companion.EditMode.LAYER_AUDIO_EDIT, R.string.edit, R.drawable.ic_volume_white),
        SimpleFunction(R.string.delete, R.drawable.ic_project_more_delete),
    )

    val recordFunctions = arrayListOf(
        ModeFunction(ModeFunction.Companion.EditMode.LAYER_AUDIO_EDIT, R.string.edit, R.drawable.ic_volume_white),
        SimpleFunction(R.string.delete, R.drawable.ic_project_more_delete),
    )
    val pvManager: EditorEventHub = hub

    /** Drives the editor's preview through the shared hub. */
    inner class PlayerController {
        /** Stops playback before a new layer is created. */
        fun stop() = pvManager.postSceneEvent()

        fun pause() = pvManager.postSceneEvent()

        /** Shows the frame at the playhead the timeline settled on. */
        fun syncTime() = pvManager.postPodEvent()
    }

    /**
     * One instance per view model; as an inner class it reaches this view model's pvManager.
     */
    val playerController = PlayerController()

    /**
     * title is a string resource id that LayerSortAdapter shows; isShown false marks the type as
     * hidden.
     */
    data class LayerSortItem(
        @StringRes val title: Int, var isShown: Boolean = true
    )
    /**
     * The order is fixed: setLayerVisible uses index 0 to 3 as TEXT, STICKER, MUSIC and RECORD,
     * and newFunctionColors follows it. A reorder must update both.
     */
    var sortItems: MutableList<LayerSortItem> = mutableListOf<LayerSortItem>(
        LayerSortItem(R.string.text),
        LayerSortItem(R.string.sticker),
        LayerSortItem(R.string.music),
        LayerSortItem(R.string.record),
    )
    /**
     * Starts with the sortItems list itself. Later updates post a new list from toList, but the
     * LayerSortItem objects inside are shared, so an isShown change also shows in lists handed out
     * earlier.
     */
    val sortState = MutableLiveData<List<LayerSortItem>>(sortItems)
    val newFunctionColors =
        arrayListOf(R.color.colorText, R.color.colorSticker, R.color.colorSurface, R.color.colorRecord)
    /**
     * expanded starts as false; the let skips the toggle only if its value is null.
     */
    fun toggleExpanded() {
        expanded.value?.let {
            expanded.value = it.not()
        }
    }

    /**
     * Example: setLayerVisible(MUSIC, false) sets sortItems[2].isShown to false, which
     * LayerSortAdapter then draws as a selected icon.
     */
    fun setLayerVisible(layerType: LayerItem.LayerType, visible: Boolean) {
        when (layerType) {
            LayerItem.LayerType.TEXT -> {
                sortItems[0].isShown = visible
            }
            LayerItem.LayerType.STICKER -> {
                sortItems[1].isShown = visible

            }
            LayerItem.LayerType.MUSIC -> {
                sortItems[2].isShown = visible

            }
            LayerItem.LayerType.RECORD -> {
                sortItems[3].isShown = visible

            }
        }
        // LiveData requires value to be set on the main thread; observers get a fresh list on each
        // call.
        sortState.value = sortItems.toList()

    }
}
