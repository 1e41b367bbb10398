package standin.cloud

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Stand-in for the vendor's cloud servers (member centre, notification centre and the services
 * added in CloudStandInServices): one plain HTTP server on 127.0.0.1, in this process. The app's
 * hosts are manifest meta-data (com.kdan.cloud.sdk.host.*) that point here; startFor reads the
 * port from them. Accounts and files live in memory for as long as the server runs.
 */
class CloudStandInServer private constructor(
    private val server: HttpServer,
    private val executor: ExecutorService,
    val directory: MemberDirectory,
    private val handlers: List<StandInHandler>,
) {
    val port: Int get() = server.address.port

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    private fun dispatch(exchange: HttpExchange) {
        val call = StandInCall(exchange)
        try {
            val handled = handlers.any { handler ->
                handler.paths.any { call.path.startsWith(it) } && handler.handle(call)
            }
            if (!handled) call.respondEnvelope(404, "No stand-in for ${call.method} ${call.path}")
        } catch (e: Exception) {
            e.printStackTrace()
            call.respondEnvelope(500, e.toString())
        } finally {
            exchange.close()
        }
    }

    companion object {
        const val HOST_META_DATA = "com.kdan.cloud.sdk.host.member_center"

        /**
         * Starts on 127.0.0.1 at the given port (0 picks a free one).
         */
        fun start(port: Int): CloudStandInServer {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val executor = Executors.newCachedThreadPool { runnable ->
                Thread(runnable, "cloud-stand-in").apply { isDaemon = true }
            }
            val directory = MemberDirectory()
            val standIn = CloudStandInServer(server, executor, directory, CloudStandInServices.handlers(directory))
            server.executor = executor
            server.createContext("/") { standIn.dispatch(it) }
            server.start()
            return standIn
        }

        /**
         * Starts at the port of the member centre host that the app's manifest names.
         */
        fun startFor(context: Context): CloudStandInServer {
            val metaData = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
            val host = metaData?.getString(HOST_META_DATA)
                ?: throw IllegalStateException("The manifest names no $HOST_META_DATA")
            return start(Uri.parse(host).port)
        }
    }
}

/**
 * One service of the stand-in: it answers the requests whose path starts with one of its paths,
 * and returns false for those it does not know.
 */
interface StandInHandler {
    val paths: List<String>

    fun handle(call: StandInCall): Boolean
}

/**
 * One request and its answer.
 */
class StandInCall(private val exchange: HttpExchange) {
    val method: String = exchange.requestMethod
    val path: String = exchange.requestURI.rawPath
    val query: Map<String, String> = parseForm(exchange.requestURI.rawQuery)
    val body: ByteArray by lazy { exchange.requestBody.readBytes() }

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    /**
     * The token of an "Authorization: Bearer <token>" header, or of an access_token parameter.
     */
    val bearerToken: String?
        get() = header("Authorization")?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }
            ?: query["access_token"]

    /**
     * The base URL the client used, e.g. http://127.0.0.1:18080.
     */
    val baseUrl: String
        get() = "http://" + (header("Host") ?: "127.0.0.1:${exchange.localAddress.port}")

    fun json(): JsonObject =
        if (body.isEmpty()) JsonObject() else JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject

    fun form(): Map<String, String> = parseForm(String(body, Charsets.UTF_8))

    /**
     * The bytes of the multipart/form-data part with the given name.
     */
    fun multipartFile(name: String): ByteArray? {
        val boundary = header("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
            ?.takeIf { it.isNotEmpty() } ?: return null
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").firstOrNull { part ->
            part.substringBefore("\r\n\r\n").contains("name=\"$name\"")
        }?.let { part ->
            part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
    }

    fun respond(status: Int, json: JsonElement) {
        respondBytes(status, "application/json; charset=utf-8", gson.toJson(json).toByteArray(Charsets.UTF_8))
    }

    /**
     * The member centre's envelope: {"code", "message", "error_code"} plus data when given.
     */
    fun respondEnvelope(status: Int, message: String, errorCode: Int? = null, data: JsonElement? = null) {
        respond(status, JsonObject().apply {
            addProperty("code", status)
            addProperty("message", message)
            addProperty("error_code", errorCode)
            if (data != null) add("data", data)
        })
    }

    fun setResponseHeader(name: String, value: String) = exchange.responseHeaders.set(name, value)

    fun respondBytes(status: Int, contentType: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        private val gson = Gson()

        fun parseForm(text: String?): Map<String, String> =
            text.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
                URLDecoder.decode(pair.substringBefore('='), "UTF-8") to
                    URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
            }
    }
}
