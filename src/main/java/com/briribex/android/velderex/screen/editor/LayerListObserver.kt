/*
 * On any change of the observed value, rebuilds and republishes the layer list.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.Observer

class LayerListObserver<T>(private val action: PublishLayersAction) : Observer<T> {

    override fun onChanged(data: T) {
        action.publishLayers()
    }
}
