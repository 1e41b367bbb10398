/*
 * Adds a share destination to SimpleFunction, with selectTitle defaulting to title. Each ShareEnum
 * carries an eventName string for its destination, and OTHERS covers any destination not listed.
 */
package com.briribex.android.velderex.screen.editor.export

import com.briribex.android.velderex.model.function.SimpleFunction

class VideoShareFunction(val shareEnum: ShareEnum, title: Int, img: Int, isSelect: Boolean = false, isEnabled: Boolean = true, selectTitle: Int = title, isPro: Boolean = false) :
    SimpleFunction(title, img, isSelect, isEnabled, selectTitle, isPro) {

    companion object {
        enum class ShareEnum(val eventName: String) {
            YOUTUBE("YouTube"),
            IG_STORY("Instagram"),
            FB("Facebook"),
            TWITTER("Twitter"),
            TIKTOK("TikTok"),
            YOUKU("Youku"),
            OTHERS("Others")
        }
    }

}
