/*
 * Holds the state of the layer editor: whether the editor panel is expanded, the menu entries for
 * adding and editing each kind of layer, and which layer kinds are shown. Both expandedLiveData
 * and layerSortsLiveData are updated with postValue, so changes reach observers asynchronously on
 * the main thread.
 */
package com.briribex.android.velderex.screen.editor.layer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.model.function.SimpleFunction
import com.briribex.android.velderex.model.project.WovProjectRepository

class LayerEditorViewModel(
    val wovPM: WovProjectRepository,
) : ViewModel() {
    // 编辑框是否展开
    val expandedLiveData = MutableLiveData(false)

    var lastDistance = 0
    var lastTotalTime = 0F

    /**
     * Listed in the order text, sticker, music, record, the same order as layerFunctionColors and
     * layerSorts.
     */
    val layerNewFunctions = arrayListOf(
        ModeFunction(ModeFunction.Companion.EditMode.LAYER_TEXT, R.string.text, R.drawable.ic_layer_text_add),
        ModeFunction(ModeFunction.Companion.EditMode.LAYER_STICKER, R.string.sticker, R.drawable.ic_layer_sticker_add),
        ModeFunction(ModeFunction.Companion.EditMode.LAYER_MUSIC_IMPORT, R.string.music, R.drawable.ic_layer_music_add),
        ModeFunction(ModeFunction.Companion.EditMode.LAYER_RECORD, R.string.record, R.drawable.ic_layer_record_add)
    )

    val textEditFunction = arrayListOf(
        ModeFunction(ModeFunction.Companion.EditMode.LAYER_TEXT, R.string.edit, R.drawable.ic_edit_white),
        SimpleFunction(R.string.duplicate, R.drawable.ic_project_more_duplicate),
        SimpleFunction(R.string.delete, R.drawable.ic_project_more_delete)
    )

    val stickerEditFunction = arrayListOf(
        ModeFunction(ModeFunction.Companion.EditMode.LAYER_STICKER, R.string.edit, R.drawable.ic_edit_white),
        SimpleFunction(R.string.duplicate, R.drawable.ic_project_more_duplicate),
        SimpleFunction(R.string.delete, R.drawable.ic_project_more_delete)
    )

    /**
     * Audio layers offer an edit entry and delete but, unlike text and sticker, no duplicate.
     */
    val musicEditFunction = arrayListOf(
        ModeFunction(ModeFunction.Companion.EditMode.LAYER_AUDIO_EDIT, R.string.edit, R.drawable.ic_volume_white),
        SimpleFunction(R.string.delete, R.drawable.ic_project_more_delete)
    )

    val recordEditFunction = arrayListOf(
        ModeFunction(ModeFunction.Companion.EditMode.LAYER_AUDIO_EDIT, R.string.edit, R.drawable.ic_volume_white),
        SimpleFunction(R.string.delete, R.drawable.ic_project_more_delete)
    )

    val layerFunctionColors = arrayListOf(
        R.color.colorText,
        R.color.colorSticker,
        R.color.colorSurface,
        R.color.colorRecord
    )

    /**
     * isShown is mutable and is changed in place by showLayerSort.
     */
    data class LayerSortItem(
        val title: Int,
        var isShown: Boolean = true
    )

    var layerSorts = listOf(
        LayerSortItem(R.string.text),
        LayerSortItem(R.string.sticker),
        LayerSortItem(R.string.music),
        LayerSortItem(R.string.record)
    )

    val layerSortsLiveData = MutableLiveData(layerSorts)

    /**
     * Maps each layer type to its fixed index in layerSorts; any other type changes nothing but
     * still posts the list.
     */
    fun showLayerSort(layerType: LayerItem.LayerType, isShown: Boolean) {
        when (layerType) {
            LayerItem.LayerType.TEXT -> layerSorts[0].isShown = isShown
            LayerItem.LayerType.STICKER -> layerSorts[1].isShown = isShown
            LayerItem.LayerType.MUSIC -> layerSorts[2].isShown = isShown
            LayerItem.LayerType.RECORD -> layerSorts[3].isShown = isShown
            else -> {}
        }

        // A fresh list is posted so observers get a different instance each time, though it holds
        // the same item objects that were mutated.
        layerSortsLiveData.postValue(layerSorts.toMutableList())
    }

    /**
     * If the current value is null nothing is posted; otherwise its negation is posted, so from
     * the initial false the first call posts true.
     */
    fun expandEditor() {
        expandedLiveData.value?.also {
            expandedLiveData.postValue(!it)
        }
    }

}
