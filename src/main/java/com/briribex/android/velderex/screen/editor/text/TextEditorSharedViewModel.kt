/*
 * Holds the text edit mode for fragments sharing this view model and publishes changes through
 * editModeLiveData. That LiveData starts at TEXT_EDIT_ALIGN, so a new observer receives that mode
 * first.
 */
package com.briribex.android.velderex.screen.editor.text

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 控制文字限時貼片的子頁籤 處於 輸入 || 對齊、字型、藝術字、動畫
 */
class TextEditorSharedViewModel : ViewModel() {
	/**
	 * 文字限時貼片的編輯模式：輸入、對齊、字型、藝術字、動畫
	 */
	enum class TextEditMode {
		TEXT_EDIT_INPUT,
		TEXT_EDIT_ALIGN,
		TEXT_EDIT_FONT,
		TEXT_EDIT_ART,
		TEXT_EDIT_ANIM
	}

	/**
	 * 文字輸入是否處於編輯中的狀態
	 */
	var inputActive = false

	private var currentEditMode: TextEditMode = TextEditMode.TEXT_EDIT_ALIGN

	fun getEditMode(): TextEditMode = currentEditMode

	/**
	 * 文字限時貼片編輯模式 live data
	 * 當編輯模式改變時，相對應的位置fragment顯示/不顯示
	 */
	val editModeLiveData = MutableLiveData<TextEditMode>(currentEditMode)

	fun setEditMode(value: TextEditMode) {
		// Equal values return early, so observers fire only on real changes.
		if (currentEditMode == value) return

		currentEditMode = value
		editModeLiveData.value = value
	}
}
