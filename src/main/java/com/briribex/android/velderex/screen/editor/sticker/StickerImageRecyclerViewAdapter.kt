/*
 * Shows sticker thumbnails in a RecyclerView and passes taps, and optionally long presses, to a
 * listener. Each bound row keeps its adapter position in the view's tag. Two shared listener
 * objects read that tag back to fetch the option from values. updateStickers replaces the list and
 * rebinds every row, so the tags match the new list.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.briribex.android.velderex.R

/**
 * 貼圖選擇列表的Adapter
 */
class StickerImageRecyclerViewAdapter constructor(
    // 貼圖列表
    var values: List<StickerRepository.StickerOption>,
    // 長按事件開關 true具備長按事件
    var enableLongClick: Boolean = false,
    // 點擊監聽器
    var listener: StickerSelectListener? = null
) : RecyclerView.Adapter<StickerImageRecyclerViewAdapter.ViewHolder>() {

    // 更新整個貼圖清單
    fun updateStickers(stickerOptions: List<StickerRepository.StickerOption>) {
        values = stickerOptions
        // Rebinding all rows rewrites each tag against the new list, so a tag never indexes the
        // old one.
        notifyDataSetChanged()
    }

    // 創建 ViewHolder 時呼叫
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_sticker_offical, parent, false)
        return ViewHolder(view)
    }

    // 綁定 ViewHolder的資料
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]

        holder.view.let {

            // Lets one shared listener find its item: tag 3 means values[3].
            it.tag = position
            it.setOnClickListener(onClickListener)

            // The long-press listener is attached only when the flag is true.
            if (enableLongClick) {
                it.setOnLongClickListener(onLongClickListener)
            }
        }
        // 透過glide載入thumb圖片至對應的ImageView中
        Glide.with(holder.view)
            .load(item.thumbAbsPath)
            .into(holder.ivSticker)
    }


    /**
     * The row count always follows the current values list.
     */
    override fun getItemCount(): Int = values.size

    // 貼圖項目的ViewHolder
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        // 貼圖ImageView
        val ivSticker: ImageView = view.findViewById(R.id.item_sticker_official_iv)
    }

    // 點選貼圖會註冊的點擊事件
    private val onClickListener = View.OnClickListener {
        val position = it.tag as Int
        listener?.onStickerSelected(values[position])
    }

    // 長按貼圖會註冊的點擊事件
    private val onLongClickListener = View.OnLongClickListener {
        val position = it.tag as Int
        listener?.onStickerLongClicked(values[position], it)
        // Returning true consumes the long press, so no click follows it.
        true
    }

    // 點選貼圖監聽器、長按貼圖監聽器
    interface StickerSelectListener {
        fun onStickerSelected(stickerOption: StickerRepository.StickerOption)
        /**
         * The empty default body means implementers only need onStickerSelected.
         */
        fun onStickerLongClicked(stickerOption: StickerRepository.StickerOption, view: View) {}
    }
}
