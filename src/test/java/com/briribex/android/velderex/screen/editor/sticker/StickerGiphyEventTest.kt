/*
 * Checks the event manager exposed by the Giphy sticker view model. A posted event reaches a live
 * observer. Once the observer has consumed that event, it is not replayed to a later observer. An
 * event that was never consumed is replayed, latest only, to new observers of both eventLiveData
 * and stateLiveData. The test observes with observeForever, which needs no lifecycle owner.
 */
package com.briribex.android.velderex.screen.editor.sticker

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.EditorEventHub
import com.briribex.android.velderex.screen.editor.sticker.StickerGiphyViewModel.StickerGiphyEvent
import com.briribex.android.velderex.screen.editor.sticker.StickerGiphyViewModel.StickerGiphyEvent.GiphySelected
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shared event type (event.EventManager) as the Giphy sticker screen's ViewModel uses it. */
@RunWith(RobolectricTestRunner::class)
class StickerGiphyEventTest {
    private val viewModel = StickerGiphyViewModel(EditorEventHub())
    private val events = viewModel.eventManager

    @Test
    fun selectedStickerIsDeliveredOnceThenNotToALaterObserver() {
        val handled = mutableListOf<StickerGiphyEvent>()
        // Calling consume inside the handler is what marks the sticker as handled.
        val handler = Observer<StickerGiphyEvent> { handled += it; events.consume(it) }
        events.eventLiveData.observeForever(handler)
        val selected = GiphySelected("/cache/a.gif")
        events.post(selected)
        assertEquals(listOf(selected), handled)

        // the screen comes back (a new observer): the handled sticker is not added again
        events.eventLiveData.removeObserver(handler)
        val again = mutableListOf<StickerGiphyEvent>()
        // A fresh observer added after consumption receives nothing.
        events.eventLiveData.observeForever { again += it }
        assertEquals(emptyList<StickerGiphyEvent>(), again)
    }

    @Test
    fun unhandledStateIsReplayedToEachNewObserverLatestOnly() {
        // Two events are posted while nobody observes; only the later one is replayed.
        events.post(GiphySelected("/cache/a.gif"))
        val latest = GiphySelected("/cache/b.gif")
        events.post(latest)

        val first = mutableListOf<StickerGiphyEvent>()
        events.eventLiveData.observeForever { first += it }
        val second = mutableListOf<StickerGiphyEvent>()
        events.stateLiveData.observeForever { second += it }
        assertEquals(listOf(latest), first)
        assertEquals(listOf(latest), second)
    }
}
