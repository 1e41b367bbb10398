/*
 * Keeps the ratio list's highlight in step with the observed project's ratio. It needs the
 * fragment's binding to be non-null when a change arrives, because of the !!.
 */
package nornetix

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.android.velderex.screen.editor.ratio.NorneTixFragment

class RatioChangeObserver(private val fragment: NorneTixFragment) : Observer<WovProject?> {

    override fun onChanged(data: WovProject?) {
        // A null project is treated as ratio 1f. A ratio not found exactly in the list falls back
        // to 0f, which selects "original".
        val ratio = data?.ratio ?: 1f
        val item = fragment.ratioViewModel.ratios.firstOrNull { it.ratioValue == ratio }
        val ratioValue = item?.ratioValue ?: 0f

        return with(fragment.binding!!) {
            (ratioEditorRv.adapter as? RatioAdapter)?.selectedRatio = ratioValue
            ratioEditorRv.adapter?.notifyDataSetChanged()
        }
    }


}
