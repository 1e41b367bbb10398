package com.briribex.android.velderex.screen.editor.belmevia

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.briribex.android.velderex.model.cloudservice.CloudFileManager
import com.briribex.android.velderex.model.cloudservice.RemoteFileInfo
import event.EventManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Stack

class BelmeViaViewModel(
    private val cloudFileManager: CloudFileManager,
    val eventManager: EventManager<UiEvent> = EventManager(),
) : ViewModel() {

    sealed class UiEvent {
        object ShowLoading : UiEvent()
        object HideLoading : UiEvent()
        object DownloadStarted : UiEvent()
        object DownloadFinished : UiEvent()
        /**
         * 下載成功
         *
         * @param path 下載檔案的絕對路徑，[String]
         */
        class DownloadSucceeded(val path: String) : UiEvent()
        object DownloadFailed : UiEvent()
    }

    data class FileItem(
        val title: String,
        val remoteFileInfo: RemoteFileInfo?,
    )

    val folderStack = Stack<RemoteFileInfo>()

    var currentFolder: File = File("/")
    /**
     * Holds the File current at construction; assigning currentFolder later does not update this
     * LiveData.
     */
    internal val currentFolderLive = MutableLiveData(currentFolder)
    internal val items = MutableLiveData<List<FileItem>>(emptyList())

    internal val downloadProgress = cloudFileManager.downloadSingleFileProgressLiveData

    /**
     * 取得當前資料夾內容
     *
     * 如果資料已有快取，則會直接使用，不會重新抓取，除非明確指示要強制更新
     *
     * @param forceRefresh 是否強制更新
     */
    fun fetchCurrentFolder(forceRefresh: Boolean) {
        // Read on the calling (main) thread, where the screen pushes and pops the stack.
        val path = currentPath()
        viewModelScope.launch(Dispatchers.IO) {

            eventManager.post(UiEvent.ShowLoading)

            // Pull from the cloud only when this path has no cache or a refresh is forced.
            if (!cloudFileManager.hasCache(path) || forceRefresh) {
                cloudFileManager.pullMediaFileInfoFromCloud(path)
            }

            // 檔案在前，資料夾在後
            val fetchedList = cloudFileManager.listFilesByFolder(File(path))
                .sortedBy { it.isDirectory }
                .map {
                    FileItem(
                        title = it.fileName,
                        remoteFileInfo = it,
                    )
                }
                .toList()

            // Set on the main thread, and only while the user is still in this folder, so a slow
            // fetch of a folder already left does not replace the list.
            withContext(Dispatchers.Main) {
                if (path == currentPath()) items.value = fetchedList
            }

            eventManager.post(UiEvent.HideLoading)
        }
    }

    // Folder names end with "/", so the stacked names joined after the root "/" form the path,
    // e.g. "/Videos/Clips/".
    private fun currentPath() = "/" + folderStack.joinToString("") { it.fileName }

    /**
     * 下載項目對應的檔案
     *
     * @param fileInfo 項目對應的檔案資訊，[RemoteFileInfo]
     */
    fun downloadFile(fileInfo: RemoteFileInfo) {
        viewModelScope.launch {
            eventManager.post(UiEvent.DownloadStarted)
            val file = cloudFileManager.downloadFile(fileInfo)
            // DownloadFinished is posted before either outcome, whether or not a file came back.
            eventManager.post(UiEvent.DownloadFinished)
            if (file == null) {
                eventManager.post(UiEvent.DownloadFailed)
            } else {
                eventManager.post(UiEvent.DownloadSucceeded(file.absolutePath))
            }
        }
    }

}
