// Stand-in for the Zendesk "contact us" request screen (see zendesk/core/Zendesk.kt): the
// builder keeps the subject and tags; the help centre hands them on.
package zendesk.support.request

class RequestActivity {
    class Config(val subject: String?, val tags: List<String>)

    class Builder {
        private var subject: String? = null
        private var tags: List<String> = emptyList()

        fun withRequestSubject(subject: String) = apply { this.subject = subject }

        fun withTags(vararg tags: String) = apply { this.tags = tags.toList() }

        fun config() = Config(subject, tags)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
