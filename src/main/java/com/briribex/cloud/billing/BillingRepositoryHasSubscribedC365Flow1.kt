/*
 * Suspend function that returns true when either the in-app function flag or the subscription flag
 * is true, so false and false gives false.
 */
package com.briribex.cloud.billing

internal class BillingRepositoryHasSubscribedC365Flow1 : suspend (Boolean, Boolean) -> Boolean {
    override suspend fun invoke(
        hasInAppFunction: Boolean,
        hasSubscribedC365: Boolean
    ): Boolean {
        return hasInAppFunction || hasSubscribedC365
    }
}
