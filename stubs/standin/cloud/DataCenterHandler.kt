package standin.cloud

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Stand-in data centre (api/v3): the member's storage and S3 credentials (users/), the file
 * objects a member uploaded and the upload missions that add them (file_objects/), and folders
 * (folders/). Uploads land in S3Handler, which shares the store; the answers list what is stored,
 * with times in the data centre's form (yyyy-MM-dd'T'HH:mm:ss.SSS'Z').
 */
class DataCenterHandler(private val directory: MemberDirectory, private val store: DataCenterStore) : StandInHandler {

    override val paths = listOf("/api/v3/users", "/api/v3/file_objects", "/api/v3/folders")

    override fun handle(call: StandInCall): Boolean {
        val member = directory.memberFor(call.bearerToken)
        val route = "${call.method} ${call.path.removeSuffix("/")}"
        if (route !in ROUTES) return false
        if (member == null) {
            call.respond(401, message("Unauthorized"))
            return true
        }
        when (route) {
            "GET /api/v3/users" -> call.respond(200, message("OK", userJson(member)))
            "GET /api/v3/users/credential" ->
                call.respond(200, message("OK", credentialJson(store.issueCredential(member, listOf(store.folderNameHash(member) + "/")))))
            "GET /api/v3/file_objects/list" -> {
                val listed = store.filesOf(member).filter { file ->
                    file.objectType == call.query["object_type"] &&
                        (call.query["object_state"] != "active" || file.active) &&
                        (file.category == null || file.category == call.query["category"]) &&
                        (file.appSeries == null || file.appSeries == call.query["app_series"])
                }
                call.respond(200, message("OK", JsonArray().apply { listed.forEach { add(fileJson(it)) } }))
            }
            "POST /api/v3/file_objects/upload_mission" -> uploadMission(call, member)
            "GET /api/v3/file_objects/project_file_list" -> withFile(call, member) { file ->
                call.respond(200, message("OK", JsonObject().apply {
                    addProperty("bucket_name", file.bucketName)
                    addProperty("key_prefix", file.objectKey)
                    add("file_list", JsonArray().apply { store.projectFileNames(file).forEach { add(it) } })
                }))
            }
            "GET /api/v3/file_objects/file_credential" -> withFile(call, member) { file ->
                call.respond(200, message("OK", credentialJson(store.issueCredential(member, listOf(file.objectKey)))))
            }
            "POST /api/v3/folders/recursive_create" -> {
                val path = call.json().get("full_path")?.takeUnless { it.isJsonNull }?.asString.orEmpty()
                call.respond(200, message("OK", folderJson(store.folderByPath(member, path))))
            }
            "GET /api/v3/folders" -> {
                val folder = store.folder(member, call.query["folder_id"]?.toIntOrNull())
                if (folder == null) {
                    call.respond(404, message("No such folder"))
                } else {
                    call.respond(200, message("OK", JsonArray().apply { add(folderJson(folder, withChildren = true)) }))
                }
            }
        }
        return true
    }

    /**
     * A mission for a project (project_id given: its objects go under one key, a re-upload reuses
     * it) or for one file into a folder (parent_id or full_path, else the root).
     */
    private fun uploadMission(call: StandInCall, member: MemberDirectory.Member) {
        val body = call.json()
        fun field(name: String) = body.get(name)?.takeUnless { it.isJsonNull }
        val name = field("project_name")?.asString
        if (name.isNullOrEmpty()) {
            call.respond(400, message("project_name is needed"))
            return
        }
        val projectId = field("project_id")?.asString
        val folder = field("parent_id")?.asInt?.let { store.folder(member, it) }
            ?: field("full_path")?.asString?.let { store.folderByPath(member, it) }
            ?: store.rootFolder(member).takeIf { projectId == null }
        val objectType = field("object_type")?.asString ?: if (projectId != null) "app_file" else "file"
        val (missionId, file) = store.startMission(member, projectId, name, folder, objectType)
        synchronized(store) {
            field("app_bundle_id")?.let { file.appBundleId = it.asString }
            field("category")?.let { file.category = it.asString }
            field("version")?.let { file.version = it.asLong }
            field("project_created_at")?.let { file.projectCreatedAt = projectCreatedAt(it.asString) }
            field("current_app_version")?.let { file.currentAppVersion = it.asLong }
            field("data_format_version")?.let { file.dataFormatVersion = it.asInt }
        }
        val prefix = if (file.isProject) file.objectKey + "/" else file.objectKey
        call.respond(200, message("OK", JsonObject().apply {
            addProperty("mission_id", missionId)
            addProperty("object_key", file.objectKey)
            add("credential", credentialJson(store.issueCredential(member, listOf(prefix))))
        }))
    }

    private fun withFile(call: StandInCall, member: MemberDirectory.Member, block: (DataCenterStore.FileObject) -> Unit) {
        val file = store.file(member, call.query["object_id"]?.toIntOrNull())
        if (file == null) call.respond(404, message("No such file object")) else block(file)
    }

