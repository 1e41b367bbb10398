/*
 * Completes the wrapped RxJava Single with the Boolean result, and a Single accepts only its first
 * value.
 */
package com.briribex.cloud.billing

import io.reactivex.SingleEmitter

internal class BillingRepositoryFetchSkuDetail11(
    private val emitter: SingleEmitter<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) = emitter.onSuccess(result)
}
