/*
 * Converts project lists of audio, text, stickers, pods and comments to and from JSON strings with
 * Gson, using one to/from pair per element type. Each call builds a new Gson and gets the generic
 * list type from the matching Read or Write TypeToken subclass.
 */
package com.briribex.android.velderex.model.project

import androidx.annotation.Keep
import com.google.gson.Gson

@Keep
class ProjectTypeConverter {

    /**
     * Gson returns null for an empty string or the literal null, and the !! then throws
     * NullPointerException; every to method here behaves the same way.
     */
    fun toProjectAudioList(value : String) = Gson().fromJson<ArrayList<ProjectAudio>>(value, ProjectAudioListReadType().type)!!

    fun fromProjectAudioList(value : ArrayList<ProjectAudio>) = Gson().toJson(value, ProjectAudioListWriteType().type)!!

    fun toProjectTextList(value : String) = Gson().fromJson<ArrayList<ProjectText>>(value, ProjectTextListReadType().type)!!

    fun fromProjectTextList(value : ArrayList<ProjectText>) = Gson().toJson(value, ProjectTextListWriteType().type)!!

    fun toProjectStickerList(value : String) = Gson().fromJson<ArrayList<ProjectSticker>>(value, ProjectStickerListReadType().type)!!

    fun fromProjectStickerList(value : ArrayList<ProjectSticker>) = Gson().toJson(value, ProjectStickerListWriteType().type)!!

    fun toProjectPodList(value : String) = Gson().fromJson<ArrayList<ProjectPod>>(value, ProjectPodListReadType().type)!!

    fun fromProjectPodList(value : ArrayList<ProjectPod>) = Gson().toJson(value, ProjectPodListWriteType().type)!!

    fun toProjectCommentList(value : String) = Gson().fromJson<ArrayList<ProjectComment>>(value, ProjectCommentListReadType().type)!!

    fun fromProjectCommentList(value : ArrayList<ProjectComment>) = Gson().toJson(value, ProjectCommentListWriteType().type)!!
}
