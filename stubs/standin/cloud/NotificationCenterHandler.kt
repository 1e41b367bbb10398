package standin.cloud

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Stand-in notification centre: POST /api/v3/fcm/rebase_topic. The topics of a device follow from
 * what it sends (language, country, time offset, platform) and whether its access token names a
 * member; the answer lists the topics to subscribe and to drop since the device's last call.
 */
class NotificationCenterHandler(private val directory: MemberDirectory) : StandInHandler {

    override val paths = listOf("/api/v3/fcm/")

    private val topicsByDevice = mutableMapOf<String, Set<String>>()

    override fun handle(call: StandInCall): Boolean {
        if (call.method != "POST" || call.path.removeSuffix("/") != "/api/v3/fcm/rebase_topic") return false
        val body = call.json()
        fun field(name: String) = body.get(name)?.takeUnless { it.isJsonNull }?.asString
        val instanceId = field("instance_id").orEmpty()
        val member = directory.memberFor(field("access_token"))
        val topics = listOfNotNull(
            field("device_lang")?.let { "lang_$it" },
            field("country")?.takeIf { it.isNotEmpty() }?.let { "country_$it" },
            field("time_offset")?.let { "time_offset_$it" },
            "platform_${field("platform") ?: "all"}",
            if (member != null) "members" else "guests",
        ).toSet()
        val previous = synchronized(topicsByDevice) { topicsByDevice.put(instanceId, topics) }.orEmpty()
        call.respond(200, JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonObject().apply {
                add("subscribe_topics", JsonArray().apply { (topics - previous).forEach { add(it) } })
                add("unsubscribe_topics", JsonArray().apply { (previous - topics).forEach { add(it) } })
            })
        })
        return true
    }
}
