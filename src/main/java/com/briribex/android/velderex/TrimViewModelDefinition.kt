/*
 * Koin definition that builds TrimViewModel from two dependencies resolved by get().
 */
package com.briribex.android.velderex

import org.koin.core.definition.Definition
import editor.trim.observers.TrimViewModel

val TrimViewModelDefinition: Definition<TrimViewModel> = {
    TrimViewModel(get(), get())
}
