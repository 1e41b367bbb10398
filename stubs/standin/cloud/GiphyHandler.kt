package standin.cloud

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Stand-in GIPHY API (the part the sticker grid calls): GET /v1/<type>/trending lists the GIFs
 * the stand-in holds, and GET /v1/<type>/search?q= those whose title or tags hold one of the
 * words searched for; each answer pages with limit and offset. The GIFs themselves are served
 * at /giphy-media/<id>.gif. They are the files on the class path under standin/giphy/, listed
 * with their titles and tags in stickers.txt.
 */
class GiphyHandler : StandInHandler {

    override val paths = listOf("/v1/", MEDIA)

    private class Gif(val id: String, val title: String, val tags: List<String>)

    private val gifs: List<Gif> by lazy {
        resource("stickers.txt")?.let { String(it, Charsets.UTF_8) }.orEmpty().lines()
            .filter { it.isNotBlank() && !it.startsWith("#") }
            .map { line ->
                val (id, title, tags) = line.split('|')
                Gif(id, title, tags.split(',').map { it.trim() })
            }
    }

    override fun handle(call: StandInCall): Boolean {
        // GIPHY's public API refuses a request that has no valid api_key parameter; this stub
        // reads no api_key and answers every GET on its paths.
        if (call.method != "GET") return false
        if (call.path.startsWith(MEDIA)) {
            val bytes = resource(call.path.removePrefix(MEDIA).substringAfterLast('/'))
            if (bytes == null) call.respondEnvelope(404, "No such GIF") else call.respondBytes(200, "image/gif", bytes)
            return true
        }
        val (type, action) = call.path.removePrefix("/v1/").split('/').let {
            (it.getOrNull(0) ?: "") to (it.getOrNull(1) ?: "")
        }
        val found = when (action) {
            "trending" -> gifs
            "search" -> {
                val words = call.query["q"].orEmpty().lowercase().split(Regex("\\W+")).filter { it.isNotEmpty() }
                gifs.filter { gif ->
                    val known = gif.tags + gif.title.lowercase().split(' ')
                    words.any { it in known }
                }
            }
            else -> return false
        }
        val offset = call.query["offset"]?.toIntOrNull() ?: 0
        val limit = call.query["limit"]?.toIntOrNull() ?: 25
        val page = found.drop(offset).take(limit)
        call.respond(200, JsonObject().apply {
            add("data", JsonArray().apply { page.forEach { add(media(it, type, call.baseUrl)) } })
            add("pagination", JsonObject().apply {
                addProperty("total_count", found.size)
                addProperty("count", page.size)
                addProperty("offset", offset)
            })
            add("meta", JsonObject().apply {
                addProperty("status", 200)
                addProperty("msg", "OK")
            })
        })
        return true
    }

    private fun media(gif: Gif, type: String, baseUrl: String) = JsonObject().apply {
        addProperty("type", if (type == "stickers") "sticker" else "gif")
        addProperty("id", gif.id)
        addProperty("title", gif.title)
        addProperty("is_sticker", if (type == "stickers") 1 else 0)
        add("tags", JsonArray().apply { gif.tags.forEach { add(it) } })
        // GIPHY serves each rendition as its own file with its own size (fixed_width is 200 pixels
        // wide, fixed_height 200 high); here every rendition is the same 48 by 48 entry pointing
        // at one file.
        val image = JsonObject().apply {
            addProperty("url", "$baseUrl$MEDIA${gif.id}.gif")
            addProperty("width", "48")
            addProperty("height", "48")
        }
        add("images", JsonObject().apply {
            listOf("original", "downsized", "downsized_small", "fixed_width", "fixed_height").forEach { add(it, image) }
        })
    }

    private fun resource(name: String): ByteArray? =
        javaClass.classLoader?.getResourceAsStream("standin/giphy/$name")?.use { it.readBytes() }

    companion object {
        private const val MEDIA = "/giphy-media/"
    }
}
