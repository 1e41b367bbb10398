package standin.cloud

/**
 * Stand-in sticker server: GET /static-resource/stickers/stickers-info.json is the index of the
 * sticker packs, and the files it links (icons, samples, each pack's zip of Gif/ and Thumbnail/)
 * are served under /static-resource/stickers/. The packs are the files the stand-in holds on the
 * class path under standin/stickers/; the index's links are made absolute against the address the
 * client used.
 */
class StickerIndexHandler : StandInHandler {

    override val paths = listOf(PREFIX)

    override fun handle(call: StandInCall): Boolean {
        if (call.method != "GET") return false
        val name = call.path.removePrefix(PREFIX)
        if (name.isEmpty() || name.split('/').any { it == ".." }) return false
        val bytes = javaClass.classLoader?.getResourceAsStream("$FOLDER/$name")?.use { it.readBytes() }
        when {
            bytes == null -> call.respondEnvelope(404, "No sticker file $name")
            name == INDEX -> call.respondBytes(
                200, "application/json; charset=utf-8",
                String(bytes, Charsets.UTF_8).replace("\"$PREFIX", "\"${call.baseUrl}$PREFIX").toByteArray(Charsets.UTF_8)
            )
            else -> call.respondBytes(200, contentType(name), bytes)
        }
        return true
    }

    private fun contentType(name: String) = when (name.substringAfterLast('.')) {
        "png" -> "image/png"
        "gif" -> "image/gif"
        "zip" -> "application/zip"
        else -> "application/octet-stream"
    }

    companion object {
        const val PREFIX = "/static-resource/stickers/"
        const val INDEX = "stickers-info.json"
        private const val FOLDER = "standin/stickers"
    }
}
