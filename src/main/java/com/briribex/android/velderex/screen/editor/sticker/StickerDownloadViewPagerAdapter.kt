/*
 * Shows one page per sticker theme, with a sample image loaded by Glide, a title picked by the
 * device locale, and a description made of the image count and a resource string. The locale is
 * read once, when the adapter is built. Each bind reads its theme from the list by position.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.briribex.android.velderex.R
import java.util.ArrayList
import java.util.Locale

class StickerDownloadViewPagerAdapter(private val stickerThemes: ArrayList<StickerEditorViewModel.StickerTheme>) :
	RecyclerView.Adapter<StickerDownloadViewPagerAdapter.ViewHolder>() {

	class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
		val ivSample: ImageView = view.findViewById(R.id.item_sticker_download_iv)
		val tvTitle: TextView = view.findViewById(R.id.item_sticker_download_tv_title)
		val tvDes: TextView = view.findViewById(R.id.item_sticker_download_tv_des)
	}

	private val langStr = Locale.getDefault().language
	/**
	 * Both locale strings are fixed at construction, so a locale change afterwards is not picked
	 * up until a new adapter is created.
	 */
	private val langCountryStr = Locale.getDefault().language + "-" + Locale.getDefault().country

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(
			R.layout.view_item_sticker_download,
			parent, false
		)
		return ViewHolder(view)
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		val themeItem = stickerThemes[position]
		Glide.with(holder.view).load(themeItem.sampleLink).into(holder.ivSample)

		// The language alone selects one of five translations, and any other language falls back
		// to English.
		var title = when (langStr) {
			"en" -> themeItem.title.en
			"ja" -> themeItem.title.ja
			"es" -> themeItem.title.es
			"ru" -> themeItem.title.ru
			"it" -> themeItem.title.it
			else -> themeItem.title.en
		}
		// Chinese titles need the country too, so zh-TW and zh-CN override the first choice, while
		// a code such as zh-HK keeps English.
		when (langCountryStr) {
			"zh-TW" -> {
				title = themeItem.title.zhTW
			}
			"zh-CN" -> {
				title = themeItem.title.zhCN
			}
		}
		holder.tvTitle.text = title
		holder.tvDes.apply {
			setText(R.string.sticker)
			// The resource text is set first and then read back through text, so imgNum 12 gives
			// "12 " followed by the sticker string.
			text = "${themeItem.imgNum} ${text}"
		}
	}

	override fun getItemCount(): Int = stickerThemes.size
}
