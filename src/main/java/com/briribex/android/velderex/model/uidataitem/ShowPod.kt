/*
 * Holds one show-stage entry as a data class; the read-only type field, which defaults to POD,
 * tells pods from transitions, while belongToPodIndex links each entry to a pod position and the
 * other fields carry mutable display settings.
 */
package com.briribex.android.velderex.model.uidataitem

/**
 * 在show階段使用的項目
 * 可能是pod或是transition(addTrans)，或是最末端的addPod item按鈕
 */
data class ShowPod(
        /**
         * 此pod屬於在preview adapter中的哪一個pod position
         */
        val belongToPodIndex: Int,
        /**
         * 該pod在template中的標題
         */
        var title: String = "Title",
        /**
         * 該pod在template中的描述
         */
        var description: String = "Description",
        /**
         * 該pod在template中的圖片或影片，可能會是file:/android_asset/xxx，或是Uri
         */
        var podImg: String? = null,
        /**
         * 該pod在template中的背景色。以色碼存在Int中
         */
        var bgColor: Int? = null,
        /**
         * 若此ShowPod是位於某個Pod時段，他的transitionType用來決定該pod跟transition的轉場
         */
        var transitionType: Int? = null,
        /**
         * 是否在[開始]時做轉場
         * 設定[isStartTrans]代表是要在[此pod開始]的時候做，還是在[此pod結束]的時候做
         */
        var isStartTrans: Boolean = true,
        /**
         * 可客製化時長。
         * 預設為4秒
         */
        var time: Int = 4,
        /**
         * 此ShowPod的類型，為[POD]或[TRANS]
         */
        val type: Int = POD
) {
        /**
         * The two type codes are distinct compile-time constants, so a ShowPod built without a
         * type argument counts as a pod.
         */
        companion object {
                const val TRANS = -1
                const val POD = 0
        }
}
