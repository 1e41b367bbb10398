/*
 * Turns one edit mode into view visibilities on the fragment binding and the POD adapter's edit
 * flag. It also runs a single child-fragment transaction that attaches at most one editor
 * container from EDITOR_IDS and detaches the others that are visible. The music import mode opens
 * a dialog instead of attaching an editor. Each call ends with the fragment's panel and
 * partial-play updates. The binding must be non-null whenever a mode arrives.
 */
package com.briribex.android.velderex.screen.editor

import android.graphics.Color
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.ui.util.navigateDialogSafely
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode

/**
 * The editor screen's reaction to an edit mode: it syncs the toolbars, timeline, POD controls and
 * the attached tool to that mode.
 */
class EditModeObserver(private val editorFragment: ProjectEditorFragment) : (EditMode) -> Unit {
    override fun invoke(mode: EditMode) {
        // The !! throws if the binding is null when a mode is delivered.
        val binding = editorFragment.binding!!

        // 編輯模式 Toolbar 顯示邏輯
        val editToolbarVisibility = when (mode) {
            EditMode.NONE -> View.VISIBLE
            EditMode.POD -> View.INVISIBLE
            else -> View.GONE
        }
        binding.editProjectMainToolbar.visibility = editToolbarVisibility

        // 沒有編輯模式時才顯示 Scene、播放鍵與播放中/總時間
        val toolbarVisibility = if (mode == EditMode.NONE) View.VISIBLE else View.GONE

        // INVISIBLE, not GONE, keeps the function list's space reserved in every mode other than
        // NONE.
        binding.editProjectMainRvFunction.visibility =
            if (mode == EditMode.NONE) View.VISIBLE else View.INVISIBLE

        binding.editProjectMainTimeline.run {
            // 只有在沒有編輯模式或 POD 模式時顯示 Timeline
            root.visibility = if (mode == EditMode.NONE || mode == EditMode.POD) View.VISIBLE else View.GONE

            // Inside run, the scene view comes from the outer binding, while the play group and
            // the time labels belong to the timeline binding. All four follow toolbarVisibility.
            binding.editProjectMainScene.visibility = toolbarVisibility
            editProjectMainClPlay.visibility = toolbarVisibility
            // 顯示播放中與總播放時間
            editProjectMainTvMidTime.visibility = toolbarVisibility
            editProjectMainTvTotalTime.visibility = toolbarVisibility
        }

        // Layer 相關的編輯模式會隱藏 POD 外框與預覽間隔
        val layerEditMode = listOf(
            EditMode.LAYER,
            EditMode.COMMENT,
            EditMode.RATIO,
            EditMode.LAYER_TEXT,
            EditMode.LAYER_CAPTION,
            EditMode.LAYER_RECORD,
            EditMode.LAYER_STICKER,
            EditMode.LAYER_AUDIO_EDIT
        ).contains(mode)

        // For example, LAYER_TEXT is in the list, so the outline and the spacer go GONE. POD is
        // not in the list, so they stay VISIBLE.
        binding.editProjectMainPodOutline.visibility =
            if (layerEditMode) View.GONE else View.VISIBLE
        binding.editProjectMainPreviewSpacer.visibility =
            if (layerEditMode) View.GONE else View.VISIBLE

        // 編輯 Layer Sticker 和 text 時會隱藏編輯 icon
        binding.editProjectMainEditBoxSticker.editIcon?.visibility =
            if (mode == EditMode.LAYER_STICKER) View.INVISIBLE else View.VISIBLE
        // editIcon and editButton are nullable, so the safe calls change nothing when a view is
        // absent.
        binding.editProjectMainEditBoxText.editButton?.visibility =
            if (mode == EditMode.LAYER_TEXT) View.INVISIBLE else View.VISIBLE

        val isPodEditMode = mode == EditMode.POD
        // 關閉或開啟 POD 模式的編輯畫面元件
        binding.editProjectMainRvPodFunction.visibility =
            if (isPodEditMode) View.VISIBLE else View.GONE
        binding.editProjectMainIvPodOutlineEdit.visibility =
            if (isPodEditMode) View.VISIBLE else View.GONE
        binding.editProjectEditingToolbar.visibility =
            if (isPodEditMode) View.VISIBLE else View.GONE
        // Outside POD mode this container becomes INVISIBLE rather than GONE, unlike the three
        // views above.
        binding.editProjectMainEditPodContainer.visibility =
            if (isPodEditMode) View.VISIBLE else View.INVISIBLE

        // POD 模式改變背景顏色
        binding.editProjectMainBackground.setBackgroundColor(if (isPodEditMode) Color.BLACK else Color.TRANSPARENT)

        val factory = editorFragment.podAdapter
        // The adapter is rebound only when its flag really changes, so repeated events for the
        // same mode skip notifyDataSetChanged. A null adapter is left alone.
        if (factory != null && factory.editMode != isPodEditMode) {
            factory.editMode = isPodEditMode
            factory.notifyDataSetChanged()
        }

        val manager = editorFragment.childFragmentManager
        val transaction = manager.beginTransaction()

        // -1 matches no id in EDITOR_IDS. Modes such as NONE, POD or LAYER_MUSIC_IMPORT therefore
        // attach nothing and only detach the editors that are visible.
        val editorId = when (mode) {
            EditMode.TRANSITION -> R.id.edit_project_editing_transition_editor
            EditMode.POD_BACKGROUND -> R.id.edit_project_editing_background_editor
            EditMode.POD_FILTER -> R.id.edit_project_editing_filter_editor
            EditMode.POD_TRIM -> R.id.edit_project_editing_trim_editor
            EditMode.POD_SPEED -> R.id.edit_project_editing_speed_editor
            EditMode.POD_DURATION -> R.id.edit_project_editing_duration_editor
            EditMode.POD_FLIP -> R.id.edit_project_editing_flip_editor
            EditMode.POD_VOLUME -> R.id.edit_project_editing_volume_editor
            EditMode.COMMENT -> R.id.edit_project_editing_comment_editor
            EditMode.RATIO -> R.id.edit_project_editing_ratio_editor
            EditMode.LAYER_STICKER -> R.id.edit_project_editing_sticker_editor
            EditMode.LAYER -> R.id.edit_project_editing_layer_editor
            EditMode.LAYER_RECORD -> R.id.edit_project_editing_recording_editor
            EditMode.LAYER_CAPTION -> R.id.edit_project_editing_caption_editor
            EditMode.LAYER_TEXT -> R.id.edit_project_editing_text_editor
            EditMode.LAYER_AUDIO_EDIT -> R.id.edit_project_editing_audio_editor
            else -> -1 // 沒有對應的 Editor
        }

        // An id whose fragment is not found is skipped. The matching editor is attached whether or
        // not it is already showing. The others are detached only when visible, so hidden ones are
        // left as they are.
        EDITOR_IDS.forEach { id ->
            if (editorId == id) {
                // 依照編輯模式掛上對應的 Editor
                transaction.attach(manager.findFragmentById(id) ?: return@forEach)
            } else {
                val fragment = manager.findFragmentById(id) ?: return@forEach
                // 只分離目前顯示中的其他 Editor
                if (fragment.isVisible) {
                    transaction.detach(fragment)
                }
            }
        }

        // commit() is asynchronous, so the attach and detach take effect later on the main thread,
        // not before the calls below.
        transaction.commit()

        // Music import has no editor container. It only opens the import dialog, after the same
        // transaction has detached the visible editors.
        if (mode == EditMode.LAYER_MUSIC_IMPORT) {
            NavHostFragment.findNavController(editorFragment)
                .navigateDialogSafely(R.id.music_import_bottom_dialog_fragment)
        }

        // Both calls run on every mode change, including a repeat of the current mode.
        editorFragment.updateEditingPanels()
        editorFragment.updatePlayPartialVisibility()
    }

    /**
     * These are the sixteen containers the when above can select. An id left out here would never
     * be attached or detached by the loop.
     */
    companion object {
        // 所有 Editor 的 fragment container id
        private val EDITOR_IDS = listOf(
            R.id.edit_project_editing_transition_editor,
            R.id.edit_project_editing_filter_editor,
            R.id.edit_project_editing_trim_editor,
            R.id.edit_project_editing_speed_editor,
            R.id.edit_project_editing_duration_editor,
            R.id.edit_project_editing_flip_editor,
            R.id.edit_project_editing_volume_editor,
            R.id.edit_project_editing_background_editor,
            R.id.edit_project_editing_comment_editor,
            R.id.edit_project_editing_ratio_editor,
            R.id.edit_project_editing_sticker_editor,
            R.id.edit_project_editing_layer_editor,
            R.id.edit_project_editing_recording_editor,
            R.id.edit_project_editing_caption_editor,
            R.id.edit_project_editing_text_editor,
            R.id.edit_project_editing_audio_editor
        )
    }
}
