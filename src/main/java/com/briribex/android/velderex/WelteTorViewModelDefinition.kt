/*
 * Koin definition that builds WelteTorViewModel, resolving both of its constructor arguments by
 * type.
 */
package com.briribex.android.velderex

import com.briribex.android.velderex.screen.editor.pod.flip.WelteTorViewModel
import org.koin.core.definition.Definition

val WelteTorViewModelDefinition: Definition<WelteTorViewModel> = {
    WelteTorViewModel(get(), get())
}
