package standin.cloud

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Stand-in receipt centre (IAP centre, /api/v4/): GET services lists the receipts of the member
 * whose access_token is sent, the current ones apart from the expired. POST play would verify a
 * Google Play purchase and record its receipt; that needs Google's key and store, which are not
 * here, so the stand-in verifies none and refuses every one: nothing the app sends makes a member
 * paid. A member's receipts are only the ones code holding the server adds (a test).
 */
class ReceiptCenterHandler(private val directory: MemberDirectory) : StandInHandler {

    override val paths = listOf("/api/v4/services", "/api/v4/play")

    override fun handle(call: StandInCall): Boolean {
        val member = directory.memberFor(call.bearerToken)
        when ("${call.method} ${call.path.removeSuffix("/")}") {
            "GET /api/v4/services" ->
                if (member == null) call.respond(401, error(401, "Invalid access token")) else services(call, member)
            "POST /api/v4/play" ->
                if (member == null) {
                    call.respond(401, error(401, "Invalid access token"))
                } else {
                    call.respond(422, error(422, "The purchase could not be verified with Google Play"))
                }
            else -> return false
        }
        return true
    }

    private fun services(call: StandInCall, member: MemberDirectory.Member) {
        val now = System.currentTimeMillis()
        val receipts = synchronized(member.receipts) { member.receipts.toList() }
        call.respond(200, JsonObject().apply {
            add("receipts", JsonArray().apply { receipts.filter { it.endMillis > now }.forEach { add(it.toJson(now)) } })
            add("expired_receipts", JsonArray().apply { receipts.filter { it.endMillis <= now }.forEach { add(it.toJson(now)) } })
            add("credits", JsonArray())
        })
    }

    private fun error(code: Int, message: String) = JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
    }

    /**
     * One service a member holds: the receipt centre's product id and the time it runs.
     */
    class ServiceReceipt(val id: Int, val kdanProductId: String, val startMillis: Long, val endMillis: Long) {
        fun toJson(now: Long) = JsonObject().apply {
            addProperty("id", id)
            addProperty("receipt_id", id.toLong())
            addProperty("kdan_product_id", kdanProductId)
            addProperty("name", kdanProductId)
            addProperty("start_from_date", date(startMillis))
            addProperty("end_of_date", date(endMillis))
            addProperty("current_date", date(now))
            addProperty("start_from_date_s", startMillis / 1000.0)
            addProperty("end_of_date_s", endMillis / 1000.0)
            addProperty("current_date_s", now / 1000.0)
            addProperty("source", "stand-in")
        }

        private fun date(millis: Long): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(millis))
    }
}
