/*
 * Koin definition that creates a HelpViewModel, which takes no injected dependencies.
 */
package com.briribex.android.velderex

import app.help.HelpViewModel
import org.koin.core.definition.Definition

val HelpViewModelDefinition: Definition<HelpViewModel> = {
    HelpViewModel()
}
