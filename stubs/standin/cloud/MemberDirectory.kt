package standin.cloud

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * The stand-in's members and their tokens, in memory. A third-party identity is its provider and
 * token as the app sends them: the stand-in verifies no provider token.
 */
class MemberDirectory {

    class Member(
        val uid: Int,
        val uuid: String,
        val email: String,
        var name: String,
        var password: String?,
        val createdAt: String,
    ) {
        var confirmed = false
        var displayName: String? = null
        var lang: String? = null
        var iconDefaultId: String? = null
        var iconUrl: String? = null
        val identities = mutableSetOf<String>()
        val receipts = mutableListOf<ReceiptCenterHandler.ServiceReceipt>()
    }

    class Token(
        val accessToken: String,
        val refreshToken: String,
        val member: Member,
        val createdAt: Long,
        val expiresIn: Long,
    )

    private val members = mutableListOf<Member>()
    private val tokens = mutableListOf<Token>()

    /**
     * One-time codes for binding an Apple sign-in to an existing member, by e-mail address.
     */
    private val oneTimeCodes = mutableMapOf<String, String>()

    @Synchronized
    fun findByEmail(email: String?): Member? = members.firstOrNull { it.email.equals(email, ignoreCase = true) }

    @Synchronized
    fun findByIdentity(provider: String, token: String): Member? = members.firstOrNull { identity(provider, token) in it.identities }

    /**
     * Null when the address belongs to a member already.
     */
    @Synchronized
    fun register(email: String, name: String, password: String?): Member? {
        if (findByEmail(email) != null) return null
        val member = Member(members.size + 1, UUID.randomUUID().toString(), email, name, password, isoNow())
        members.add(member)
        return member
    }

    @Synchronized
    fun bind(member: Member, provider: String, token: String) {
        member.identities.add(identity(provider, token))
    }

    @Synchronized
    fun issueToken(member: Member): Token {
        val token = Token(newSecret(), newSecret(), member, System.currentTimeMillis() / 1000, TOKEN_LIFETIME_SECONDS)
        tokens.add(token)
        return token
    }

    /**
     * The member of an access token that was issued, not refreshed or revoked since, and has not
     * expired.
     */
    @Synchronized
    fun memberFor(accessToken: String?): Member? = tokens.firstOrNull {
        it.accessToken == accessToken && System.currentTimeMillis() / 1000 < it.createdAt + it.expiresIn
    }?.member

    /**
     * Replaces the token pair of the refresh token with a new one.
     */
    @Synchronized
    fun refresh(refreshToken: String?): Token? {
        val old = tokens.firstOrNull { it.refreshToken == refreshToken } ?: return null
        tokens.remove(old)
        return issueToken(old.member)
    }

    @Synchronized
    fun revoke(accessToken: String?): Boolean = tokens.removeAll { it.accessToken == accessToken }

    @Synchronized
    fun newOneTimeCode(email: String): String =
        (100000 + (Math.random() * 900000).toInt()).toString().also { oneTimeCodes[email.lowercase()] = it }

    @Synchronized
    fun takeOneTimeCode(email: String, code: String?): Boolean =
        code != null && oneTimeCodes[email.lowercase()] == code && oneTimeCodes.remove(email.lowercase()) != null

    private fun identity(provider: String, token: String) = "$provider:$token"

    private fun newSecret() = UUID.randomUUID().toString().replace("-", "")

    companion object {
        const val TOKEN_LIFETIME_SECONDS = 7200L

        fun isoNow(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date())
    }
}
