/*
 * Koin definition that creates VolumeEditorViewModel with two arguments resolved by type.
 */
package com.briribex.android.velderex

import org.koin.core.definition.Definition
import app.volume.observers.VolumeEditorViewModel

val VolumeEditorViewModelDefinition: Definition<VolumeEditorViewModel> = {
    VolumeEditorViewModel(get(), get())
}
