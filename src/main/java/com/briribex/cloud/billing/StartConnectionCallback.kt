/*
 * Bridges a Boolean callback into an RxJava Single.
 */
package com.briribex.cloud.billing

import io.reactivex.SingleEmitter

/**
 * 將連線結果 (Boolean) 透過 emitter 回傳給呼叫者。
 */
internal class StartConnectionCallback(private val emitter: SingleEmitter<Boolean>) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        // A failed connection completes the Single with false, not with an error.
        emitter.onSuccess(isSuccess)
    }
}
