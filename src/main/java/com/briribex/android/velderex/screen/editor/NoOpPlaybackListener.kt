package com.briribex.android.velderex.screen.editor

import com.briribex.videosdk.edit.view.VideoPrieviewView

/**
 * A [VideoPrieviewView.AfterInterface] implementation that ignores all callbacks.
 */
class NoOpPlaybackListener : VideoPrieviewView.AfterInterface {

    /**
     * Both callbacks return 0 and leave playback untouched.
     */
    override fun onAfterPlay(play: Boolean): Int = 0

    override fun onAfterSeek(isUser: Boolean): Int = 0
}
