/*
 * Handles touches on the editor preview. On a finger lift in NONE or LAYER mode while not playing,
 * it picks the topmost text, then the topmost sticker, that is visible at the playhead under the
 * touch, switches to LAYER mode and starts editing it, or ends note editing if nothing is hit. In
 * the pod tool modes while previewing, a lift instead toggles preview playback.
 */
package com.briribex.android.velderex.screen.editor

import android.annotation.SuppressLint
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.videosdk.edit.view.VideoPrieviewView

class EditorTouchListener(private val fragment: ProjectEditorFragment) : View.OnTouchListener {

	@SuppressLint("ClickableViewAccessibility")
	override fun onTouch(view: View, event: MotionEvent): Boolean {
		// 從正在編輯的文字或貼圖之編輯狀態下點一下將結束編輯
		val isAllowTapToFinishEditing = listOf(
			EditMode.NONE,
			EditMode.LAYER
		).contains(fragment.sharedViewModel.editMode) && fragment.previewView?.playState != VideoPrieviewView.PLAY

		if (event.action == MotionEvent.ACTION_UP && isAllowTapToFinishEditing) {
			view.performClick()

			val point = PointF(event.x, event.y)

			// Handle text view.
			val vmt = fragment.sharedViewModel

			// A text matches when its box contains the touch and the playhead lies within its
			// start-to-end span, both ends inclusive; among matches the highest layer wins, so
			// texts on layers 1 and 3 both under the finger pick layer 3.
			val selectedText = vmt.textList
				.filter { text ->
					val rect = RectF(
						text.positionX,
						text.positionY,
						text.positionX + text.width,
						text.positionY + text.height
					)
					rect.contains(point.x, point.y) &&
						text.startTime <= vmt.playheadTime &&
						(text.startTime + text.duration) >= vmt.playheadTime
				}
				.maxByOrNull { it.layer }
				?.id

			if (selectedText != null) {
				// Found text, switch to LAYER mode if not yet, and then start edit text.
				fragment.sharedViewModel.setEditMode(EditMode.LAYER)
				fragment.sharedViewModel.startEditingTextId(selectedText)
				return true
			}

			// Handle sticker view.
			val vms = fragment.sharedViewModel

			// Reached only when no text matched, so a text takes priority over a sticker at the
			// same spot.
			val selectedSticker = vms.stickerList
				.filter { sticker ->
					val rect = RectF(
						sticker.positionX,
						sticker.positionY,
						sticker.positionX + sticker.width,
						sticker.positionY + sticker.height
					)
					rect.contains(point.x, point.y) &&
						sticker.startTime <= vms.playheadTime &&
						(sticker.startTime + sticker.duration) >= vms.playheadTime
				}
				.maxByOrNull { it.layer }
				?.id

			if (selectedSticker != null) {
				// Found sticker, switch to LAYER mode if not yet, and then start edit sticker.
				fragment.sharedViewModel.setEditMode(EditMode.LAYER)
				fragment.sharedViewModel.startEditingStickerId(selectedSticker)
				return true
			}

			fragment.sharedViewModel.stopEditingNotes()
		}

		// 在可以暫停的編輯狀態下，點一下預覽畫面將會暫停或繼續播放
		val isAllowTapToPause = listOf(
			EditMode.POD_BACKGROUND,
			EditMode.POD_TRIM,
			EditMode.POD_FILTER,
			EditMode.POD_FLIP,
			EditMode.POD_VOLUME,
			EditMode.POD_DURATION,
			EditMode.POD_SPEED
		).contains(fragment.sharedViewModel.editMode)

		// The two mode lists share no entry, so a lift that went through the text and sticker
		// checks can't also toggle playback here.
		if (event.action == MotionEvent.ACTION_UP && fragment.sharedViewModel.isPreviewing && isAllowTapToPause) {
			view.performClick()

			if (fragment.previewView?.playState == VideoPrieviewView.PLAY) {
				fragment.pausePreviewIfPlaying()
			} else {
				fragment.hidePreviewOnUi()
				fragment.previewView?.setPlayConfig(
					fragment.sharedViewModel.previewStartTime,
					fragment.sharedViewModel.previewEndTime,
					false
				)
				fragment.resetPreviewOnUi()
			}
		}
		// Returning true consumes every event, ACTION_DOWN included, so the rest of the gesture
		// keeps coming to this listener.
		return true
	}
}
