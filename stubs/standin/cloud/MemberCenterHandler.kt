package standin.cloud

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/**
 * Stand-in member centre: OAuth tokens, sign-up, sign-in with e-mail or a third-party token,
 * profile, icons, confirmation mail and password reset, answered from the member directory. It
 * sends no mail: a confirmation mail counts as followed at once, a reset mail as sent.
 */
class MemberCenterHandler(private val directory: MemberDirectory) : StandInHandler {

    override val paths = listOf("/oauth/", "/api/v4/member", "/api/v5/member_icon/", ICON_FILES)

    /**
     * Uploaded and default icon images by file name.
     */
    private val iconFiles = ConcurrentHashMap<String, ByteArray>()

    override fun handle(call: StandInCall): Boolean {
        when ("${call.method} ${call.path.removeSuffix("/")}") {
            "POST /oauth/token" -> token(call)
            "POST /api/v4/member/register" -> register(call)
            "POST /api/v4/member/forget_password" -> forgetPassword(call)
            "POST /api/v4/member/send_confirm" -> withMember(call) { member ->
                if (member.confirmed) {
                    call.respondEnvelope(400, "Already confirmed")
                } else {
                    member.confirmed = true
                    call.respondEnvelope(200, "Confirmation mail sent")
                }
            }
            "DELETE /api/v4/member/logout" -> withMember(call) {
                directory.revoke(call.bearerToken)
                call.respondEnvelope(200, "Logged out")
            }
            "POST /api/v4/member/verification/third_party" -> thirdParty(call)
            "GET /api/v4/member_info/check_member" ->
                if (call.query["check_type"] == "email" && directory.findByEmail(call.query["check_value"]) != null) {
                    call.respondEnvelope(200, "Member exists")
                } else {
                    call.respondEnvelope(404, "Member not found")
                }
            "GET /api/v4/member_info/private" -> withMember(call) { member ->
                call.respondEnvelope(200, "OK", data = memberJson(member))
            }
            "PUT /api/v4/member_info/modify" -> withMember(call) { member ->
                val body = call.json()
                body.string("display_name")?.let { member.displayName = it }
                body.string("lang")?.let { member.lang = it }
                call.respondEnvelope(200, "OK", data = memberJson(member))
            }
            "POST /api/v4/member_info/binding_third_party" -> withMember(call) { member ->
                val body = call.json()
                val provider = body.string("provider")
                val token = body.string("omniauth_token")
                if (provider == null || token == null) {
                    call.respondEnvelope(400, "provider and omniauth_token are needed")
                } else {
                    directory.bind(member, provider, token)
                    call.respondEnvelope(200, "Bound")
                }
            }
            "GET /api/v4/member_icon/default_icon_list" -> withMember(call) {
                call.respond(200, JsonObject().apply {
                    addProperty("message", "OK")
                    add("data", JsonArray().apply {
                        DEFAULT_ICON_COLORS.indices.forEach { index -> add(iconJson(call, "${index + 1}")) }
                    })
                })
            }
            "PUT /api/v4/member_icon/set_default_icon" -> withMember(call) { member ->
                val iconId = call.json().string("icon_id")
                if (iconId?.toIntOrNull() !in 1..DEFAULT_ICON_COLORS.size) {
                    call.respondEnvelope(404, "No such icon")
                } else {
                    member.iconDefaultId = iconId
                    member.iconUrl = defaultIconUrl(call, iconId!!)
                    call.respondEnvelope(200, "OK")
                }
            }
            "POST /api/v5/member_icon/upload_icon" -> withMember(call) { member ->
                val image = call.multipartFile("icon")
                if (image == null || image.isEmpty()) {
                    call.respondEnvelope(400, "No icon part")
                } else {
                    val name = "upload_${UUID.randomUUID()}.png"
                    iconFiles[name] = image
                    member.iconDefaultId = null
                    member.iconUrl = "${call.baseUrl}$ICON_FILES$name"
                    call.respond(200, JsonObject().apply {
                        addProperty("code", 200)
                        addProperty("data", member.iconUrl)
                    })
                }
            }
            else -> return iconFile(call)
        }
        return true
    }

    private fun token(call: StandInCall) {
        val body = call.json()
        val token = when (body.string("grant_type")) {
            "password" -> directory.findByEmail(body.string("email"))
                ?.takeIf { it.password != null && it.password == body.string("password") }
                ?.let { directory.issueToken(it) }
            "refresh_token" -> directory.refresh(body.string("refresh_token"))
            else -> null
        }
        if (token == null) {
            // An OAuth 2 token endpoint answers an invalid_grant error with HTTP 400; this stub
            // answers it with 401.
            call.respond(401, JsonObject().apply {
                addProperty("error", "invalid_grant")
                addProperty("error_description", "The e-mail, password or refresh token is not valid.")
            })
        } else {
            call.respond(200, tokenJson(token))
        }
    }

