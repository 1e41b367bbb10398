/*
 * Binds project items to rows built from a caller-chosen layout, filling title, date and size,
 * recorded time, a thumbnail and sync buttons. Clicks go to an optional ItemActionListener as
 * project ids: row clicks go through the view tag, and button clicks go through per-bind listener
 * objects. Observers replace items and set isLoggedIn, then call notify methods. Payload binds run
 * a full bind and then apply an Int payload to the progress bar.
 */
package projectlist.ui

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
import com.briribex.util.ConvertUtils
import app.util.MathUtils
import model.ProjectItem
import jp.wasabeef.glide.transformations.BlurTransformation
import app.ui.util.formatDate
import app.ui.util.formatElapsedTime

/**
 * Every view in the layout is optional, because the holder fields are nullable and each bind step
 * uses a safe call.
 */
class ProjectListAdapter(
    values: List<ProjectItem>,
    val listener: ItemActionListener?,
    private val itemLayoutId: Int,
    private val useBlurThumbnail: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Every callback receives the project id, never a position, so it stays valid after the list
     * is replaced.
     */
    interface ItemActionListener {
        fun onItemClick(projectId: String)
        fun onMoreClick(projectId: String)
        fun onStartSyncClick(projectId: String)
        fun onStopSyncClick(projectId: String)
    }

    /**
     * A single listener is shared by all rows; it reads the project id from the tag that
     * onBindViewHolder sets, and a non-String tag throws.
     */
    private val itemClickListener = View.OnClickListener { view ->
        val projectId = view.tag as String
        listener?.onItemClick(projectId)
    }

    /**
     * The start-sync button is visible only when this is true; LoginStateObserver sets it and
     * redraws.
     */
    var isLoggedIn = false

    /**
     * ProjectListObserver replaces this list and then calls notifyDataSetChanged, so it is not
     * diffed.
     */
    var items = values

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewHolder = holder as ItemViewHolder
        val item = items[position]

        itemViewHolder.titleView?.text = item.name
        // The info text is the formatted date alone when size is null, or the date followed by a
        // comma and the readable size.
        val sizeText = item.size?.let {
            ", " + ConvertUtils.byteToMemorySize(it)
        } ?: ""
        val dateText = item.modifyDate.formatDate("dd MMM yyyy")
        itemViewHolder.infoView?.text = dateText + sizeText
        // When the recorded time is null, the text is set to null, which clears any value left by
        // a recycled row.
        itemViewHolder.timeView?.text =
            item.totalRecordTime?.let { MathUtils.roundToInt(it).formatElapsedTime() }
        // The tag must be set on every bind, so a recycled row reports its current item's id on
        // click.
        itemViewHolder.itemView.tag = item.id
        itemViewHolder.itemView.setOnClickListener(itemClickListener)

        itemViewHolder.thumbnailView?.let {
            // The blur path uses radius 20; the other path loads the image at 0.3 of the target
            // view's size.
            if (useBlurThumbnail) {
                Glide.with(itemViewHolder.itemView)
                    .load(item.placeHolder)
                    .transform(BlurTransformation(20))
                    .into(it)
            } else {
                Glide.with(itemViewHolder.itemView)
                    .load(item.placeHolder)
                    .sizeMultiplier(0.3f)
                    .into(it)
            }
        }
        // New listeners are made on each bind so they capture the current item rather than one
        // from an earlier binding.
        itemViewHolder.moreButton?.setOnClickListener(MoreClickListener(this, item))
        itemViewHolder.stopSyncButton?.setOnClickListener(StopSyncClickListener(this, item))
        // Stop shows while processing, synced shows when up to date, and start shows only when
        // logged in and neither of those is true. For example, logged in, not processing and not
        // up to date leaves only start visible.
        itemViewHolder.stopSyncButton?.visibility = if (item.isProcessing) View.VISIBLE else View.GONE
        itemViewHolder.syncedButton?.visibility = if (item.isUpToDate) View.VISIBLE else View.GONE
        itemViewHolder.startSyncButton?.visibility =
            if (isLoggedIn && !item.isProcessing && !item.isUpToDate) View.VISIBLE else View.GONE
        itemViewHolder.startSyncButton?.setOnClickListener(
            StartSyncClickListener(
                this,
                item
            )
        )
    }

    /**
     * The view is inflated against the parent for layout params but not attached, because
     * RecyclerView attaches it. viewType is ignored, so there is one holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(itemLayoutId, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        val itemViewHolder = holder as ItemViewHolder
        // The default super implementation performs the full bind, so every payload update also
        // rebinds all fields. An empty payload list runs only that full bind; notifyItemChanged(3,
        // 45) rebinds row 3 and then sets its progress bar to 45.
        super.onBindViewHolder(itemViewHolder, position, payloads)
        (payloads.getOrNull(0) as? Int)?.let { itemViewHolder.progressBar?.progress = it }
    }

    /**
     * Any view missing from the inflated layout is null here and is skipped when binding.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnailView: ImageView? = itemView.findViewById(R.id.item_project_iv)
        val titleView: TextView? = itemView.findViewById(R.id.item_project_tv_title)
        val infoView: TextView? = itemView.findViewById(R.id.item_project_tv_info)
        val timeView: TextView? = itemView.findViewById(R.id.item_project_tv_time)
        val moreButton: ImageView? = itemView.findViewById(R.id.item_project_btn_more)
        val startSyncButton: ImageView? = itemView.findViewById(R.id.item_project_btn_start_sync)
        val stopSyncButton: FrameLayout? = itemView.findViewById(R.id.item_project_btn_stop_sync)
        val syncedButton: ImageView? = itemView.findViewById(R.id.item_project_btn_synced)
        val progressBar: ProgressBar? = itemView.findViewById(R.id.item_project_progress)
    }
}
