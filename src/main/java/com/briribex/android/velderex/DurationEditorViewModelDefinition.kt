/*
 * Koin definition that builds DurationEditorViewModel, with each of its two dependencies resolved
 * by type.
 */
package com.briribex.android.velderex

import com.briribex.android.velderex.screen.editor.pod.duration.DurationEditorViewModel
import org.koin.core.definition.Definition

val DurationEditorViewModelDefinition: Definition<DurationEditorViewModel> = {
    DurationEditorViewModel(get(), get())
}