    private fun register(call: StandInCall) {
        val body = call.json()
        val email = body.string("email")
        val password = body.string("password")
        if (email.isNullOrBlank() || password.isNullOrEmpty()) {
            call.respondEnvelope(400, "E-mail and password are needed")
            return
        }
        val member = directory.register(email, body.string("name") ?: email.substringBefore('@'), password)
        if (member == null) {
            call.respondEnvelope(400, "E-mail not available", EMAIL_NOT_AVAILABLE)
        } else {
            call.respondEnvelope(200, "Registered", data = registerJson(member, isNew = true))
        }
    }

    private fun forgetPassword(call: StandInCall) {
        if (directory.findByEmail(call.json().string("email")) == null) {
            call.respondEnvelope(404, "Member not found")
        } else {
            call.respondEnvelope(200, "Reset mail sent")
        }
    }

    /**
     * Signs in the member bound to the provider token. Unknown tokens: with an e-mail address, a
     * new member is made and bound (Apple binds to an existing member with a one-time code);
     * without one the answer asks for it.
     */
    private fun thirdParty(call: StandInCall) {
        val body = call.json()
        val provider = body.string("provider")
        val token = body.string("omniauth_token")
        if (provider == null || token == null) {
            call.respondEnvelope(400, "provider and omniauth_token are needed")
            return
        }
        directory.findByIdentity(provider, token)?.let { member ->
            call.respondEnvelope(200, "Signed in", data = registerJson(member, isNew = false))
            return
        }
        val email = body.string("email")
        if (email == null) {
            if (provider == APPLE) {
                respondSignInCode(call, 403, APPLE_SIGN_IN_NEW_OR_BIND, "New or existing member?")
            } else {
                respondSignInCode(call, 400, EMAIL_NOT_AVAILABLE, "An e-mail address is needed")
            }
            return
        }
        if (body.string("identify_key_type") == "bind") {
            val member = directory.findByEmail(email)
            when {
                member == null -> call.respondEnvelope(403, "Member not found", APPLE_EMAIL_NOT_EXISTED)
                body.string("verification_code") == null -> {
                    directory.newOneTimeCode(email)
                    call.respondEnvelope(403, "One-time code sent", APPLE_BIND_OTP)
                }
                !directory.takeOneTimeCode(email, body.string("verification_code")) ->
                    call.respondEnvelope(403, "One-time code not valid", APPLE_OTP_INVALID)
                else -> {
                    directory.bind(member, provider, token)
                    call.respondEnvelope(200, "Bound", data = registerJson(member, isNew = false))
                }
            }
            return
        }
        val member = directory.register(email, email.substringBefore('@'), null)
        if (member == null) {
            respondSignInCode(call, 400, EMAIL_NOT_AVAILABLE, "E-mail not available")
            return
        }
        member.confirmed = true
        directory.bind(member, provider, token)
        call.respondEnvelope(200, "Registered", data = registerJson(member, isNew = true))
    }

    /**
     * The third-party sign-in tells its outcomes by "code" (where the envelope has the HTTP status).
     */
    private fun respondSignInCode(call: StandInCall, status: Int, code: Int, message: String) {
        call.respond(status, JsonObject().apply {
            addProperty("code", code)
            addProperty("message", message)
            addProperty("error_code", code)
        })
    }

    private fun withMember(call: StandInCall, block: (MemberDirectory.Member) -> Unit) {
        val member = directory.memberFor(call.bearerToken)
        if (member == null) call.respondEnvelope(401, "Unauthorized") else block(member)
    }

    private fun iconFile(call: StandInCall): Boolean {
        if (call.method != "GET" || !call.path.startsWith(ICON_FILES)) return false
        val name = call.path.removePrefix(ICON_FILES)
        val bytes = iconFiles[name] ?: Regex("default_(\\d+)\\.png").matchEntire(name)
            ?.let { DEFAULT_ICON_COLORS.getOrNull(it.groupValues[1].toInt() - 1) }
            ?.let { solidPng(it) }
        if (bytes == null) call.respondEnvelope(404, "No such file") else call.respondBytes(200, "image/png", bytes)
        return true
    }

