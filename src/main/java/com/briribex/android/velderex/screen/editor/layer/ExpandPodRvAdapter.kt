/*
 * Draws one row per pod, sizing each row's width from the pod's duration and filling it with a
 * horizontally repeated preview image. updatePods swaps the list and redraws every row. Binding
 * first measures the preview file's proportions without decoding pixels. It then has Glide load a
 * bitmap scaled to the fixed row height and sets it as the view's background rather than its
 * image, so the bitmap repeats across the row's width.
 */
package com.briribex.android.velderex.screen.editor.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.screen.utils.WovUtils
import com.briribex.util.SizeUtils
import kotlin.math.roundToInt

/**
 * 显示所有pod用的adapter
 */
class ExpandPodRvAdapter(
    val projectId: String,
    var podList: List<ProjectPod>
) : RecyclerView.Adapter<ExpandPodRvAdapter.ViewHolder>() {

    /**
     * Fixed height every preview bitmap is scaled to; its width is derived from the image's aspect
     * ratio.
     */
    private val defaultHeightInPixel = SizeUtils.dp2px(50F)

    // 所有clip的总时间长度。
    var totalTime = 0F

    fun updatePods(list: List<ProjectPod>) {
        podList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_pod_expand, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Row width comes from the pod's duration, so longer pods get wider rows.
        SizeUtils.dp2px(WovUtils.timeToDp(podList[position].duration())).let { widthInPixel ->
            val layoutParams = holder.ivPod.layoutParams as ViewGroup.LayoutParams
            layoutParams.width = widthInPixel
            holder.ivPod.layoutParams = layoutParams
        }

        podList[position].let { projectPod ->
            with(projectPod.longPreview) {
                // A pod with an empty preview path falls back to the blank background asset.
                if (isEmpty()) Config.ASSET_BLANK_BG_FILE
                else WovUtils.getPrjAbsFile(projectId, projectPod.longPreview)
            }
        }.let { imageFile ->
            BitmapFactory.Options().run {
                // Only the bounds are read, so decodeFile fills outWidth and outHeight without
                // allocating a bitmap.
                inJustDecodeBounds = true

                BitmapFactory.decodeFile(imageFile.absolutePath, this)

                // Keeps the aspect ratio at the fixed height: for example, a 400x100 preview with
                // a 150-pixel height gives a width of 600.
                outWidth.toFloat() / outHeight * defaultHeightInPixel
            }.let { bitmapWidth ->
                holder.podTarget?.let { Glide.with(holder.ivPod).clear(it) }
                // The holder's previous request is cleared first, so a recycled row does not
                // receive a bitmap meant for its earlier position.
                holder.podTarget = Glide.with(holder.ivPod)
                    .asBitmap()
                    .load(imageFile)
                    .apply(RequestOptions().override(bitmapWidth.roundToInt(), defaultHeightInPixel))
                    .into(object : CustomTarget<Bitmap>() {
                        // When cleared, the background set in onResourceReady is removed so the
                        // bitmap is no longer drawn.
                        override fun onLoadCleared(placeholder: Drawable?) {
                            holder.ivPod.background = null
                        }

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // Repeat mode on X tiles the bitmap horizontally when the row is wider
                            // than one copy.
                            BitmapDrawable(holder.ivPod.resources, resource)
                                .apply { setTileModeX(Shader.TileMode.REPEAT) }
                                .run { holder.ivPod.background = this }
                        }
                    })
            }
        }
    }

    override fun getItemCount() = podList.size


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivPod: ImageView = view.findViewById(R.id.item_pod_expand_iv)
        /**
         * Target of the load in flight for this row, kept so the next bind can cancel it.
         */
        var podTarget: CustomTarget<Bitmap>? = null
    }

}
