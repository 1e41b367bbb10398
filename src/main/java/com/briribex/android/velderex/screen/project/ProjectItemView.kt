/*
 * A card view that inflates a project item layout into itself and keeps the same widget ids the
 * adapter's ViewHolder uses as nullable properties. Each constructor inflates first and then calls
 * setup. setup sets the background and full-width, wrap-content layout params, then finds the
 * widgets. Assigning an action property attaches that listener to its button.
 */
package com.briribex.android.velderex.screen.project

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.briribex.android.velderex.R

class ProjectItemView : CardView {

    var ivCover: ImageView? = null

    var tvTitle: TextView? = null
    var tvInfo: TextView? = null
    var tvTime: TextView? = null

    var btnMore: ImageView? = null
    var btnStartSync: ImageView? = null
    var btnStopSync: FrameLayout? = null
    var btnSynced: ImageView? = null
    var progressBar: ProgressBar? = null

    /**
     * setup has already run in the constructor, so the button is found before any assignment; if
     * the layout lacks it, the listener is only stored.
     */
    var actionMore: OnClickListener? = null
        set(value) {
            field = value
            btnMore?.setOnClickListener(value)
        }
    var actionSync: OnClickListener? = null
        set(value) {
            field = value
            btnStartSync?.setOnClickListener(value)
        }

    var actionStopSync: OnClickListener? = null
        set(value) {
            field = value
            btnStopSync?.setOnClickListener(value)
        }

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_item_project_local, this)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_item_project_local, this)
        setup()
    }

    /**
     * Inflates the given layout instead of the default one; no attributes are passed to CardView.
     */
    constructor(context: Context, resId: Int) : super(context) {
        inflate(context, resId, this)
        setup()
    }

    private fun setup() {
        setBackgroundResource(R.drawable.img_rectangle_transparent)
        // Set after inflation, so the card fills its parent's width and wraps its content's height
        // unless the parent supplies other params when adding it.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        ivCover = findViewById(R.id.item_project_iv)
        tvTitle = findViewById(R.id.item_project_tv_title)
        tvInfo = findViewById(R.id.item_project_tv_info)
        tvTime = findViewById(R.id.item_project_tv_time)
        btnMore = findViewById(R.id.item_project_btn_more)
        btnStartSync = findViewById(R.id.item_project_btn_start_sync)
        btnStopSync = findViewById(R.id.item_project_btn_stop_sync)
        btnSynced = findViewById(R.id.item_project_btn_synced)
        progressBar = findViewById(R.id.item_project_progress)
    }
}
