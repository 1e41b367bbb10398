/*
 * Builds a project-list card that inflates its own child layout and exposes those children as
 * public properties for outside code to fill. The init block inflates the layout and then looks up
 * each child by id. Click handlers are set through actionSync, actionStopSync and actionMore. Each
 * setter stores the handler and attaches it to the button found in init.
 */
package com.briribex.android.velderex.screen.projectlist

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.briribex.android.velderex.R

class ProjectItemView(context: Context, attrs: AttributeSet?) : CardView(context, attrs) {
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
     * The handler is only forwarded to the button when this property is assigned. Listeners set
     * directly on btnStartSync are replaced by the next assignment here.
     */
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
    var actionMore: OnClickListener? = null
        set(value) {
            field = value
            btnMore?.setOnClickListener(value)
        }

    init {
        // The layout is inflated with this card as its parent, so its views become children of the
        // card and can be found with findViewById below.
        View.inflate(context, R.layout.view_item_project_local, this)
        setBackgroundResource(R.drawable.img_rectangle_transparent)
        // Sets full parent width and content height. A container that adds this view with its own
        // layout params replaces these.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // These lookups must run after the inflate above. A property stays null if its id is not
        // in the inflated layout, and the action setters then attach nothing.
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
