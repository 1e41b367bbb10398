/*
 * Koin definition for CommentContentViewModel, where callers must pass an Int id as the first
 * parameter.
 */
package com.briribex.android.velderex

import app.velderex.comment.CommentContentViewModel
import org.koin.core.definition.Definition

val CommentContentViewModelDefinition: Definition<CommentContentViewModel> = { (id: Int) ->
    CommentContentViewModel(get(), get(), id)
}
