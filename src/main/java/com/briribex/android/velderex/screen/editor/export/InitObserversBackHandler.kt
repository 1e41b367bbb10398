/*
 * Handles back presses on the export screen. It leaves the screen only while the container view is
 * absent or hidden.
 */
package com.briribex.android.velderex.screen.editor.export

import android.view.View
import androidx.activity.OnBackPressedCallback
import analytics2.EventBroadcaster
import androidx.navigation.fragment.findNavController

internal class InitObserversBackHandler(
  private val fragment: ExportProjectVideoFragment,
) : (OnBackPressedCallback) -> Unit {
  override fun invoke(callback: OnBackPressedCallback) {
    val binding = fragment.binding!!
    // While the container is visible, this handler does nothing.
    if (binding.container == null || binding.container!!.visibility != View.VISIBLE) {
      fragment.closeExport()
      // The back event is logged only when export is allowed, after closeExport and before
      // navigateUp.
      if (fragment.viewModel.exportAllowed) {
        EventBroadcaster.instance.dispatchEvent("ExptSet_Btn_Result_Back", null)
      }
      fragment.findNavController().navigateUp()
    }
  }
}
