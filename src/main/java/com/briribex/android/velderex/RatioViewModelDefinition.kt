/*
 * Koin definition that creates a RatioViewModel with no injected dependencies.
 */
package com.briribex.android.velderex

import org.koin.core.definition.Definition
import nornetix.RatioViewModel

val RatioViewModelDefinition: Definition<RatioViewModel> = {
    RatioViewModel()
}
