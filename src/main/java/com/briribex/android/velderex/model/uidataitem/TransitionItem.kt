package com.briribex.android.velderex.model.uidataitem

import com.briribex.android.velderex.model.projectenum.Transition

/**
 * 轉場item
 */
data class TransitionItem(
        /**
         * 轉場的種類
         */
        val transition: Transition,
        /**
         * 標題
         */
        val title: Int,
        /**
         * 大圖
         */
        val img: Int,
        /**
         * 小圖，可能沒有
         */
        val smallImg: Int?,
        /**
         * 是否為pro
         */
        val isPro: Boolean,
)
