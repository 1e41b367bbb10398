/*
 * Suspend function of two Booleans that returns true when either the in-app flag or the
 * subscription flag is true, so false and true gives true.
 */
package com.briribex.cloud.billing

internal class BillingRepositoryHasPurchaseAnimationDeskProWithoutCloudFlow1 : suspend (Boolean, Boolean) -> Boolean {
    override suspend fun invoke(
        hasInAppFeatureC: Boolean,
        hasSubscribedC: Boolean
    ): Boolean {
        return hasInAppFeatureC || hasSubscribedC
    }
}
