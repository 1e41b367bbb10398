/*
 * Switches the outline export action button between two looks, depending on whether export can be
 * used. True shows the export label with no icon on a bright blue background. False shows the
 * get-it-now label with a watch-ads icon on a tangerine background.
 */
package app.export

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.export.ExportProjectOutlineFragment

class ExportOutlineUsableObserver(val fragment: ExportProjectOutlineFragment) : Observer<Boolean> {

    override fun onChanged(canUse: Boolean) {
        if (canUse) {
            fragment.binding!!.actionText.apply {
                // Zeros clear the start icon left by the other state, because the same views are
                // reused on every change.
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                setText(R.string.export)
                setTextColor(ResourcesCompat.getColor(resources, R.color.colorDark02, null))
            }

            fragment.binding!!.actionBackground.setBackgroundResource(R.drawable.img_rectangle_bright_blue_round_4dp)
        } else {
            fragment.binding!!.actionText.apply {
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.img_watchads, 0, 0, 0)
                setText(R.string.get_it_now)
                setTextColor(
                    ResourcesCompat.getColor(resources, R.color.colorFontPrimary, null)
                )
            }

            fragment.binding!!.actionBackground.setBackgroundResource(R.drawable.img_rectangle_tangerine_round_4dp)
        }
    }
}
