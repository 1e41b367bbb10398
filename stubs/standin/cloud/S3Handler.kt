package standin.cloud

import java.io.ByteArrayOutputStream
import java.net.URLDecoder

/**
 * Stand-in S3: GET and PUT of objects at path-style addresses (/<bucket>/<key>), signed with the
 * short-lived credentials that the data centre handed out. A credential reaches only the keys it
 * was issued for. As S3 answers a caller that may not list the bucket, a missing object is
 * refused (403) rather than reported missing. Signatures are not checked.
 */
class S3Handler(private val store: DataCenterStore) : StandInHandler {

    override val paths = listOf("/")

    override fun handle(call: StandInCall): Boolean {
        val authorization = call.header("Authorization") ?: return false
        if (!authorization.startsWith("AWS4-HMAC-SHA256")) return false
        val path = URLDecoder.decode(call.path.replace("+", "%2B"), "UTF-8").removePrefix("/")
        val bucket = path.substringBefore('/')
        val key = path.substringAfter('/', "")
        val accessKeyId = Regex("Credential=([^/,]+)/").find(authorization)?.groupValues?.get(1)
        val credential = store.credential(accessKeyId)
        if (bucket.isEmpty() || key.isEmpty() || credential == null ||
            credential.sessionToken != call.header("x-amz-security-token") || !credential.allows(key)
        ) {
            accessDenied(call)
            return true
        }
        when (call.method) {
            "PUT" -> {
                val bytes = if (call.header("x-amz-content-sha256")?.startsWith("STREAMING-") == true) {
                    decodeChunks(call.body)
                } else {
                    call.body
                }
                store.putObject(bucket, key, bytes)
                call.setResponseHeader("ETag", "\"${DataCenterStore.md5Hex(bytes)}\"")
                call.respondBytes(200, "application/xml", ByteArray(0))
            }
            "GET" -> {
                val bytes = store.getObject(bucket, key)
                if (bytes == null) {
                    accessDenied(call)
                } else {
                    call.setResponseHeader("ETag", "\"${DataCenterStore.md5Hex(bytes)}\"")
                    call.respondBytes(200, "application/octet-stream", bytes)
                }
            }
            else -> return false
        }
        return true
    }

    private fun accessDenied(call: StandInCall) {
        call.respondBytes(
            403, "application/xml",
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>AccessDenied</Code><Message>Access Denied</Message></Error>"
                .toByteArray(Charsets.UTF_8)
        )
    }

    /**
     * The payload of an aws-chunked body: chunks of "<hex size>;chunk-signature=...\r\n<bytes>\r\n"
     * up to one of size 0.
     */
    private fun decodeChunks(body: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        var index = 0
        while (index < body.size) {
            var lineEnd = index
            while (lineEnd + 1 < body.size && !(body[lineEnd] == '\r'.code.toByte() && body[lineEnd + 1] == '\n'.code.toByte())) lineEnd++
            val size = String(body, index, lineEnd - index, Charsets.US_ASCII).substringBefore(';').trim().toInt(16)
            if (size == 0) break
            out.write(body, lineEnd + 2, size)
            index = lineEnd + 2 + size + 2
        }
        return out.toByteArray()
    }
}
