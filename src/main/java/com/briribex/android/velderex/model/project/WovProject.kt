/*
 * Holds a video project's settings and its pods, stickers, texts, audio clips and comments, and
 * writes them out for cloud sync. prepareSyncData is the entry point. It builds one NSDictionary
 * of base info and preview size, and fills the annotation, asset and comment arrays through the
 * private per-item dictionary builders. Along the way it collects the paths of media files that
 * stickers, audio and pods refer to. It then writes data.plist into the project's folder under
 * Config.projectsDir and passes the path list to saveSyncKeyFile, which records each file's MD5
 * and size. The id names that folder, so the collected paths are resolved against it.
 */
package com.briribex.android.velderex.model.project

import android.util.Xml
import androidx.annotation.Keep
import app.dialog.AppHelper
import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.briribex.android.velderex.Config
import com.briribex.cloud.tool.ToolUtil
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.FileOutputStream
import kotlin.math.roundToInt

/**
 * The id names the project folder and the cover cache entry, and ratio (width divided by height)
 * sets the preview size written at sync time.
 */
@Keep
data class WovProject( // WovProject
    var id : String = AppHelper.helper.generateRequestId(),
    /**
     * 檔名
     */
    var name : String,
    val createDate : Long,
    /**
     * 封面圖圖檔名
     */
    var coverImgName : String,
    var modifyDate : Long = createDate,
    var ratio : Float,// width/height

    // MARK: - 下面是儲存的 project 資料
    var podList : ArrayList<ProjectPod> = ArrayList(),
    var stickerList : ArrayList<ProjectSticker> = ArrayList(),
    var textList : ArrayList<ProjectText> = ArrayList(),
    var audioList : ArrayList<ProjectAudio> = ArrayList(),

    var commentList : ArrayList<ProjectComment> = ArrayList()
){

//     MARK: - 所有 audio
    private fun getAudioAnnotationDict(audio : ProjectAudio) : NSDictionary {
        // The annotationType key tells audio entries apart from text and sticker entries, since
        // all three share one annotations array.
        val annotation = NSDictionary()
        annotation.put("annotationType", "audio")
        annotation.put("id", audio.id)

        annotation.put("type", audio.type)
        annotation.put("sourcePath", audio.sourcePath)

        annotation.put("startTime", audio.startTime)
        annotation.put("audioLength", audio.audioLength)
        annotation.put("volumeScale", audio.volumeScale)

        annotation.put("trimStart", audio.trimStart)
        annotation.put("trimEnd", audio.trimEnd)

        annotation.put("fadeIn", audio.fadeIn)
        annotation.put("fadeOut", audio.fadeOut)

        return annotation
    }

    /**
     * Comments carry no annotationType because they go into their own comments array.
     */
    private fun getCommentDict(comment : ProjectComment) : NSDictionary{
        val commentDict = NSDictionary()

        commentDict.put("time", comment.time)
        commentDict.put("contentText", comment.contentText)

        commentDict.put("userUUID", comment.userUUID)
        commentDict.put("userAvatarUrl", comment.userAvatarUrl)
        commentDict.put("userName", comment.userName)

        return commentDict
    }

    /**
     * Used for pod background colors and for the three text colors. A negative Int, meaning alpha
     * of 0x80 or more, still prints as its eight-digit unsigned bit pattern.
     */
    private fun getHSVStringFromColor(color : Int) : String {
        // Eight hex digits of the raw ARGB int, zero padded. Opaque 0xFF112233 gives
        // "#ff112233".
        return "#%08x".format(color)
    }

//     MARK: - 所有 pod
    private fun getPodDict(pod : ProjectPod) : NSDictionary {
        // projectPod
        val dict = NSDictionary()

        dict.put("title", pod.title)
        dict.put("description", pod.description)

        dict.put("sourcePath", pod.sourcePath)
        dict.put("preview", pod.preview)
        dict.put("longPreview", pod.longPreview)

        dict.put("positionX", pod.positionX)
        dict.put("positionY", pod.positionY)
        dict.put("rotate", pod.rotate)
        dict.put("scale", pod.scale)
        dict.put("flipHorizontal", pod.flipHorizontal)
        dict.put("flipVertical", pod.flipVertical)

        // Nullable pod fields are written only when set, so a reader must treat a missing key as
        // an unset value. The color is converted with toInt before it is formatted.
        pod.bgColor?.let {
            dict.put("bgColorHex", getHSVStringFromColor(it.toInt()))
        }

        pod.bgBlur?.let {
            dict.put("bgBlur", it.toFloat())
        }

        // These values are stored by their name string, so renaming a constant changes what is
        // written.
        dict.put("filter", pod.filter.name)

        dict.put("startTrans", pod.startTrans.name)
        dict.put("endTrans", pod.endTrans.name)

        // projectPod
        pod.videoLength?.let {
            // Every video field is converted to Float and written only when it is non-null.
            dict.put("videoLength", it.toFloat())
        }

        pod.videoVolumeScale?.let {
            dict.put("videoVolumeScale", it.toFloat())
        }

        pod.videoSpeed?.let {
            dict.put("videoSpeed", it.toFloat())
        }

        pod.videoTrimStart?.let {
            dict.put("videoTrimStart", it.toFloat())
        }

        pod.videoTrimEnd?.let {
            dict.put("videoTrimEnd", it.toFloat())
        }

        // 長的縮圖 if have
        pod.videoLongPreview?.let {
            dict.put("videoLongPreview", it)
        }

        //  projectPod
        pod.imageDuration?.let {
            dict.put("imageDuration", it.toFloat())
        }

        return dict

    }

    //     MARK: - 所有 sticker
    private fun getStickerAnnotationDict(sticker : ProjectSticker) : NSDictionary {
        val annotation = NSDictionary()

        // ProjectSticker
        annotation.put("annotationType", "sticker")
        // Stickers are tagged "sticker" so they can be told apart within the shared annotations
        // array.
        annotation.put("id", sticker.id)

        annotation.put("sourcePath", sticker.sourcePath)

        annotation.put("positionX", sticker.positionX)
        annotation.put("positionY", sticker.positionY)
        annotation.put("rotate", sticker.rotate)

        annotation.put("width", sticker.width)
        annotation.put("height", sticker.height)

        annotation.put("startTime", sticker.startTime)
        annotation.put("duration", sticker.duration)

        //  InOut anim
        annotation.put("inAnim", sticker.inAnim.name)
        annotation.put("outAnim", sticker.outAnim.name)
        annotation.put("inOutAnimTime", sticker.inOutAnimTime)

        // overall anim
        annotation.put("overallAnim", sticker.overallAnim.name)
        annotation.put("overallAnimTime", sticker.overallAnimTime)
        annotation.put("overallAnimInterval", sticker.overallAnimInterval)

        // layer
        annotation.put("layer", sticker.layer)

        return annotation
    }

//     MARK: - 所有 text
    private fun getTextAnnotationDict(text : ProjectText) : NSDictionary {
        val annotation = NSDictionary()

        // ProjectText
        annotation.put("annotationType", "text")
        annotation.put("id", text.id)

        annotation.put("contentText", text.contentText)
        annotation.put("textSize", text.textSize)
        // Text colors are always written because the three color fields are non-null Ints.
        annotation.put("fgColorHex", getHSVStringFromColor(text.fgColor))

        annotation.put("borderColorHex", getHSVStringFromColor(text.borderColor))
        annotation.put("borderWidth", text.borderWidth)

        annotation.put("bgColorHex", getHSVStringFromColor(text.bgColor))

        // alignment
        annotation.put("alignment",   text.alignment)
        annotation.put("font", text.font.name)
        annotation.put("opacity", text.opacity)

        annotation.put("positionX", text.positionX)
        annotation.put("positionY", text.positionY)
        annotation.put("rotate", text.rotate)

        annotation.put("width", text.width)
        annotation.put("height", text.height)

        annotation.put("startTime", text.startTime)
        annotation.put("duration", text.duration)

        annotation.put("inAnim", text.inAnim.name)
        annotation.put("outAnim", text.outAnim.name)
        annotation.put("inOutAnimTime", text.inOutAnimTime)

        annotation.put("overallAnim", text.overallAnim.name)
        annotation.put("overallAnimTime", text.overallAnimTime)
        annotation.put("overallAnimInterval", text.overallAnimInterval)

        // layer
        annotation.put("layer", text.layer)

        return annotation
    }


    /**
     * Returns null when coverImgName is empty; otherwise it returns the path of the cache file
     * keyed by the project id and the cover name.
     */
    val coverImgAbsPath : String?
        get() {
            // if 有 cover img，do it
            return if (coverImgName.isNotEmpty()) {
                AppHelper.helper.getCacheFile(id, coverImgName).absolutePath
            } else {
                null
            }
        }

    /**
     * Sums each pod's duration as a Double and converts to Float once at the end; an empty podList
     * gives 0.
     */
    fun totalTime() : Float{
        var total = 0.0
        podList.forEach {
            total += it.duration()
        }
        return total.toFloat()
    }

    /**
     * Writes CloudSyncData.xml into the project folder. createNewFile leaves an existing file
     * alone, and FileOutputStream then truncates it. If the folder is missing, an IOException
     * reaches prepareSyncData's catch.
     */
    private fun saveSyncKeyFile(relativePathList : ArrayList<String>) {
        val projectDirectory = File(Config.projectsDir, id)
        // 1. 取得儲存檔案
        val keyFile = File(projectDirectory, "CloudSyncData.xml")
        keyFile.createNewFile()
        val outStream = FileOutputStream(keyFile)
        // The finally closes the stream even when the serializer throws partway through.
        try {

        // 2. 開始寫入資料
        val serializer = Xml.newSerializer()
        serializer.setOutput(outStream, "utf-8")
        serializer.startDocument(null, null)
        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true)
        serializer.startTag(null, "CloudSyncData")

        serializer.startTag(null, "version")
        // modifyDate serves as both the document version and every file's FileVersion, so all
        // entries of one sync share one version.
        serializer.text(modifyDate.toString())
        serializer.endTag(null, "version")

        serializer.startTag(null, "Files")
        relativePathList.forEach {
            val f = File(projectDirectory, it)
            // The MD5 fills FileID. The size comes from the same relative path joined onto
            // projectsDir/id, and File.length returns 0 for a file that does not exist.
            val md5 = ToolUtil.getFileMd5(f)
            val fileSize = File(Config.projectsDir, id+"/"+it).length()

            serializer.startTag(null, "File")

            serializer.startTag(null, "FileVersion")
            serializer.text(modifyDate.toString())
            serializer.endTag(null, "FileVersion")

            serializer.startTag(null, "FilePath")
            serializer.text(it)
            serializer.endTag(null, "FilePath")

            serializer.startTag(null, "FileID")
            serializer.text(md5)
            serializer.endTag(null, "FileID")

            serializer.startTag(null, "FileSize")
            serializer.text(fileSize.toString())
            serializer.endTag(null, "FileSize")

            serializer.endTag(null, "File")
        }

        serializer.endTag(null, "Files")

        // End tag
        serializer.endTag(null, "CloudSyncData")


        serializer.endDocument()
        serializer.flush()
        } finally {
            outStream.close()
        }
    }

    /**
     * Returns the relative paths to upload in the order they were collected: sticker sources,
     * audio sources, then each pod's source, long preview, preview and video long preview, and
     * finally data.plist. Paths shared by several items are not deduplicated.
     */
    fun prepareSyncData() : ArrayList<String> {
        // 要同步出去的檔案
        val syncArray : ArrayList<String> = ArrayList()

        val dataDict = NSDictionary()

        // base info
        dataDict.put("platform", "android")

        dataDict.put("projectName", name)
        dataDict.put("createTime", createDate)
        dataDict.put("coverImageName", coverImgName)
        dataDict.put("modifyTime", modifyDate)
        dataDict.put("ratio", ratio)

        val width : Int
        val height : Int
        // The longer side gets Config.PREVIEW_CONSTRAINT_SIZE and the other side is scaled and
        // rounded. If that size were 1000, ratio 1.5 gives 1000×667 and ratio 0.5 gives 500×1000.
        // A ratio of exactly 1 takes the else branch and gives 1000×1000.
        if (ratio > 1) {
            width = Config.PREVIEW_CONSTRAINT_SIZE
            height = (Config.PREVIEW_CONSTRAINT_SIZE / ratio).roundToInt()
        } else {
            width = (Config.PREVIEW_CONSTRAINT_SIZE * ratio).roundToInt()
            height = Config.PREVIEW_CONSTRAINT_SIZE
        }
        dataDict.put("width", width)
        dataDict.put("height", height)

        // annotation array
        val annotationCount = textList.size + stickerList.size + audioList.size
        // The array is sized to the exact total, and the shared index fills it in order: texts,
        // then stickers, then audio. Each item must advance the index, or a slot would be
        // overwritten and another left empty.
        val annotationArray = NSArray(annotationCount)

        var annotationIndex = 0
        // text 塞進去
        textList.forEach { text ->
            annotationArray.setValue(annotationIndex, getTextAnnotationDict(text))
            annotationIndex++
        }
        // sticker 塞進去
        stickerList.forEach { sticker ->
            if (sticker.sourcePath.isNotEmpty()) {
                syncArray.add(sticker.sourcePath)
            }
            annotationArray.setValue(annotationIndex, getStickerAnnotationDict(sticker))
            annotationIndex++
        }
        // audio
        audioList.forEach { audio ->
            if (audio.sourcePath.isNotEmpty()) {
                syncArray.add(audio.sourcePath)
            }
            annotationArray.setValue(annotationIndex, getAudioAnnotationDict(audio))
            annotationIndex++
        }
        dataDict.put("annotations", annotationArray)

        // assets
        val assetsCount = podList.size
        // Each pod becomes one asset entry in podList order, and the index moves in step with the
        // forEach.
        val assetsArray = NSArray(assetsCount)
        var assetsIndex = 0
        podList.forEach { pod ->
            if (pod.sourcePath.isNotEmpty()) {
                syncArray.add(pod.sourcePath)
            }
            if (pod.longPreview.isNotEmpty()) {
                syncArray.add(pod.longPreview)
            }
            if (pod.preview.isNotEmpty()) {
                syncArray.add(pod.preview)
            }
            // The video long preview is added whenever it is non-null, even when it is an empty
            // string, unlike the checked fields above.
            pod.videoLongPreview?.let {
                syncArray.add(it)
            }
            assetsArray.setValue(assetsIndex, getPodDict(pod))
            assetsIndex++
        }
        dataDict.put("assets", assetsArray)

        val commentCount = commentList.size
        // Comments are serialized in list order. An empty commentList still writes an empty
        // comments array.
        val commentArray = NSArray(commentCount)
        var commentIndex = 0
        commentList.forEach { comment ->
            commentArray.setValue(commentIndex, getCommentDict(comment))
            commentIndex++
        }
        dataDict.put("comments", commentArray)

        try {
            // writeByteArrayToFile creates missing parent folders and overwrites any existing
            // data.plist. toByteArray encodes as UTF-8.
            val dataContent = dataDict.toXMLPropertyList()
            val f = File(Config.projectsDir, "$id/data.plist")
            FileUtils.writeByteArrayToFile(f, dataContent.toByteArray(), false)
            // add plist data
            syncArray.add("data.plist")

            // The manifest is written last, so its entries cover every collected path including
            // data.plist.
            saveSyncKeyFile(syncArray)
        } catch (e : Exception) {
            // Any failure is only printed, and the path list is still returned. It may then name
            // files that the manifest does not describe.
            e.printStackTrace()
        }

        return syncArray

    }
}
