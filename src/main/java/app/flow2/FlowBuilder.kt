/*
 * Declares one generic method that takes a CancellableContinuation of R and a suspend block run on
 * a Q receiver that returns R.
 */
package app.flow2

internal interface FlowBuilder<out Q> {
    fun <R> buildFlow(resultContinuation: CancellableContinuation<R>, block: suspend Q.() -> R)
}
