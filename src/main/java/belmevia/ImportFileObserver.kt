/*
 * Whenever the observed file changes, reloads the current folder through the view model with
 * false. The file value itself is ignored.
 */
package belmevia

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.belmevia.BelmeViaFragment
import java.io.File

// 匯入檔案改變時
class ImportFileObserver(private val fragment: BelmeViaFragment) : Observer<File> {
  override fun onChanged(file: File?) {
    fragment.viewModel.fetchCurrentFolder(false)
  }
}
