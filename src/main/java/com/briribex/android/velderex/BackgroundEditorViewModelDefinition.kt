/*
 * Koin definition that builds a BackgroundEditorViewModel, resolving both constructor arguments by
 * type through get().
 */
package com.briribex.android.velderex

import com.briribex.android.velderex.screen.editor.pod.background.BackgroundEditorViewModel
import org.koin.core.definition.Definition

val BackgroundEditorViewModelDefinition: Definition<BackgroundEditorViewModel> = {
    BackgroundEditorViewModel(get(), get())
}
