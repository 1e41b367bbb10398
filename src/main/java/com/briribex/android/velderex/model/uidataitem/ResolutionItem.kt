package com.briribex.android.velderex.model.uidataitem

/**
 * 選解析度用的資料
 */
data class ResolutionItem(
        /**
         * 標題resource
         */
        val titleRes: Int,
        /**
         * 描述資源
         */
        val desRes: Int,
        /**
         * The short side of the video in pixels, e.g. 720
         */
        val resolution: Int,
)
