/*
 * Copies the style of the text being edited into the style view model and moves the border and
 * opacity pickers to match. For each picker it sets the value and its LiveData, converts the value
 * to a list position, jumps there, and posts a snap correction that runs after layout. A null text
 * changes nothing.
 */
package talletor

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.android.velderex.screen.editor.text.TalleTorFragment

class TalleTorStyleObserver(
        val fragment: TalleTorFragment
) : Observer<ProjectText?> {

    override fun onChanged(edit: ProjectText?) {
        if (edit != null) {
            fragment.run {
                talleTorViewModel.apply {
                    bgColor = edit.bgColor
                    borderColor = edit.borderColor
                    // selectedIndex takes the text's fgColor value.
                    selectedIndex = edit.fgColor
                    borderWidth = edit.borderWidth
                    // borderWidthData is not tied to borderWidth, so both are assigned.
                    borderWidthData.value = borderWidth

                    val getBorderWidthIndex = borderAdapter.valueToPosition(edit.borderWidth)
                    binding!!.editorTalletorRvBorder.run {
                        // The jump brings the item into layout; the posted runnable can then find
                        // its view and correct the offset to the snap point.
                        scrollToPosition(getBorderWidthIndex)
                        post(ScrollToPositionRunnable(this, getBorderWidthIndex, borderSelection))
                    }
                    opacity = edit.opacity
                    // As with the border width, the plain field and its LiveData are set
                    // separately.
                    opacityData.value = edit.opacity

                    val getOpacityIndex = opacityAdapter.valueToPosition(edit.opacity)
                    binding!!.editorTalletorRvOpacity.run {
                        scrollToPosition(getOpacityIndex)
                        post(ScrollToPositionRunnable(this, getOpacityIndex, opacitySelection))
                    }
                }
            }
        }
    }
}
