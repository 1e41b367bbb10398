package com.briribex.android.velderex.screen.editor.sticker

import com.briribex.android.velderex.screen.editor.sticker.StickerGiphyViewModel.StickerGiphyEvent.GiphySelected
import java.io.File
import java.net.URL

/**
 * 下載這個 Giphy sticker
 *
 * @param url    這個 sticker 的 Giphy 連結
 * @param cacheFile  這個 sticker 暫存於手機上的快取檔 File
 */
internal suspend fun StickerGiphyViewModel.downloadedSticker(url: String, cacheFile: File) {
    try {
        pending = true
        pvMgr.show() // 當 Giphy 貼圖已經被選擇，即開始下載時，顯示 Loading UI
        URL(url).openStream().use { input ->
            cacheFile.outputStream().use {
                input.copyTo(it)
                eventManager.post(GiphySelected(cacheFile.absolutePath))
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Runs on success and failure alike, so pending is cleared and the loading UI hidden; on
        // failure no GiphySelected event is posted.
        pending = false
        pvMgr.hide()
    }
}
