/*
 * Binds the list of sticker themes into rows, each with a sample image loaded by Glide, a title in
 * the device language, and the theme's imgNum followed by the sticker label.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.sticker.StickerThemeLoader.StickerTheme
import java.util.Locale

class StickerDownloadAdapter(stickerThemes: List<StickerTheme>) : RecyclerView.Adapter<StickerDownloadAdapter.ThemeViewHolder>() {
    /**
     * Replaced by ThemeListObserver, which then calls notifyDataSetChanged.
     */
    var themes: List<StickerTheme> = stickerThemes
    /**
     * Read once at construction, so a locale change while the adapter lives doesn't change the
     * titles.
     */
    private val language = Locale.getDefault().language
    private val localeTag: String = "${ Locale.getDefault().language }-${ Locale.getDefault().country }"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_item_sticker_download, parent, false)
        return ThemeViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return themes.size
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        val item = themes[position]
        // Reset to visible on every bind because holders are recycled; StickerGlideListener gets
        // the holder for the load result.
        holder.progressBar.visibility = View.VISIBLE
        Glide.with(holder.itemView)
            .load(item.sampleLink)
            .listener(StickerGlideListener(holder))
            .into(holder.iconView)

        // Title in the device language, English otherwise
        var title = when (language) {
            "en" -> item.title.en
            "es" -> item.title.es
            "it" -> item.title.it
            "ja" -> item.title.ja
            "ru" -> item.title.ru
            else -> item.title.en
        }

        // Chinese titles depend on the region
        title = when (localeTag) {
            "zh-CN" -> item.title.zhCn
            "zh-TW" -> item.title.zhTw
            else -> title
        }
        // For zh-TW the language is "zh", so the first step falls back to English and the second
        // replaces it with zhTw; zh-HK keeps English.
        holder.titleView.text = title

        holder.descriptionView.setText(R.string.sticker)
        // Prefixes the number, so an imgNum of 12 shows as 12 followed by the sticker string.
        holder.descriptionView.text = "${item.imgNum} ${holder.descriptionView.text}"
    }

    /**
     * Holds the four row views, looked up once per inflated view.
     */
    class ThemeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressBar: ProgressBar = itemView.findViewById(R.id.item_sticker_download_progress_bar)
        val iconView: ImageView = itemView.findViewById(R.id.item_sticker_download_iv)
        val titleView: TextView = itemView.findViewById(R.id.item_sticker_download_tv_title)
        val descriptionView: TextView = itemView.findViewById(R.id.item_sticker_download_tv_des)
    }
}
