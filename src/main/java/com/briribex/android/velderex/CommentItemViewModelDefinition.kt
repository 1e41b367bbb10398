/*
 * Koin definition for CommentItemViewModel, where callers pass a String and then an Int, in that
 * order.
 */
package com.briribex.android.velderex

import app.velderex.comment.CommentItemViewModel
import org.koin.core.definition.Definition

val CommentItemViewModelDefinition: Definition<CommentItemViewModel> = { (sequence: String, id: Int) ->
    CommentItemViewModel(get(), sequence, id)
}
