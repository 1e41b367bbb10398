/*
 * Shows each project pod as an image whose width follows the pod's duration and whose background
 * is its long preview, loaded through Glide. updatePods replaces the whole list and redraws it.
 * Each bind sizes the view and cancels the holder's earlier load. It then reads only the image
 * bounds to get the aspect ratio and loads a bitmap scaled to a 50 dp height. Pods without a
 * preview use Config.blankBgFile.
 */
package app.editor.layer

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.AppHelper
import app.util.MathUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.ProjectPod

class ProjectPodAdapter(var projectId: String, var podList: List<ProjectPod>) :
    RecyclerView.Adapter<ProjectPodAdapter.PodViewHolder>() {
    /**
     * 50 dp in pixels, rounded half up; at density 3 this gives 150.5, so 150.
     */
    private val heightPx = (50f * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    var itemScale = 0f

    fun updatePods(pods: List<ProjectPod>, pID: String) {
        projectId = pID
        this.podList = pods
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return podList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PodViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_pod_expand, parent, false)
        return PodViewHolder(view)
    }

    override fun onBindViewHolder(holder: PodViewHolder, position: Int) {
        holder.thumbnail.let { iv ->
            val result = (podList[position].duration() * 20f * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
            iv.layoutParams = iv.layoutParams.apply { width = result }
            podList[position].let {
                if (it.longPreview.isEmpty()) {
                    Config.blankBgFile
                } else {
                    AppHelper.getCacheFile(projectId, it.longPreview)
                }
            }.let { file ->
                // A recycled row's earlier load is cancelled, so it cannot finish last.
                Glide.with(iv).clear(holder.target)
                val bitmapOptions = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFile(file.absolutePath, bitmapOptions)
                // With outHeight 0 the background is cleared and no load starts, which also keeps
                // the ratio below from dividing by zero.
                if (bitmapOptions.outHeight == 0) {
                    iv.setBackgroundResource(0)
                } else {
                    // The target width keeps the image's aspect ratio at heightPx; a 400x100 image
                    // with heightPx 150 gives 600 before MathUtils.scaleToWidth.
                    val ratio = (bitmapOptions.outWidth.toFloat() / bitmapOptions.outHeight)
                    ratio.times(heightPx).let {
                        // The request is kept on the holder so the next bind of this row can clear
                        // it.
                        holder.target = Glide.with(iv)
                            .asBitmap()
                            .load(file)
                            .apply(
                                RequestOptions()
                                    .override(MathUtils.scaleToWidth(it), heightPx)
                            )
                            .into(PreviewBackgroundTarget(iv))
                    }
                }
            }
        }
    }

    inner class PodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail = view.findViewById<ImageView>(R.id.item_pod_expand_iv)
        var target: PreviewBackgroundTarget? = null
    }
}
