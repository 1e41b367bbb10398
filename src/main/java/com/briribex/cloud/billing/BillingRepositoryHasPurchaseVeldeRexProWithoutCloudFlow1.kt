/*
 * Suspend function of two Booleans that returns true when either the in-app flag or the
 * subscription flag is true, and false only when both are false.
 */
package com.briribex.cloud.billing

internal class BillingRepositoryHasPurchaseVeldeRexProWithoutCloudFlow1 : suspend (Boolean, Boolean) -> Boolean {
    override suspend fun invoke(
        hasInAppFeatureC: Boolean,
        hasSubscribedC: Boolean
    ): Boolean {
        return hasInAppFeatureC || hasSubscribedC
    }
}
