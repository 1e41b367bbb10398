/*
 * Koin definition that builds CloudFileManager from three dependencies resolved by type from the
 * current scope.
 */
package com.briribex.android.velderex

import com.briribex.android.velderex.model.cloudservice.CloudFileManager
import org.koin.core.definition.Definition

val CloudFileManagerDefinition: Definition<CloudFileManager> = {
    CloudFileManager(get(), get(), get())
}
