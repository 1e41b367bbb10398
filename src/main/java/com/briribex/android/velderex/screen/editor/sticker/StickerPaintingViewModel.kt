/*
 * Holds the sticker painting state: the current paint type, the parameter being edited, and a
 * brush list loaded from WovPrefRepository. Edits to that list are written back to the repository
 * as JSON. selectedBrush is the entry of the brush list at the current paint type's index. Actions
 * post BusyEvent and IdleEvent, or SaveStartEvent and SaveDoneEvent, through eventManager around
 * their work.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.briribex.android.velderex.model.pref.WovPrefRepository
import event.EventManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class StickerPaintingViewModel(
    private val stickerRepository: LocalStickerRepository,
    private val prefRepository: WovPrefRepository,
    val eventManager: EventManager<StickerPaintingViewModel.PaintingEvent> = EventManager()
) : ViewModel() {
    val isLoading = MutableLiveData(false)
    val isSaving = MutableLiveData(false)
    val paintType = MutableStateFlow(PaintType.PENCIL)

    // Brush updates are ignored until the view model has been alive for a second
    private var ready = false

    /**
     * asLiveData collects the preference flow only while brushes has an active observer, so until
     * then its value is null and currentBrushes() returns an empty list.
     */
    val brushes: LiveData<ArrayList<WovBrush>> =
        Transformations.map(prefRepository.wovBrushesFlow.asLiveData(), BrushParserFunction())
    val selectedBrush = MediatorLiveData<WovBrush>().apply {
        // For example, ERASER has index 4, so it picks the fifth brush; getOrNull yields null if
        // the list is missing or shorter.
        val update = {
            value = brushes.value?.getOrNull(paintType.value.index)
        }

        // Both sources are given the same update lambda.
        addSource(brushes, ListUpdateObserver(update))
        addSource(paintType.asLiveData(), PaintTypeObserver2(update))
    }

    val paintParameter = MutableStateFlow(PaintParameter.COLOR)

    init {
        viewModelScope.launch {
            // The coroutine is cancelled if the view model is cleared first, and ready then stays
            // false.
            delay(1000L)
            ready = true
        }
    }

    fun currentPaintType() = paintType.value

    fun currentBrushes(): List<WovBrush> {
        return brushes.value ?: emptyList()
    }

    fun switchPaintType(paint: PaintType) {
        viewModelScope.launch {
            eventManager.post(PaintingEvent.BusyEvent)
            paintType.value = paint
            // For example, switching to ERASER while COLOR is selected moves the parameter to
            // OPACITY.
            if (paintParameter.value == PaintParameter.COLOR && currentPaintType() == PaintType.ERASER) {
                setPaintParameter(PaintParameter.OPACITY)
            }
            delay(500L)
            eventManager.post(PaintingEvent.IdleEvent)
        }
    }

    fun setPaintParameter(parameter: PaintParameter) {
        paintParameter.value = parameter
    }

    fun updateBrush(size: Int? = null, color: Int? = null, opacity: Float? = null, settled: Boolean) {
        if (ready) {
            viewModelScope.launch {
                eventManager.post(PaintingEvent.BusyEvent)
                // This requires brushes to hold an entry at typeIndex, because plain indexing
                // throws on an empty or shorter list.
                val typeIndex = currentPaintType().index
                // These calls mutate the WovBrush objects inside the current list in place;
                // brushes itself is not given a new value.
                size?.also { currentBrushes()[typeIndex].size = it }
                color?.also { currentBrushes()[typeIndex].color = it }
                opacity?.also { currentBrushes()[typeIndex].opacity = it }
                // Persist all brushes as JSON
                viewModelScope.launch {
                    // The whole list is serialized, not just the brush that changed.
                    val brushesString = Gson().toJson(currentBrushes())
                    prefRepository.updateWovBrushesJsonStr(brushesString)
                }
                // An unsettled change (a slider still moving) posts BusyEvent but no IdleEvent.
                if (settled) {
                    delay(500L)
                    eventManager.post(PaintingEvent.IdleEvent)
                }
            }
        }
    }

    fun saveCustomSticker(bitmap: Bitmap) {
        viewModelScope.launch {
            eventManager.post(PaintingEvent.SaveStartEvent)
            // SaveDoneEvent is posted only after saveCustomSticker returns; if that call throws,
            // no SaveDoneEvent follows.
            stickerRepository.saveCustomSticker(bitmap)
            eventManager.post(PaintingEvent.SaveDoneEvent)
        }
    }

    /**
     * Each index is the position of that type's brush in the brushes list.
     */
    enum class PaintType(val index: Int) {
        PENCIL(0), MARKER(1), BRUSH(2), PEN(3), ERASER(4)
    }

    enum class PaintParameter {
        SIZE, COLOR, OPACITY
    }

    /**
     * The fields are var so that updateBrush can change them in place.
     */
    data class WovBrush(var type: PaintType, var color: Int, var size: Int, var opacity: Float)

    sealed class PaintingEvent {
        object SaveStartEvent : PaintingEvent()
        object SaveDoneEvent : PaintingEvent()
        object BusyEvent : PaintingEvent()
        object IdleEvent : PaintingEvent()
    }
}
