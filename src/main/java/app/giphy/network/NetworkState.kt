/*
 * Describes a pagination load state as a status plus an optional message. Shared instances cover
 * the success and running variants.
 */
package app.giphy.network

import com.giphy.sdk.ui.pagination.Status

class NetworkState private constructor(val status: Status, val message: String? = null) {
    companion object {
        val SUCCESS = NetworkState(Status.SUCCESS)
        val SUCCESS_INITIAL = NetworkState(Status.SUCCESS_INITIAL)
        val RUNNING = NetworkState(Status.RUNNING)
        val RUNNING_INITIAL = NetworkState(Status.RUNNING_INITIAL)
    }

    /**
     * Left out of equals and hashCode, so two states that differ only in their retry action
     * compare equal.
     */
    var retryAction: (() -> Unit)? = null
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is NetworkState) {
            return (status == other.status && message == other.message)
        }
        return false
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        // A null message adds 0, which keeps this consistent with equals, where two null messages
        // match.
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NetworkState(status=$status, msg=$message)"
    }
}
