package giphy

import com.giphy.sdk.core.network.api.GPHApiClient

class GifFetchRunnable(client: GPHApiClient, private val callback: GifCallback) : Runnable {

    /** The API client  */
    private val client: GPHApiClient

    /** Reports a blank gif id to the callback on the client's executor. */
    override fun run() {

        client.b.d().execute {
            // The callback always gets a null result and an IllegalArgumentException, and no
            // request is made.
            callback.onComplete(null, IllegalArgumentException("gifId must not be blank"))
        }

    }

    /**
     * Instantiates a new Gif fetch.
     *
     * @param client   the API client
     * @param callback the callback
     */
    init {
        // Assigned here because the property is declared without an initializer.
        this.client = client
    }
}
