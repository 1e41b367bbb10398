/*
 * Fetches PodEditorViewModel through Koin for the given lifecycle owner, passing the optional
 * qualifier and parameters, so this function object can back a lazy delegate.
 */
package com.briribex.android.velderex.screen.editor.podeditor

import androidx.lifecycle.LifecycleOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PodEditorViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> PodEditorViewModel {

    override fun invoke(): PodEditorViewModel = owner.getViewModel(PodEditorViewModel::class, qualifier, parameters)
}
