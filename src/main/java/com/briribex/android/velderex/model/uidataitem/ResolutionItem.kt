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
         * 此解析度的寬
         */
        val width: Int,
        /**
         * 此解析度的高
         */
        val height: Int,
)
