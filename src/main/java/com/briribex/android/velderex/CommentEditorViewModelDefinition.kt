/*
 * Koin definition that creates CommentEditorViewModel, with both constructor arguments looked up
 * by type via get().
 */
package com.briribex.android.velderex

import com.briribex.android.velderex.screen.editor.comment.CommentEditorViewModel
import org.koin.core.definition.Definition

val CommentEditorViewModelDefinition: Definition<CommentEditorViewModel> = {
    CommentEditorViewModel(get(), get())
}
