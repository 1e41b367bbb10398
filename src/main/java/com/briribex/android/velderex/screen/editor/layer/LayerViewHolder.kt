/*
 * Shows one layer of the editor timeline as a row and turns touches on it into LayerTouchListener
 * callbacks. bind stores the item and sets its title, icon, background and image. It then sizes a
 * leading spacer from the layer's start time and the content strip from its duration, and shifts
 * the whole strip left by the current time. One shared touch listener, on the strip and both edge
 * handles, reports per-event horizontal drag deltas, then completion and, for short touches on the
 * strip, a click. The move handle only starts a reorder drag, and MUSIC and RECORD layers get no
 * resizing and no reorder drag.
 */
package com.briribex.android.velderex.screen.editor.layer

import android.annotation.SuppressLint
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.utils.WovUtils
import com.briribex.util.SizeUtils
import org.apache.commons.io.FilenameUtils
import kotlin.math.abs
import kotlin.math.roundToInt

@SuppressLint("ClickableViewAccessibility")
class LayerViewHolder(val view: View, var layerItem: LayerItem, val listener: LayerTouchListener) :
    RecyclerView.ViewHolder(view) {
    val tvTitle = view.findViewById<TextView>(R.id.item_layer_tv_title)
    val ivContent = view.findViewById<ImageView>(R.id.item_layer_iv_content)
    val ivMove = view.findViewById<ImageView>(R.id.item_layer_iv_move)
    val ivStart = view.findViewById<ImageView>(R.id.item_layer_iv_start)
    val ivEnd = view.findViewById<ImageView>(R.id.item_layer_iv_end)
    private val clContent = view.findViewById<ConstraintLayout>(R.id.item_layer_cl_content)
    private val marginStart = view.findViewById<Space>(R.id.item_layer_space_start)
    private val ivStartWidth = SizeUtils.dp2px(16f)
    /**
     * These pixel widths are subtracted in bind from the spacer width so the strip lines up after
     * the start handle and move handle.
     */
    private val ivMoveWidth = SizeUtils.dp2px(36f)

    /**
     * One instance serves ivContent, ivStart and ivEnd, so point and dragDistance are shared by
     * all three; each ACTION_DOWN resets them for the new gesture.
     */
    private val onTouchListener = object : View.OnTouchListener {
        private var point = PointF()
        private var dragDistance = 0f
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (event == null) return false
            val viewHolder = this@LayerViewHolder
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    dragDistance = 0f
                    point.set(event.rawX, event.rawY)
                }
                MotionEvent.ACTION_MOVE -> {
                    // The delta is measured from the previous event, not from ACTION_DOWN, because
                    // point is reset after every move. For example, a down at rawX 100 followed by
                    // moves at 104 and 110 reports 4 and then 6.
                    val lastEventLocationX = event.rawX - point.x
                    when (v) {
                        ivContent -> {
                            listener.onMoveLayerItem(viewHolder, layerItem, lastEventLocationX)
                        }
                        ivStart -> {
                            // Edge drags on MUSIC and RECORD layers are consumed without resizing;
                            // this early return also skips the update of point and dragDistance.
                            if (layerItem.type == LayerItem.LayerType.MUSIC || layerItem.type == LayerItem.LayerType.RECORD) {
                                return true
                            }
                            listener.onLeftArrowDrag(viewHolder, layerItem, lastEventLocationX)
                        }
                        ivEnd -> {
                            if (layerItem.type == LayerItem.LayerType.MUSIC || layerItem.type == LayerItem.LayerType.RECORD) {
                                return true
                            }
                            listener.onRightArrowDrag(viewHolder, layerItem, lastEventLocationX)
                        }
                    }
                    // Adds the Manhattan distance moved in raw pixels; ACTION_UP uses the total to
                    // tell a tap from a drag.
                    dragDistance += abs(event.rawX - point.x) + abs(event.rawY - point.y)
                    point.set(event.rawX, event.rawY)
                }
                MotionEvent.ACTION_UP -> {
                    // Fires on every ACTION_UP from any of the three views, including plain taps
                    // and ignored edge drags, so listeners get zero-length drag completions too.
                    listener.onDragComplete(viewHolder, layerItem)
                    // The click fires only if the strip moved less than 20 px in total: a total of
                    // 15 counts as a click, while 20 does not.
                    if (v == ivContent && dragDistance < 20) {
                        listener.onClick(viewHolder, layerItem)
                    }
                }
            }
            // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this view after
            // ACTION_DOWN.
            return true
        }
    }

    init {
        ivContent.setOnTouchListener(onTouchListener)
        ivStart.setOnTouchListener(onTouchListener)
        ivEnd.setOnTouchListener(onTouchListener)
        ivMove.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (layerItem.type != LayerItem.LayerType.RECORD && layerItem.type != LayerItem.LayerType.MUSIC) {
                            // Only ACTION_DOWN starts a reorder. Returning false below leaves the
                            // rest of the gesture unconsumed by this listener.
                            listener.onLayerStartDrag(this@LayerViewHolder)
                        }
                    }
                }
                return false
            }
        })
        // Consuming every touch here stops the scroll view's own touch handling, so the row is not
        // scrolled by a finger; its visible part comes from clContent.x, set in bind.
        itemView.findViewById<LayerItemHorizontalScrollView>(R.id.item_layer_horizontal_scroll_view)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    return true
                }

            })
    }

    /**
     * nowTime, startTime and duration go through WovUtils.timeToDp and then dp2px, while
     * startOffset is already in pixels. isSelected only drives setSelectedStatus.
     */
    fun bind(lItem: LayerItem, nowTime: Float, startOffset: Int, isSelected: Boolean) {
        layerItem = lItem
        tvTitle.text = when (lItem.type) {
            LayerItem.LayerType.TEXT -> {
                lItem.text
            }
            LayerItem.LayerType.MUSIC, LayerItem.LayerType.RECORD -> {
                // getName keeps only the file name after the last path separator.
                FilenameUtils.getName(lItem.text) ?: ""
            }
            LayerItem.LayerType.STICKER -> {
                FilenameUtils.getName(lItem.text) ?: ""
            }
        }
        // 如果類型是音樂或錄音，還要在 tvTitle 左方另加一個 drawable 以顯示圖示
        tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(when (lItem.type) {
            LayerItem.LayerType.MUSIC -> R.drawable.ic_music_10dp
            LayerItem.LayerType.RECORD -> R.drawable.ic_record_10dp
            else -> 0
        }, 0, 0, 0)
        // compoundDrawablePadding takes pixels, so this gap is 5 px and does not scale with screen
        // density.
        tvTitle.compoundDrawablePadding = when (lItem.type) {
            LayerItem.LayerType.MUSIC -> 5
            LayerItem.LayerType.RECORD -> 5
            else -> 0
        }
        ivContent.setBackgroundResource(when (lItem.type) {
            LayerItem.LayerType.MUSIC -> R.drawable.selector_layer_bg_music
            LayerItem.LayerType.TEXT -> R.drawable.selector_layer_bg_text
            LayerItem.LayerType.STICKER -> R.drawable.selector_layer_bg_sticker
            LayerItem.LayerType.RECORD -> R.drawable.selector_layer_bg_record
        })

        // 在圖層 coverImage 上顯示 bgImg, 若 bgImg 是空字串, 是一個透明的圖片
        if (!lItem.bgImg.isNullOrEmpty()) {
            Glide.with(view).load(lItem.bgImg).into(ivContent)
        } else {
            Glide.with(view).clear(ivContent)
            ivContent.setImageResource(R.drawable.img_rectangle_transparent)
        }

        // Must run after layerItem = lItem, because setSelectedStatus reads layerItem.type.
        setSelectedStatus(isSelected)

        // 設定長度
        val xlMargin = clContent.context.resources.getDimension(R.dimen.xl_space).roundToInt()
        // The spacer width is startOffset plus the layer's start in pixels, minus both handle
        // widths and the xl margin. At 3x density, with startOffset 500, a start of 200 px,
        // handles of 48 and 108 px and a margin of 40, the spacer is 504 px.
        val maxMoveDistance = startOffset +
                SizeUtils.dp2px(
                    WovUtils.timeToDp(
                        lItem.startTime
                    )
                ) - ivStartWidth - ivMoveWidth - xlMargin
        val contentWidth = SizeUtils.dp2px(WovUtils.timeToDp(lItem.duration))
        val set = ConstraintSet()
        set.clone(clContent)
        set.constrainWidth(marginStart.id, maxMoveDistance)
        set.constrainWidth(ivContent.id, contentWidth)
        set.applyTo(clContent)
        clContent.measure(0, 0)

        // 設定位置
        clContent.x = (-SizeUtils.dp2px(WovUtils.timeToDp(nowTime))).toFloat()
    }

    /**
     * The handles are only hidden as INVISIBLE, so they keep their layout space and the strip does
     * not shift when the selection changes.
     */
    private fun setSelectedStatus(isSelected: Boolean) {
        val isMusicOrRecord = layerItem.type == LayerItem.LayerType.MUSIC || layerItem.type == LayerItem.LayerType.RECORD
        val isSelectedAndNotMusicRecord = isSelected && !isMusicOrRecord

        ivContent.isSelected = isSelected
        ivStart.visibility = if (isSelectedAndNotMusicRecord) View.VISIBLE else View.INVISIBLE
        ivEnd.visibility = if (isSelectedAndNotMusicRecord) View.VISIBLE else View.INVISIBLE
        ivMove.visibility = if (isSelectedAndNotMusicRecord) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The distance arguments are per-event deltas of rawX in pixels, not totals since the drag
     * began.
     */
    interface LayerTouchListener {
        fun onLeftArrowDrag(viewHolder: LayerViewHolder, layerItem: LayerItem, distance: Float)
        fun onMoveLayerItem(viewHolder: LayerViewHolder, layerItem: LayerItem, distance: Float)
        fun onRightArrowDrag(viewHolder: LayerViewHolder, layerItem: LayerItem, distance: Float)
        fun onDragComplete(viewHolder: LayerViewHolder, layerItem: LayerItem)
        fun onClick(viewHolder: LayerViewHolder, layerItem: LayerItem)
        fun onLayerMove(fromPosition: Int, toPosition: Int)
        fun onLayerStartDrag(holder: LayerViewHolder)
    }
}
