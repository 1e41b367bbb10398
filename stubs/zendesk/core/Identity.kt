// Stand-in for the Zendesk support SDK identity types (see Zendesk.kt).
package zendesk.core

interface Identity

class AnonymousIdentity(val name: String? = null, val email: String? = null) : Identity {
    class Builder {
        private var name: String? = null
        private var email: String? = null

        fun withNameIdentifier(name: String?) = apply { this.name = name }

        fun withEmailIdentifier(email: String?) = apply { this.email = email }

        fun build(): Identity = AnonymousIdentity(name, email)
    }
}
