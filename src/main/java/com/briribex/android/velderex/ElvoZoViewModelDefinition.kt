/*
 * Koin definition that creates ElvoZoViewModel from two dependencies resolved by get().
 */
package com.briribex.android.velderex

import org.koin.core.definition.Definition
import elvozo.observers.ElvoZoViewModel

val ElvoZoViewModelDefinition: Definition<ElvoZoViewModel> = {
    ElvoZoViewModel(get(), get())
}
