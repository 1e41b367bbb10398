/*
 * Rebuilds the adapter's list from each new file list. It puts a "files" title before the first
 * real file and a "folders" title before the first directory, then replaces the adapter's items
 * and redraws the list.
 */
package belmevia

import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.belmevia.BelmeViaFragment
import com.briribex.android.velderex.screen.editor.belmevia.BelmeViaViewModel

// 檔案列表改變時
class FileListObserver(private val fragment: BelmeViaFragment) : Observer<List<BelmeViaViewModel.FileItem>> {
  override fun onChanged(data: List<BelmeViaViewModel.FileItem>) {
    val items = data.toMutableList()

    // 追加標題 '檔案'
    val indexFile = items.indexOfFirst { it.remoteFileInfo?.isLegitFile == true }
    if (indexFile != -1) {
      val file = BelmeViaViewModel.FileItem(fragment.getString(R.string.files), null)
      items.add(indexFile, file)
    }

    // 追加標題 '資料夾'
    val indexFolder = items.indexOfFirst { it.remoteFileInfo?.isDirectory == true }
    // The folder index is searched after the file title has been added, so it is correct in the
    // changed list. For example, [dirA, fileB] becomes [dirA, Files, fileB], then [Folders, dirA,
    // Files, fileB].
    if (indexFolder != -1) {
      val folder = BelmeViaViewModel.FileItem(fragment.getString(R.string.folders), null)
      items.add(indexFolder, folder)
    }

    fragment.adapter?.let {
      it.items = items
      // The whole list is replaced, so every row is rebound.
      it.notifyDataSetChanged()
    }
  }

}
