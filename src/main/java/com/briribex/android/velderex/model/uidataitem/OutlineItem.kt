package com.briribex.android.velderex.model.uidataitem

/**
 * template 用的item
 */
data class OutlineItem(
        /**
         * Item的標題
         */
        var title: Int = 0,
        /**
         * Item的文字描述
         */
        var des: Int = 0
)
