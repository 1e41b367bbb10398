/*
 * Builds an ImageCropViewModel for Koin: application and sticker repository come from the scope,
 * while the content URI comes from the caller's definition parameters.
 */
package com.briribex.android.velderex

import com.briribex.android.velderex.screen.editor.imagecrop.ImageCropViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ImageCropViewModelFactory : Function2<Scope, DefinitionParameters, ImageCropViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): ImageCropViewModel {
        return ImageCropViewModel(
            application = scope.get(),
            stickerRepo = scope.get(),
            contentUri = params.component1()
        )
    }
}
