package youtube

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.media.MediaHttpUploader
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener
import com.google.api.client.http.FileContent
import com.google.api.client.http.GenericUrl
import com.google.api.client.http.HttpTransport
import com.google.api.client.http.json.JsonHttpContent
import com.google.api.client.json.JsonFactory
import youtubemodel.AuthResult
import java.io.File

/**
 * Stand-in for the YouTube Data API client library, which no registry here serves: only the
 * video upload the export screen makes. It does what that client does, with the real Google API
 * client: a resumable upload of the file with its snippet (title, description, tags) and its
 * privacy status to the YouTube upload endpoint, the account's OAuth token added by the
 * credential (which throws UserRecoverableAuthIOException when the user must first grant access).
 */
class YoutubeService(
    private val transport: HttpTransport,
    private val jsonFactory: JsonFactory,
    private val credential: GoogleAccountCredential
) {

    fun videos() = Resource()

    inner class Resource {

        fun insert(
            file: File,
            title: String,
            description: String,
            tags: String,
            privacy: Int,
            listener: MediaHttpUploaderProgressListener
        ) = AuthFuture(file, title, description, tags, privacy, listener)

        /**
         * One upload; get() runs it and blocks until YouTube answers.
         */
        inner class AuthFuture(
            private val file: File,
            private val title: String,
            private val description: String,
            private val tags: String,
            private val privacy: Int,
            private val listener: MediaHttpUploaderProgressListener
        ) {
            fun get(): AuthResult {
                val snippet = mapOf(
                    "title" to title,
                    "description" to description,
                    "tags" to tags.split(',').map { it.trim() }.filter { it.isNotEmpty() }
                )
                val uploader = MediaHttpUploader(FileContent("video/*", file), transport, credential)
                uploader.progressListener = listener
                val status = mapOf("privacyStatus" to listOf("private", "unlisted", "public")[privacy])
                uploader.setMetadata(JsonHttpContent(jsonFactory, mapOf("snippet" to snippet, "status" to status)))
                val response = uploader.upload(GenericUrl(UPLOAD_URL))
                return AuthResult(response.parseAsString())
            }
        }
    }

    companion object {
        private const val UPLOAD_URL = "https://www.googleapis.com/upload/youtube/v3/videos?part=snippet,status&uploadType=resumable"
    }
}
