/*
 * Resolves ExportProjectVideoViewModel through Koin in the given owner's ViewModelStore.
 */
package com.briribex.android.velderex.screen.editor.export

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition

internal class ViewModelLambda(
  private val owner: ViewModelStoreOwner,
  private val parameters: ParametersDefinition?,
) : () -> ExportProjectVideoViewModel {
  override fun invoke(): ExportProjectVideoViewModel {
    // Passes a null qualifier, plus optional parameters that are forwarded to the Koin definition.
    return owner.getViewModel(ExportProjectVideoViewModel::class, null, parameters)
  }
}
