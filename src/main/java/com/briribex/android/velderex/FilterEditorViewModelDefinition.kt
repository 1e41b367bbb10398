/*
 * Koin definition that builds FilterEditorViewModel with two arguments resolved by type.
 */
package com.briribex.android.velderex

import app.editor.filter.FilterEditorViewModel
import org.koin.core.definition.Definition

val FilterEditorViewModelDefinition: Definition<FilterEditorViewModel> = {
    FilterEditorViewModel(get(), get())
}
