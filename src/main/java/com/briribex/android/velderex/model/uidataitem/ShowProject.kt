package com.briribex.android.velderex.model.uidataitem

/**
 * 此為show時取用的資料
 */
data class ShowProject(
        /**
         * 專案的Id
         */
        val id: String,
        /**
         * 專案名稱
         */
        val name: String,
        /**
         * 建立的時間
         */
        val createDate: Long,
        /**
         * 修改的時間
         */
        val modifyDate: Long,
        val isOnCloud: Boolean,
        val isOnLocal: Boolean,
        /**
         * 此專案在本機與雲端是否同步
         */
        val isSynced: Boolean,
        val isSyncing: Boolean,
        val coverImg: String,
        val totalTime: Float?,
        val size: Long?,
)