    private fun userJson(member: MemberDirectory.Member) = JsonObject().apply {
        val files = store.filesOf(member).filter { it.active }
        addProperty("uid", member.uid)
        addProperty("account", member.email)
        addProperty("email", member.email)
        addProperty("folder_name_hash", store.folderNameHash(member))
        addProperty("full_storage", FULL_STORAGE)
        addProperty("used_storage", files.sumOf { it.size })
        addProperty("active", true)
        addProperty("created_at", member.createdAt)
        addProperty("updated_at", member.createdAt)
        addProperty("project_count", files.count { it.isProject })
        add("projects_count", JsonObject())
        add("content_category_count", JsonObject())
        add("bucket_category_count", JsonObject())
    }

    private fun credentialJson(credential: DataCenterStore.Credential) = JsonObject().apply {
        add("credentials", JsonObject().apply {
            addProperty("access_key_id", credential.accessKeyId)
            addProperty("secret_access_key", credential.secretAccessKey)
            addProperty("session_token", credential.sessionToken)
            // The expiry is only written into this answer; the stored Credential keeps no time, so
            // the store goes on finding it by access key id after that moment, whereas S3 refuses
            // temporary STS credentials once they have expired.
            addProperty("expiration", iso(System.currentTimeMillis() + CREDENTIAL_LIFETIME_MS))
        })
        add("federated_user", JsonObject().apply {
            addProperty("federated_user_id", "stand-in:${credential.member.uid}")
            addProperty("arn", "arn:aws:sts::000000000000:federated-user/${credential.member.uid}")
        })
        addProperty("packed_policy_size", 0)
    }

    private fun fileJson(file: DataCenterStore.FileObject) = JsonObject().apply {
        addProperty("object_type", file.objectType)
        addProperty("id", file.id)
        addProperty("user_id", file.member.uid)
        addProperty("owner_id", file.member.uid)
        addProperty("project_id", file.projectId)
        addProperty("project_name", file.projectName)
        addProperty("project_created_at", file.projectCreatedAt)
        addProperty("version", file.version)
        addProperty("size", file.size)
        addProperty("created_at", file.createdAt)
        addProperty("updated_at", file.updatedAt)
        addProperty("user_updated_at", file.updatedAt)
        addProperty("category", file.category)
        addProperty("app_bundle_id", file.appBundleId)
        addProperty("current_app_version", file.currentAppVersion)
        addProperty("data_format_version", file.dataFormatVersion)
        addProperty("folder_id", file.folder?.id)
        addProperty("bucket_name", file.bucketName)
        addProperty("mainfile_key", file.objectKey)
        addProperty("status", if (file.active) "active" else "uploading")
        addProperty("active_status", "active")
        addProperty("is_deleted", false)
        add("thumbnail_url", JsonObject())
        add("other_infos", JsonObject())
        add("compress_url", JsonObject())
    }

    private fun folderJson(folder: DataCenterStore.Folder, withChildren: Boolean = false): JsonObject = JsonObject().apply {
        addProperty("id", folder.id)
        addProperty("user_id", folder.member.uid)
        addProperty("folder_name", folder.name)
        addProperty("full_path", folder.fullPath)
        addProperty("parent_id", folder.parent?.id)
        addProperty("created_at", folder.createdAt)
        addProperty("updated_at", folder.createdAt)
        addProperty("user_updated_at", folder.createdAt)
        addProperty("is_deleted", false)
        addProperty("active_status", "active")
        addProperty("folder_type", "normal")
        addProperty("in_share_folder", false)
        add("other_infos", JsonObject())
        if (withChildren) {
            add("folder_children", JsonArray().apply { store.children(folder).forEach { add(folderJson(it)) } })
            add("file_children", JsonArray().apply {
                store.filesOf(folder.member).filter { it.folder === folder && it.active && !it.isProject }.forEach { add(fileJson(it)) }
            })
        }
    }

    private fun message(text: String, data: JsonElement? = null) = JsonObject().apply {
        addProperty("message", text)
        if (data != null) add("data", data)
    }

    companion object {
        private val ROUTES = setOf(
            "GET /api/v3/users", "GET /api/v3/users/credential", "GET /api/v3/file_objects/list",
            "POST /api/v3/file_objects/upload_mission", "GET /api/v3/file_objects/project_file_list",
            "GET /api/v3/file_objects/file_credential", "POST /api/v3/folders/recursive_create", "GET /api/v3/folders",
        )

        /**
         * 2 GiB of cloud storage for every member.
         */
        const val FULL_STORAGE = 2L * 1024 * 1024 * 1024
        private const val CREDENTIAL_LIFETIME_MS = 3_600_000L

        private fun iso(millis: Long): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(millis))

        /**
         * The app sends a project's creation time as yyyyMMddHHmmss; the data centre answers it in
         * its own form, as the other times, with the same date and time of day.
         */
        private fun projectCreatedAt(sent: String): String =
            iso(SimpleDateFormat("yyyyMMddHHmmss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(sent)!!.time)
    }
}
