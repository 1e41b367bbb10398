/*
 * Rebuilds the timeline ruler whenever the total duration changes. It shows the total time, passes
 * the duration to the pod adapter as itemScale and clears the container. It then adds one thin
 * tick view per time unit, spaced mediumSpacing pixels apart and starting half a screen width in.
 * Every fifth tick is taller and gets a time label centred above it.
 */
package app.editor.layer

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.ui.util.formatElapsedTime
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.screen.editor.layer.LayerEditorFragment
import kotlin.math.roundToInt

class TimelineTimeObserver<T>(val fragment: LayerEditorFragment) : Observer<T> {
    override fun onChanged(t: T) {
        val duration = t as Float
        fragment.binding.layerEditViewTimeline.layerEditTvTotalTime.text =
            duration.roundToInt().formatElapsedTime()
        fragment.podAdapter?.itemScale = duration
        // The !! throws if the fragment has no layerViewModel yet.
        fragment.layerViewModel!!.also {
            fragment.binding.layerEditTimelineContainer.removeAllViews()
            // Integer division: with SCR_WIDTH 1080 and mediumSpacing 20, 1080/20/2 is 27. Adding
            // duration 12.4 rounded to 12 gives 39, and the loop runs 0..39, so 40 ticks.
            val count = Config.SCR_WIDTH / Config.mediumSpacing / 2 + duration.roundToInt()
            // dp are turned into whole pixels by rounding: at density 2 the tick is 2 wide, short
            // ticks are 8 high and every fifth tick is 14 high.
            val lineWidth = (Resources.getSystem().displayMetrics.density * 1f + 0.5f).toInt()
            val lineHeight = (Resources.getSystem().displayMetrics.density * 4f + 0.5f).toInt()
            val shortHeight = (Resources.getSystem().displayMetrics.density * 7f + 0.5f).toInt()
            // Ids start at 1 because 0 is ConstraintLayout's parent id
            var previousId = 1
            val p = Config.SCR_WIDTH / 2
            for (i in 0..count) {
                val node: Boolean = i % 5 == 0
                val v = View(fragment.context).apply {
                    // Labels anchor to these sequential ids, so each tick needs its own id before
                    // its label is added.
                    id = previousId
                    previousId++
                    layoutParams = ConstraintLayout.LayoutParams(
                        lineWidth,
                        if (node) shortHeight else lineHeight
                    ).apply {
                        startToStart = fragment.binding.layerEditTimelineContainer.id
                        // Tick i sits i*mediumSpacing pixels right of half the screen width, so
                        // tick 0 marks time zero at mid-screen.
                        marginStart = p + i * Config.mediumSpacing
                        bottomToBottom = fragment.binding.layerEditTimelineContainer.id
                    }
                    setBackgroundColor(Color.parseColor("#99FFFFFF"))
                }
                fragment.binding.layerEditTimelineContainer.addView(v)
                if (node) {
                    fragment.binding.layerEditTimelineContainer.addView(
                        TextView(fragment.context).apply {
                            layoutParams = ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                                ConstraintLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                // The label is centred horizontally on its tick and sits just
                                // above it.
                                startToStart = v.id
                                endToEnd = v.id
                                bottomToTop = v.id
                            }
                            // Label i reads i time units, formatted by formatElapsedTime.
                            text = (i).formatElapsedTime()
                            setTextColor(Color.parseColor("#99FFFFFF"))
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                        })
                }
            }
        }
    }
}
