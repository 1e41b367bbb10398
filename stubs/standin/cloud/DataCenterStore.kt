package standin.cloud

import java.security.MessageDigest
import java.util.UUID

/**
 * What the stand-in data centre and S3 share, in memory: the members' folders and file objects,
 * the stored S3 objects, and the short-lived credentials that say which keys a caller may use.
 * A file object's bytes are the S3 objects under its key; each object stored there brings the
 * file object up to date (active, size, bucket).
 */
class DataCenterStore {

    class Folder(val id: Int, val member: MemberDirectory.Member, val name: String?, val parent: Folder?) {
        val createdAt: String = MemberDirectory.isoNow()

        /**
         * "/" for the root, else the names from the root down, each with a trailing "/".
         */
        val fullPath: String
            get() = if (parent == null) "/" else parent.fullPath.removePrefix("/") + name + "/"
    }

    class FileObject(
        val id: Int,
        val member: MemberDirectory.Member,
        val objectType: String,
        val projectId: String,
        val objectKey: String,
        /**
         * A project is a folder of objects under objectKey + "/"; a plain file is one object.
         */
        val isProject: Boolean,
        val folder: Folder?,
    ) {
        var projectName: String = projectId
        var appBundleId: String? = null
        var category: String? = null
        var appSeries: String? = null
        var version: Long? = null
        var projectCreatedAt: String? = null
        var currentAppVersion: Long = 0
        var dataFormatVersion: Int = 0
        var bucketName: String = ""
        var size: Long = 0
        var active = false
        val createdAt: String = MemberDirectory.isoNow()
        var updatedAt: String = createdAt

        fun holds(key: String) = if (isProject) key.startsWith("$objectKey/") else key == objectKey
    }

    class Credential(
        val accessKeyId: String,
        val secretAccessKey: String,
        val sessionToken: String,
        val member: MemberDirectory.Member,
        val keyPrefixes: List<String>,
    ) {
        fun allows(key: String) = keyPrefixes.any { key.startsWith(it) }
    }

    private val folders = mutableListOf<Folder>()
    private val files = mutableListOf<FileObject>()
    private val credentials = mutableMapOf<String, Credential>()
    private var missions = 0

    /**
     * S3 objects by bucket, then key.
     */
    private val objects = mutableMapOf<String, MutableMap<String, ByteArray>>()

    fun folderNameHash(member: MemberDirectory.Member): String = md5Hex(member.uuid.toByteArray())

    @Synchronized
    fun rootFolder(member: MemberDirectory.Member): Folder =
        folders.firstOrNull { it.member === member && it.parent == null }
            ?: Folder(folders.size + 1, member, null, null).also { folders.add(it) }

    @Synchronized
    fun folder(member: MemberDirectory.Member, id: Int?): Folder? =
        if (id == null) rootFolder(member) else folders.firstOrNull { it.member === member && it.id == id }

    /**
     * The folder at a path such as "Videos/Clips/", made with its parents where missing.
     */
    @Synchronized
    fun folderByPath(member: MemberDirectory.Member, fullPath: String): Folder =
        fullPath.split('/').filter { it.isNotEmpty() }.fold(rootFolder(member)) { parent, name ->
            children(parent).firstOrNull { it.name == name }
                ?: Folder(folders.size + 1, member, name, parent).also { folders.add(it) }
        }

    @Synchronized
    fun children(folder: Folder): List<Folder> = folders.filter { it.parent === folder }

    @Synchronized
    fun filesOf(member: MemberDirectory.Member): List<FileObject> = files.filter { it.member === member }

    @Synchronized
    fun file(member: MemberDirectory.Member, id: Int?): FileObject? = files.firstOrNull { it.member === member && it.id == id }

    /**
     * A new upload mission: the member's project of that id (made when new), or a new plain file
     * in the folder. Returns the mission id.
     */
    @Synchronized
    fun startMission(member: MemberDirectory.Member, projectId: String?, name: String, folder: Folder?, objectType: String): Pair<Int, FileObject> {
        val file = if (projectId != null) {
            files.firstOrNull { it.member === member && it.isProject && it.projectId == projectId }
                ?: FileObject(files.size + 1, member, objectType, projectId, "${folderNameHash(member)}/$projectId", true, folder)
                    .also { files.add(it) }
        } else {
            val id = files.size + 1
            FileObject(id, member, objectType, UUID.randomUUID().toString(), "${folderNameHash(member)}/files/$id/$name", false, folder)
                .also { files.add(it) }
        }
        file.projectName = name
        missions++
        return missions to file
    }

    @Synchronized
    fun issueCredential(member: MemberDirectory.Member, keyPrefixes: List<String>): Credential {
        val credential = Credential("ASIA" + secret().take(16).uppercase(), secret(), secret(), member, keyPrefixes)
        credentials[credential.accessKeyId] = credential
        return credential
    }

    @Synchronized
    fun credential(accessKeyId: String?): Credential? = credentials[accessKeyId]

    @Synchronized
    fun getObject(bucket: String, key: String): ByteArray? = objects[bucket]?.get(key)

    @Synchronized
    fun putObject(bucket: String, key: String, bytes: ByteArray) {
        val bucketObjects = objects.getOrPut(bucket) { mutableMapOf() }
        bucketObjects[key] = bytes
        files.filter { it.holds(key) }.forEach { file ->
            file.bucketName = bucket
            file.size = bucketObjects.filterKeys { file.holds(it) }.values.sumOf { it.size.toLong() }
            file.active = true
            file.updatedAt = MemberDirectory.isoNow()
        }
    }

    /**
     * The keys under a project's key, relative to it.
     */
    @Synchronized
    fun projectFileNames(file: FileObject): List<String> =
        objects[file.bucketName].orEmpty().keys.filter { file.holds(it) }.map { it.removePrefix("${file.objectKey}/") }.sorted()

    private fun secret() = UUID.randomUUID().toString().replace("-", "")

    companion object {
        fun md5Hex(bytes: ByteArray): String =
            MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
    }
}
