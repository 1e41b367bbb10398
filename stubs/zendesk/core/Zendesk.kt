// Stand-in for the Zendesk support SDK core (not served by the registries here): keeps the
// help-centre address and the identity the app sets. No support-desk service is contacted.
package zendesk.core

import android.content.Context

enum class Zendesk {
    INSTANCE;

    var url: String? = null
        private set
    var identity: Identity? = null
        private set

    fun init(context: Context, zendeskUrl: String, applicationId: String, oauthClientId: String) {
        url = zendeskUrl
    }

    fun setIdentity(identity: Identity) {
        this.identity = identity
    }
}
