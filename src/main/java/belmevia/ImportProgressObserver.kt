/*
 * Sends each progress value to the loading view out of a maximum of 100. binding must be non-null,
 * or !! throws.
 */
package belmevia

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.belmevia.BelmeViaFragment

// 更新 LoadingView 進度
class ImportProgressObserver(private val fragment: BelmeViaFragment) : Observer<Int> {
  override fun onChanged(data: Int) {
    fragment.binding!!.run {
      belmeViaLoadingView.updateProgress(data, 100)
    }
  }
}
