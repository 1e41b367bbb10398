/*
 * Implements the preview's play and seek hooks by ignoring the state flag and returning 0 from
 * both.
 */
package com.briribex.android.velderex.screen.editor.export

import com.briribex.videosdk.edit.view.VideoPrieviewView

/**
 * Callback that does nothing.
 */
class NoOpVideoPreviewCallbacks : VideoPrieviewView.AfterInterface {
  override fun onAfterPlay(state: Boolean): Int {
    return 0
  }

  override fun onAfterSeek(state: Boolean): Int {
    return 0
  }
}
