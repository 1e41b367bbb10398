/*
 * Koin definition that builds WovBillingRepository, resolving its three constructor arguments by
 * type from the scope.
 */
package com.briribex.android.velderex

import com.briribex.android.velderex.model.iap.WovBillingRepository
import org.koin.core.definition.Definition

val BillingRepositoryDefinition: Definition<WovBillingRepository> = {
    WovBillingRepository(get(), get(), get())
}
