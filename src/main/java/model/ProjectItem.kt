package model

/**
 * One row of a project list (home card, local and cloud lists), built from the local project,
 * its cloud profile or both.
 */
data class ProjectItem(
    val id: String,
    val name: String,
    val createDate: Long,
    /**
     * Local modify time, or the cloud version for a cloud-only project.
     */
    val modifyDate: Long,
    /**
     * Has a copy on the cloud.
     */
    val isOfflineAble: Boolean,
    /**
     * Has a copy on this device.
     */
    val isExisted: Boolean,
    /**
     * The cloud copy is the same version as the local one.
     */
    val isUpToDate: Boolean,
    /**
     * An upload or download of it is running.
     */
    val isProcessing: Boolean,
    /**
     * Cover picture: a local path or a cover URL.
     */
    val placeHolder: String,
    /**
     * Length of the video in seconds, known when the project is on this device.
     */
    val totalRecordTime: Float?,
    /**
     * Bytes on the cloud, when uploaded.
     */
    val size: Long?
)
