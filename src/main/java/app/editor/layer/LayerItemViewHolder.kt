/*
 * Row holder for an editor layer that turns touches on its content, start-trim and end-trim images
 * into listener callbacks. One shared touch listener tracks the last raw touch point and the total
 * movement, and reports each move as a horizontal offset from the previous event. For MUSIC and
 * RECORD layers it drops trim moves, and the move handle calls back on touch-down without claiming
 * the gesture. The holder itself moves nothing; the listener applies every drag, trim and click.
 */
package app.editor.layer

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.layer.LayerItem
import com.briribex.android.velderex.screen.editor.layer.LayerItemHorizontalScrollView
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
class LayerItemViewHolder(
    val view: View,
    var layerItem: LayerItem,
    val listener: LayerItemListener
) : RecyclerView.ViewHolder(view) {

    /**
     * Every callback that takes the holder receives this holder, so the receiver can reach its
     * views and its current layerItem.
     */
    interface LayerItemListener {

        fun onScrolled(dx: Int, dy: Int)

        fun onContentClick(holder: LayerItemViewHolder, layerItem: LayerItem)

        fun onContentDrag(holder: LayerItemViewHolder, layerItem: LayerItem, newScrollX: Float)

        fun onStartTrim(holder: LayerItemViewHolder, layerItem: LayerItem, newScrollX: Float)

        fun onEndTrim(holder: LayerItemViewHolder, layerItem: LayerItem, newScrollX: Float)

        fun onDragEnd(holder: LayerItemViewHolder, layerItem: LayerItem)

        fun onMoveHandleDown(holder: LayerItemViewHolder)
    }

    // Consumes every touch so the scroll view cannot be scrolled by the user
    private class NoOpTouchListener : View.OnTouchListener {

        override fun onTouch(v: View?, event: MotionEvent?) = true
    }

    val titleTextView: TextView = itemView.findViewById(R.id.item_layer_tv_title)
    val contentImageView: ImageView = itemView.findViewById(R.id.item_layer_iv_content)
    val moveImageView: ImageView = itemView.findViewById(R.id.item_layer_iv_move)
    val startImageView: ImageView = itemView.findViewById(R.id.item_layer_iv_start)
    val endImageView: ImageView = itemView.findViewById(R.id.item_layer_iv_end)
    val contentLayout: ConstraintLayout = itemView.findViewById(R.id.item_layer_cl_content)
    val startSpace: Space = itemView.findViewById(R.id.item_layer_space_start)

    /**
     * Rounds dp to pixels by adding 0.5 before truncating: at density 2.75, 16 dp gives 44.5,
     * which becomes 44.
     */
    val sixteenDpPx = (16 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    val thirtySixDpPx = (36 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    private val horizontalScrollView = itemView.findViewById<LayerItemHorizontalScrollView>(R.id.item_layer_horizontal_scroll_view)

    /**
     * One instance serves three views, so distance and lastTouch hold the state of whichever
     * gesture is running now; the code assumes only one of these views is touched at a time.
     */
    private val touchListener = object : View.OnTouchListener {

        var distance = 0f
        val lastTouch = PointF()

        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            if (event == null) {
                return false
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    distance = 0f
                    lastTouch[event.rawX] = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    // lastTouch moves to each new point, so this is the change since the previous
                    // event, not since touch-down.
                    val scrollX = event.rawX - lastTouch.x
                    when (view) {
                        contentImageView -> {
                            listener.onContentDrag(this@LayerItemViewHolder, layerItem, scrollX)
                        }
                        startImageView -> {
                            if (layerItem.type == LayerItem.LayerType.MUSIC ||
                                layerItem.type == LayerItem.LayerType.RECORD
                            ) {
                                // Returns before distance and lastTouch update, so for these types
                                // the trim handles produce no callbacks.
                                return true
                            }
                            listener.onStartTrim(this@LayerItemViewHolder, layerItem, scrollX)
                        }
                        endImageView -> {
                            if (layerItem.type == LayerItem.LayerType.MUSIC ||
                                layerItem.type == LayerItem.LayerType.RECORD
                            ) {
                                return true
                            }
                            listener.onEndTrim(this@LayerItemViewHolder, layerItem, scrollX)
                        }
                    }
                    // Adds the x and y movement together, for example 5 px across and 3 px down
                    // adds 8.
                    distance += abs(event.rawX - lastTouch.x) + abs(event.rawY - lastTouch.y)
                    lastTouch[event.rawX] = event.rawY
                }
                MotionEvent.ACTION_UP -> {
                    // Fires on every lift from any of the three views, before any click check.
                    listener.onDragEnd(this@LayerItemViewHolder, layerItem)
                    when (view) {
                        contentImageView -> {
                            // A short total movement counts as a tap
                            if (distance < 20) {
                                listener.onContentClick(this@LayerItemViewHolder, layerItem)
                            }
                        }
                    }
                }
            }
            // Consuming ACTION_DOWN is what makes the view go on getting the MOVE and UP events of
            // the gesture.
            return true
        }
    }

    init {
        contentImageView.setOnTouchListener(touchListener)
        startImageView.setOnTouchListener(touchListener)
        endImageView.setOnTouchListener(touchListener)
        // Returning false leaves the touch to other handlers, and after an unconsumed DOWN this
        // listener gets no more events from the gesture.
        moveImageView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    when (layerItem.type) {
                        LayerItem.LayerType.RECORD,
                        LayerItem.LayerType.MUSIC -> {
                            return false
                        }
                        else -> {
                            listener.onMoveHandleDown(this@LayerItemViewHolder)
                        }
                    }
                }
                return false
            }
        })

        // Touches on the scroll view itself are consumed, so a user gesture never scrolls it.
        horizontalScrollView.setOnTouchListener(NoOpTouchListener())
    }
}
