/*
 * Keeps the comment editor's list of comments and the position being viewed, and turns both into a
 * "current / total" counter string. countText recomputes whenever commentsData or currentIndexData
 * emits, but it reads the plain comments field. So comments should be assigned before commentsData
 * is updated, and index changes should go through setCurrentIndex. navigate moves the index one
 * step back or forward without leaving the list.
 */
package com.briribex.android.velderex.screen.editor.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.project.ProjectComment
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.editor.EditorEventHub

class CommentEditorViewModel(
        wovPM: WovProjectRepository,
        pvMgr: EditorEventHub
) : ViewModel() {
    val previewManager = pvMgr

    var pendingIndex: Int = 0

    var currentIndex: Int = 0
        private set

    var isEditing = false

    val currentIndexData = MutableLiveData<Int>(currentIndex)

    fun setCurrentIndex(index: Int) {
        currentIndex = index
        currentIndexData.value = index
    }

    var comments: List<ProjectComment> = ArrayList()
    var commentsData = MutableLiveData<List<ProjectComment>>(comments)

    val countText = MediatorLiveData<String>().apply {
        fun updateCounter() {
            val total = comments.size
            // Clamps to the last comment, e.g. index 5 with 3 comments becomes 2, shown as "3 /
            // 3". Set only when it changes: setting it runs this observer again.
            if (currentIndex > maxOf(total - 1, 0)) setCurrentIndex(maxOf(total - 1, 0))
            // The counter is one-based but shows 0 when the list is empty: index 0 with no
            // comments gives "0 / 0", and index 0 with 4 comments gives "1 / 4".
            val index = currentIndex + (if (total > 0) 1 else 0)
            value = "$index / $total"
        }
        addSource(commentsData, Observer { updateCounter() })
        addSource(currentIndexData, Observer { updateCounter() })
    }
    
    val hasCommentsData = MutableLiveData<Boolean>(isEditing)

    fun navigate(prev: Boolean) {
        if (prev && currentIndex > 0) {
            setCurrentIndex(currentIndex - 1)
        } else if (!prev && currentIndex - comments.size < -1) {
            setCurrentIndex(currentIndex + 1)
        }
    }
}
