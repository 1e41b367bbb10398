package com.briribex.android.velderex.screen.editor.export

import androidx.lifecycle.n_2
import com.google.android.play.core.appupdate.c_2
import org.koin.core.parameter.ParametersDefinition

/**
 * Deferred provider: nothing is resolved until invoked, then owner and the optional parameters are
 * passed through.
 */
internal class ViewModelLambda(
  private val owner: n_2,
  private val parameters: ParametersDefinition?,
) : () -> ExportProjectVideoViewModel {
  override fun invoke(): ExportProjectVideoViewModel {
    return c_2.q(owner, ExportProjectVideoViewModel::class, null, parameters)
  }
}