    private fun defaultIconUrl(call: StandInCall, iconId: String) = "${call.baseUrl}${ICON_FILES}default_$iconId.png"

    private fun iconJson(call: StandInCall, iconId: String) = JsonObject().apply {
        addProperty("100", defaultIconUrl(call, iconId))
        addProperty("280", defaultIconUrl(call, iconId))
        addProperty("icon_id", iconId)
    }

    private fun tokenJson(token: MemberDirectory.Token) = JsonObject().apply {
        addProperty("access_token", token.accessToken)
        addProperty("token_type", "Bearer")
        addProperty("expires_in", token.expiresIn)
        addProperty("refresh_token", token.refreshToken)
        addProperty("created_at", token.createdAt)
    }

    private fun memberJson(member: MemberDirectory.Member) = JsonObject().apply {
        addProperty("provider", "email")
        addProperty("current_time", MemberDirectory.isoNow())
        addProperty("account", member.email)
        addProperty("name", member.name)
        addProperty("email", member.email)
        addProperty("uid", member.uid)
        addProperty("uuid", member.uuid)
        addProperty("unconfirmed_email", if (member.confirmed) null else member.email)
        addProperty("is_developer", false)
        addProperty("is_employee", false)
        addProperty("confirmed", member.confirmed)
        addProperty("bounced", false)
        addProperty("complainted", false)
        addProperty("created_at", member.createdAt)
        add("profile_data", JsonObject().apply {
            addProperty("lang", member.lang)
            addProperty("display_name", member.displayName ?: member.name)
            add("icon_info", member.iconUrl?.let { url ->
                JsonObject().apply {
                    add("icon_url", JsonObject().apply {
                        addProperty("100", url)
                        addProperty("280", url)
                    })
                    addProperty("icon_default_id", member.iconDefaultId)
                }
            } ?: JsonNull.INSTANCE)
        })
        addProperty("alive", true)
        add("binding_third_parties", JsonArray().apply {
            member.identities.map { it.substringBefore(':') }.distinct().forEach { add(it) }
        })
        add("unconfirmed_email_info", if (member.confirmed) JsonNull.INSTANCE else JsonObject().apply {
            addProperty("email", member.email)
            addProperty("bounced", false)
        })
    }

    private fun registerJson(member: MemberDirectory.Member, isNew: Boolean): JsonElement = memberJson(member).apply {
        add("token_info", tokenJson(directory.issueToken(member)).apply { addProperty("for_app", "") })
        addProperty("is_new_member", isNew)
    }

    private fun JsonObject.string(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    companion object {
        const val ICON_FILES = "/member_icon/files/"
        const val APPLE = "apple"

        /** Error codes the app tells apart. */
        const val EMAIL_NOT_AVAILABLE = 4025
        const val APPLE_SIGN_IN_NEW_OR_BIND = 403035
        const val APPLE_EMAIL_NOT_EXISTED = 403036
        const val APPLE_BIND_OTP = 403037
        const val APPLE_OTP_INVALID = 403038

        /** One plain colour per default icon. */
        private val DEFAULT_ICON_COLORS = listOf(0xE57373, 0x64B5F6, 0x81C784, 0xFFD54F, 0xBA68C8, 0x4DB6AC)

        /**
         * A 16x16 PNG of one colour.
         */
        fun solidPng(rgb: Int, size: Int = 16): ByteArray {
            val raw = ByteArrayOutputStream()
            repeat(size) {
                raw.write(0)
                repeat(size) {
                    raw.write(rgb shr 16 and 0xFF)
                    raw.write(rgb shr 8 and 0xFF)
                    raw.write(rgb and 0xFF)
                }
            }
            val compressed = ByteArrayOutputStream().also { out ->
                DeflaterOutputStream(out).use { it.write(raw.toByteArray()) }
            }.toByteArray()
            val png = ByteArrayOutputStream()
            val data = DataOutputStream(png)
            data.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
            fun chunk(type: String, content: ByteArray) {
                data.writeInt(content.size)
                val typed = type.toByteArray(Charsets.US_ASCII) + content
                data.write(typed)
                data.writeInt(CRC32().apply { update(typed) }.value.toInt())
            }
            chunk("IHDR", ByteArrayOutputStream().also { header ->
                DataOutputStream(header).apply {
                    writeInt(size)
                    writeInt(size)
                    write(byteArrayOf(8, 2, 0, 0, 0))
                }
            }.toByteArray())
            chunk("IDAT", compressed)
            chunk("IEND", ByteArray(0))
            return png.toByteArray()
        }
    }
}
