package com.briribex.android.velderex.screen.editor.comment

import androidx.lifecycle.ViewModel

import com.briribex.android.velderex.model.project.WovProjectRepository

class CommentMoreBottomViewModel(private val wovPm: WovProjectRepository) : ViewModel() {

    /**
     * The caller must set both before deleteComment runs.
     */
    var pID = ""
    var commentIndex = 0

    fun deleteComment() {
        wovPm.deleteComment(pID, commentIndex)
    }
}
