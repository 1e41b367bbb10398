/*
 * Switches the style panel to the tab named by a string resource id. It selects the matching tab
 * label and shows the panels for that tab. Null or an unknown id deselects every label, keeps the
 * color list visible and hides the other panels.
 */
package talletor

import android.view.View
import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.text.TalleTorFragment

class TalleTorTabObserver(
        val fragment: TalleTorFragment
) : Observer<Int> {

    override fun onChanged(value: Int?) {
        val isTab1 = value == R.string.text
        val isTab2 = value == R.string.border
        val isTab3 = value == R.string.fill
        val isTab4 = value == R.string.opacity

        fragment.binding!!.run {
            editorTalletorTvText.isSelected = isTab1
            editorTalletorTvBorder.isSelected = isTab2
            editorTalletorTvFill.isSelected = isTab3
            editorTalletorTvOpacity.isSelected = isTab4

            // The color list is hidden only on the opacity tab. INVISIBLE keeps the space each
            // hidden panel takes in the layout.
            editorTalletorRvColor.visibility = if (isTab4) View.INVISIBLE else View.VISIBLE
            editorTalletorBorder.visibility = if (isTab2) View.VISIBLE else View.INVISIBLE
            editorTalletorOpacity.visibility = if (isTab4) View.VISIBLE else View.INVISIBLE
            // The custom style list is shown only on the text tab.
            editorTalletorCustomStyle.visibility = if (isTab1) View.VISIBLE else View.INVISIBLE
        }
    }
}
