/*
 * Binds a list of ShowProject items into rows inflated from a caller-supplied layout. Row taps,
 * the more button and the sync start/stop buttons go to a ProjectInteractionListener as project
 * ids. Every widget in ViewHolder is nullable, so the same adapter works with layouts that leave
 * any of them out. updateItems and updateLogin rebind every row. An Int payload from a partial
 * update also sets the progress bar.
 */
package com.briribex.android.velderex.screen.project

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.uidataitem.ShowProject
import com.briribex.android.velderex.screen.utils.toElapseTimeString
import com.briribex.android.velderex.screen.utils.toTimeString
import com.briribex.util.ConvertUtils
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlin.math.roundToInt

class ProjectItemRecyclerViewAdapter(
    values: List<ShowProject>,
    private val listener: ProjectInteractionListener?,
    private val viewRes: Int,
    private val blurCover: Boolean
) : RecyclerView.Adapter<ProjectItemRecyclerViewAdapter.ViewHolder>() {

    /**
     * Replaced only through updateItems; getItemCount and onBindViewHolder read whichever list is
     * stored here.
     */
    private var values: List<ShowProject> = values

    /**
     * One listener is shared by all rows; it reads the project id from the clicked view's tag,
     * which onBindViewHolder sets before attaching it.
     */
    private val onClickListener: View.OnClickListener
    /**
     * Starts false, so no start-sync button shows until updateLogin(true) is called.
     */
    private var isLogin = false

    fun updateItems(items: List<ShowProject>) {
        this.values = items
        // No diff is computed, so every visible row rebinds against the new list.
        notifyDataSetChanged()
    }

    fun updateLogin(login: Boolean) {
        // An unchanged value skips the full rebind, so repeated updateLogin(true) calls cost
        // nothing.
        if (login == this.isLogin) {
            return
        }

        this.isLogin = login
        notifyDataSetChanged()
    }

    init {
        // The cast throws if the tag is not a String, so this listener belongs only on row views
        // tagged in onBindViewHolder.
        onClickListener = View.OnClickListener { v ->
            val projectId = v.tag as String
            listener?.onProjectSelected(projectId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(viewRes, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The library's default payload overload delegates to the two-argument bind, so the full
        // row is rebound first and the progress value is applied on top.
        super.onBindViewHolder(holder, position, payloads)

        // 支援單獨的 progress 部分的更新
        val progress = payloads.getOrNull(0) as? Int
        // Only the first payload is used, and only if it is an Int; an empty list or any other
        // type leaves the bar as is. For example, notifyItemChanged(3, 40) rebinds row 3 and sets
        // its bar to 40.
        progress?.let {
            holder.progressBar?.progress = it
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        holder.tvTitle?.text = item.name
        // size 有的話就顯示
        val infoSize = item.size?.let { ", ${ConvertUtils.byteToMemorySize(it)}" }.orEmpty()
        val time = item.createDate.toTimeString("dd MMM yyyy")


        // With a size this reads as the formatted creation date, a comma, then the converted size;
        // with a null size it is the date alone.
        holder.tvInfo?.text = "$time$infoSize"
        // totalTime is rounded to the nearest Int before formatting; a null totalTime sets the
        // text to null and clears the field.
        holder.tvTime?.text = item.totalTime?.roundToInt()?.toElapseTimeString()

        // The tag must be reset on every bind because recycled views still carry the id of the
        // item they showed before.
        with(holder.view) {
            tag = item.id
            setOnClickListener(onClickListener)
        }

        // blurCover applies to every row: blurred covers use BlurTransformation with radius 20,
        // otherwise a thumbnail at 0.3 of full size loads first.
        holder.ivCover?.let {
            if (blurCover) {
                Glide.with(holder.view)
                    .load(item.coverImg)
                    .transform(BlurTransformation(20))
                    .into(it)
            } else {
                Glide.with(holder.view)
                    .load(item.coverImg)
                    .thumbnail(0.3f)
                    .into(it)
            }
        }

        // Listeners are recreated on each bind, so each lambda captures the item now bound and not
        // the one shown before recycling.
        holder.btnMore?.setOnClickListener {
            listener?.onProjectMore(item.id)
        }

        /**
         * 只有登入了，才顯示同步圖標
         */
        holder.btnStopSync?.visibility = if (item.isSyncing) View.VISIBLE else View.GONE
        // Syncing shows stop, synced shows the synced marker, and start needs login with neither
        // flag set; a logged-out, unsynced item shows no sync button at all.
        holder.btnStartSync?.visibility =
            if (isLogin && !item.isSyncing && !item.isSynced) View.VISIBLE else View.GONE
        holder.btnSynced?.visibility = if (item.isSynced) View.VISIBLE else View.GONE

        holder.btnStartSync?.setOnClickListener {
            listener?.onProjectSync(item.id)
        }
        holder.btnStopSync?.setOnClickListener {
            listener?.onProjectStopSync(item.id)
        }
    }

    override fun getItemCount(): Int = values.size

    /**
     * Looks up each widget once per holder; any id missing from viewRes leaves that field null,
     * and bind skips it.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val ivCover: ImageView? = view.findViewById(R.id.item_project_iv)
        val tvTitle: TextView? = view.findViewById(R.id.item_project_tv_title)
        val tvInfo: TextView? = view.findViewById(R.id.item_project_tv_info)

        val tvTime: TextView? = view.findViewById(R.id.item_project_tv_time)

        val btnMore: ImageView? = view.findViewById(R.id.item_project_btn_more)
        val btnStartSync: ImageView? = view.findViewById(R.id.item_project_btn_start_sync)

        val btnStopSync: FrameLayout? = view.findViewById(R.id.item_project_btn_stop_sync)

        val btnSynced: ImageView? = view.findViewById(R.id.item_project_btn_synced)

        val progressBar: ProgressBar? = view.findViewById(R.id.item_project_progress)
    }

    /**
     * Every callback gets the project id; with a null listener, clicks do nothing.
     */
    interface ProjectInteractionListener {
        fun onProjectSelected(projectId: String)
        fun onProjectMore(projectId: String)
        fun onProjectSync(projectId: String)
        fun onProjectStopSync(projectId: String)
    }

}
