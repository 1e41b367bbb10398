/*
 * Koin definition that creates a TransitionViewModel with no injected dependencies.
 */
package com.briribex.android.velderex

import org.koin.core.definition.Definition
import evvaza.TransitionViewModel

val TransitionViewModelDefinition: Definition<TransitionViewModel> = {
    TransitionViewModel()
}
