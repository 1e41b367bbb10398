package com.briribex.android.velderex.model.uidataitem

import java.util.ArrayList

/**
 * 新增template的item
 */
data class TemplateItem(
        /**
         * id
         */
        val id: String,
        /**
         * 標題
         */
        val title: Int,
        /**
         * 文字描述
         */
        val detail: Int,
        /**
         * 縮圖
         */
        val img: Int,
        /**
         * 大圖
         */
        val bgImg: Int,
        /**
         * template內容
         */
        val outlines: ArrayList<OutlineItem>,
)
