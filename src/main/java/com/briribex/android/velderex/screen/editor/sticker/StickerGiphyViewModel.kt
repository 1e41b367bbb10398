/*
 * Holds the Giphy panel's search state as state flows: the list of suggested terms and the current
 * search text, both starting from "Trending". An IO coroutine started at construction re-emits the
 * term list, and an event manager carries sticker-picked events.
 */
package com.briribex.android.velderex.screen.editor.sticker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import event.EventManager
import com.briribex.android.velderex.screen.editor.EditorEventHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class StickerGiphyViewModel(
    val pvMgr: EditorEventHub,
    val eventManager: EventManager<StickerGiphyEvent> = EventManager()
) : ViewModel() {

    val trendingSearches = MutableStateFlow(listOf("Trending"))
    var searchText = MutableStateFlow("Trending")
    var pending = false

    init {
        viewModelScope.launch(Dispatchers.IO) {
            refreshTrendingSearches()
        }
    }

    private suspend fun refreshTrendingSearches() {
        val terms = mutableListOf("Trending")
        trendingSearches.emit(terms)
    }

    fun setSearchText(text: String) {
        // Equal text returns early, so repeated taps on the selected chip change nothing.
        if (text == searchText.value)
            return
        searchText.value = text
    }

    sealed class StickerGiphyEvent {
        class GiphySelected(val term: String) : StickerGiphyEvent()
    }
}
