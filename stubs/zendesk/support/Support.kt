// Stand-in for the Zendesk Support module (see zendesk/core/Zendesk.kt).
package zendesk.support

import zendesk.core.Zendesk

enum class Support {
    INSTANCE;

    var zendesk: Zendesk? = null
        private set

    fun init(zendesk: Zendesk) {
        this.zendesk = zendesk
    }
}
