/*
 * Declares a cancellable continuation over R: resuming with a value or result, failing with an
 * exception, registering a cancellation handler, and reporting activity and completion.
 */
package app.flow2

import dl.a_2
import dl.i_2
import kotlin.coroutines.Continuation
import yk.j0_2

internal interface CancellableContinuation<in R> {
    val context: Continuation<R>

    fun tryResume(value: a_2): Any?

    fun tryResumeWith(result: i_2.c_2): Any?

    fun resumeWithException(value: Throwable)

    fun invokeOnCancellation(handler: j0_2)

    val isActive: Boolean

    val isCompleted: Boolean
}
