/*
 * Reads a project folder's data.plist and turns it into a WovProject; convert parses the file and
 * stores the root dictionary, and convertAndroid then reads everything from that dictionary. Each
 * entry of the "assets" array becomes a ProjectPod. The shared "annotations" array is split by
 * annotationType into text, sticker and audio entries. Entries under "comments" become
 * ProjectComment objects. Positions and sizes are rescaled to the preview size, and fields that
 * are missing or can't be read mostly fall back to defaults.
 */
package com.briribex.android.velderex.model.project

import android.graphics.Color

import androidx.annotation.Keep
import androidx.core.graphics.toColorInt

import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.PropertyListParser
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.AnimInPlace
import com.briribex.android.velderex.model.projectenum.Filter
import com.briribex.android.velderex.model.projectenum.Font
import com.briribex.android.velderex.model.projectenum.Transition

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Convert data.plist to WovProject
 */
@Keep
class PlistToProjectConverter {

    /**
     * Set only by convert, before it calls convertAndroid; calling convertAndroid on a fresh
     * instance would throw because this lateinit field is still unset.
     */
    private lateinit var plist: NSDictionary // data.plist dictionary object

    /**
     * Reads every field from plist, so convert must have set it first. A numeric field whose text
     * can't be parsed throws NumberFormatException, which is not caught here or in convert, so it
     * reaches convert's caller.
     */
    private fun convertAndroid(projectId: String): WovProject {
        // A missing name falls back to the localized string resource, so the project still gets a
        // readable title.
        val projectName = plist.hashMap["projectName"]?.toString() ?: Config.context.getString(R.string.untitled_project)
        // A missing timestamp becomes the current clock time in milliseconds.
        val createTime = plist.hashMap["createTime"]?.toString()?.toLong() ?: System.currentTimeMillis()
        val modifyTime = plist.hashMap["modifyTime"]?.toString()?.toLong() ?: System.currentTimeMillis()
        val coverImageName = plist.hashMap["coverImageName"]?.toString() ?: ""
        val ratio = plist.hashMap["ratio"]?.toString()?.toFloat() ?: 1f
        val width = plist.hashMap["width"]?.toString()?.toInt() ?: Config.PREVIEW_CONSTRAINT_SIZE
        val height = plist.hashMap["height"]?.toString()?.toInt() ?: Config.PREVIEW_CONSTRAINT_SIZE

        val longestSide = max(width, height).toFloat()
        val screenSize = Config.PREVIEW_CONSTRAINT_SIZE.toFloat()
        // Positions, sizes and text sizes are scaled so the stored canvas's longest side maps onto
        // Config.PREVIEW_CONSTRAINT_SIZE. For example, a 2000×1000 canvas with a constraint size of
        // 1000 gives 0.5, so a stored positionX of 400 becomes 200.
        val floatRatio = screenSize / longestSide

        // A missing or non-array "assets" value gives an empty list, and entries that are not
        // dictionaries are dropped by mapNotNull.
        val assetPods = ((plist.hashMap["assets"] as? NSArray)?.array ?: arrayOf()).mapNotNull { asset ->
            val item = asset as? NSDictionary ?: return@mapNotNull null

            // toColorInt throws IllegalArgumentException for text it can't parse as a color; that
            // is turned into null here.
            val bgColorHex = try {
                item["bgColorHex"]?.toString()?.toColorInt()
            } catch (e: IllegalArgumentException) {
                null
            }
            // Unlike the color above, a malformed blur value is not caught and throws.
            val bgBlur = item["bgBlur"]?.toString()?.toFloat()

            // Positions are multiplied by floatRatio and rounded, and scale is multiplied too.
            // Rotation is kept unchanged because it is an angle, not a length.
            ProjectPod(
                title = item.hashMap["title"]?.toString() ?: "",
                description = item.hashMap["description"]?.toString() ?: "",
                sourcePath = item.hashMap["sourcePath"]?.toString() ?: "",
                preview = item.hashMap["preview"]?.toString() ?: "",
                longPreview = item.hashMap["longPreview"]?.toString() ?: "",
                positionX = ((item.hashMap["positionX"]?.toString()?.toInt() ?: 0) * floatRatio).roundToInt(),
                positionY = ((item.hashMap["positionY"]?.toString()?.toInt() ?: 0) * floatRatio).roundToInt(),
                rotate = item.hashMap["rotate"]?.toString()?.toInt() ?: 0,
                scale = (item.hashMap["scale"]?.toString()?.toFloat() ?: 1f) * floatRatio,
                flipHorizontal = item["flipHorizontal"]?.toString()?.toBoolean() ?: false,
                flipVertical = item["flipVertical"]?.toString()?.toBoolean() ?: false,
                // Fall back to color 0 when neither a background color nor a blur is set
                bgColor = if (bgBlur == null && bgColorHex == null) 0 else bgColorHex,
                bgBlur = bgBlur,
                filter = try {
                    // A missing key is rendered by the template as the text "null", so it goes
                    // through valueOf like any other unknown name and ends up on the fallback.
                    Filter.valueOf("${item["filter"]}")
                } catch (e: IllegalArgumentException) {
                    // Unlike the text and sticker enum lookups below, asset lookups log the bad
                    // name before falling back to NONE.
                    e.printStackTrace()
                    Filter.NONE
                },
                startTrans = try {
                    Transition.valueOf("${item["startTrans"]}")
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    Transition.NONE
                },
                endTrans = try {
                    Transition.valueOf("${item["endTrans"]}")
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    Transition.NONE
                },
                videoLength = item["videoLength"]?.toString()?.toFloat(),
                videoVolumeScale = item["videoVolumeScale"]?.toString()?.toFloat(),
                videoSpeed = item["videoSpeed"]?.toString()?.toFloat(),
                videoTrimStart = item["videoTrimStart"]?.toString()?.toFloat(),
                videoTrimEnd = item["videoTrimEnd"]?.toString()?.toFloat(),
                videoLongPreview = item["videoLongPreview"]?.toString(),
                imageDuration = item["imageDuration"]?.toString()?.toFloat()
            )
        }

        // The same "annotations" array is scanned three times, once each for "text", "sticker" and
        // "audio". An entry with any other or no annotationType is in none of the lists.
        val annotations = ((plist.hashMap["annotations"] as? NSArray)?.array ?: arrayOf()).filter {
            ((it as? NSDictionary)?.hashMap?.get("annotationType"))?.toString() == "text"
        }
        // An entry with no contentText, width or height is dropped, because return@mapNotNull
        // leaves the lambda before ProjectText is built.
        val annotationTexts = annotations.mapNotNull { annotation ->
            val item = annotation as? NSDictionary ?: return@mapNotNull null

            // borderWidth and opacity are clamped to 0..1, so a stored 1.5 becomes 1. Positions
            // default to 100 before scaling, so with floatRatio 0.5 a missing positionX becomes
            // 50.
            ProjectText(
                contentText = item.hashMap["contentText"]?.toString() ?: return@mapNotNull null,
                textSize = (item.hashMap["textSize"]?.toString()?.toFloat() ?: Config.baseSpacing) * floatRatio,
                fgColor = try {
                    // These color lookups catch any Exception, while the asset color above catches
                    // only IllegalArgumentException.
                    item.hashMap["fgColorHex"]?.toString()?.toColorInt() ?: Color.WHITE
                } catch (e: Exception) {
                    Color.WHITE
                },
                borderColor = try {
                    item.hashMap["borderColorHex"]?.toString()?.toColorInt() ?: Color.TRANSPARENT
                } catch (e: Exception) {
                    Color.TRANSPARENT
                },
                borderWidth = item["borderWidth"]?.toString()?.toFloat()?.coerceIn(0f, 1f) ?: 0f,
                bgColor = try {
                    item["bgColorHex"]?.toString()?.toColorInt() ?: Color.TRANSPARENT
                } catch (e: Exception) {
                    Color.TRANSPARENT
                },
                alignment = item["alignment"]?.toString()?.toInt() ?: 8388611,
                font = try {
                    // An unknown or missing font name falls back to SERIF, without logging.
                    Font.valueOf("${item["font"]}")
                } catch (e: IllegalArgumentException) {
                    Font.SERIF
                },
                opacity = item["opacity"]?.toString()?.toFloat()?.coerceIn(0f, 1f) ?: 1f,
                positionX = (item["positionX"]?.toString()?.toFloat() ?: 100f) * floatRatio,
                positionY = (item["positionY"]?.toString()?.toFloat() ?: 100f) * floatRatio,
                rotate = item["rotate"]?.toString()?.toInt() ?: 0,
                width = ((item["width"]?.toString()?.toInt() ?: return@mapNotNull null) * floatRatio).roundToInt(),
                height = ((item["height"]?.toString()?.toInt() ?: return@mapNotNull null) * floatRatio).roundToInt(),
                startTime = item["startTime"]?.toString()?.toFloat() ?: 0f,
                duration = item["duration"]?.toString()?.toFloat() ?: 4f,
                inAnim = try {
                    AnimInOut.valueOf("${item["inAnim"]}")
                } catch (e: IllegalArgumentException) {
                    AnimInOut.NONE
                },
                outAnim = try {
                    AnimInOut.valueOf("${item["outAnim"]}")
                } catch (e: IllegalArgumentException) {
                    AnimInOut.NONE
                },
                inOutAnimTime = item["inOutAnimTime"]?.toString()?.toFloat() ?: 1f,
                overallAnim = try {
                    AnimInPlace.valueOf("${item["overallAnim"]}")
                } catch (e: IllegalArgumentException) {
                    AnimInPlace.NONE
                },
                overallAnimTime = item["overallAnimTime"]?.toString()?.toFloat() ?: 1f,
                overallAnimInterval = item["overallAnimInterval"]?.toString()?.toFloat() ?: 1f,
                layer = item["layer"]?.toString()?.toInt() ?: 1
            )
        }

        val stickerAnnotations = ((plist.hashMap["annotations"] as? NSArray)?.array ?: arrayOf()).filter {
            ((it as? NSDictionary)?.hashMap?.get("annotationType"))?.toString() == "sticker"
        }
        // Sticker entries need sourcePath, width and height, and are skipped if any of them is
        // missing. The timing and animation fields use the same defaults as text.
        val annotationStickers = stickerAnnotations.mapNotNull { annotation ->
            val item = annotation as? NSDictionary ?: return@mapNotNull null

            ProjectSticker(
                sourcePath = item.hashMap["sourcePath"]?.toString() ?: return@mapNotNull null,
                positionX = (item.hashMap["positionX"]?.toString()?.toFloat() ?: 100f) * floatRatio,
                positionY = (item.hashMap["positionY"]?.toString()?.toFloat() ?: 100f) * floatRatio,
                rotate = item["rotate"]?.toString()?.toInt() ?: 0,
                width = ((item["width"]?.toString()?.toInt() ?: return@mapNotNull null) * floatRatio).roundToInt(),
                height = ((item["height"]?.toString()?.toInt() ?: return@mapNotNull null) * floatRatio).roundToInt(),
                startTime = item["startTime"]?.toString()?.toFloat() ?: 0f,
                duration = item["duration"]?.toString()?.toFloat() ?: 4f,
                inAnim = try {
                    AnimInOut.valueOf("${item["inAnim"]}")
                } catch (e: IllegalArgumentException) {
                    AnimInOut.NONE
                },
                outAnim = try {
                    AnimInOut.valueOf("${item["outAnim"]}")
                } catch (e: IllegalArgumentException) {
                    AnimInOut.NONE
                },
                inOutAnimTime = item["inOutAnimTime"]?.toString()?.toFloat() ?: 1f,
                overallAnim = try {
                    AnimInPlace.valueOf("${item["overallAnim"]}")
                } catch (e: IllegalArgumentException) {
                    AnimInPlace.NONE
                },
                overallAnimTime = item["overallAnimTime"]?.toString()?.toFloat() ?: 1f,
                overallAnimInterval = item["overallAnimInterval"]?.toString()?.toFloat() ?: 1f,
                layer = item["layer"]?.toString()?.toInt() ?: 1
            )
        }

        val audioAnnotations = ((plist.hashMap["annotations"] as? NSArray)?.array ?: arrayOf()).filter {
            (it as? NSDictionary)?.hashMap?.get("annotationType")?.toString() == "audio"
        }
        // Audio entries are dropped if sourcePath, audioLength or trimEnd is missing. Audio times
        // are not scaled by floatRatio because only canvas geometry is rescaled.
        val annotationAudios = audioAnnotations.mapNotNull { annotation ->
            val item = annotation as? NSDictionary ?: return@mapNotNull null

            ProjectAudio(
                type = item.hashMap["type"]?.toString()?.toInt() ?: 0,
                sourcePath = item["sourcePath"]?.toString() ?: return@mapNotNull null,
                startTime = item["startTime"]?.toString()?.toFloat() ?: 0f,
                audioLength = item["audioLength"]?.toString()?.toFloat() ?: return@mapNotNull null,
                volumeScale = item["volumeScale"]?.toString()?.toFloat() ?: 1f,
                trimStart = item["trimStart"]?.toString()?.toFloat() ?: 0f,
                trimEnd = item["trimEnd"]?.toString()?.toFloat() ?: return@mapNotNull null,
                fadeIn = item["fadeIn"]?.toString()?.toBoolean() ?: false,
                fadeOut = item["fadeOut"]?.toString()?.toBoolean() ?: false
            )
        }

        // No comment field is required. Each missing one becomes an empty string or 0, except
        // userName, which becomes "Unknown".
        val comments = ((plist.hashMap["comments"] as? NSArray)?.array ?: arrayOf()).mapNotNull { comment ->
            val item = comment as? NSDictionary ?: return@mapNotNull null

            ProjectComment(
                time = item["time"]?.toString()?.toFloat() ?: 0f,
                contentText = item["contentText"]?.toString() ?: "",
                userUUID = item["userUUID"]?.toString() ?: "",
                userAvatarUrl = item["userAvatarUrl"]?.toString() ?: "",
                userName = item["userName"]?.toString() ?: "Unknown"
            )
        }

        // The arguments are positional, so their order (coverImageName before modifyTime) must
        // follow WovProject's parameter order. Each list is copied into an ArrayList.
        return WovProject(
            projectId, projectName, createTime, coverImageName, modifyTime, ratio, ArrayList(assetPods),
            ArrayList(annotationStickers), ArrayList(annotationTexts), ArrayList(annotationAudios), ArrayList(comments)
        )
    }

    /**
     * Returns null when the file can't be parsed, its root is not a dictionary, or its platform is
     * not "android". I/O failures, including a missing file, are thrown instead.
     */
    @Throws(IOException::class)
    fun convert(projectFolderPath: String, projectId: String): WovProject? {
        val parsedPlist = try {
            val plistFile = File(projectFolderPath, "data.plist")
            // A missing data.plist makes this throw FileNotFoundException, an IOException, which
            // the outer handler rethrows.
            val plistStream = FileInputStream(plistFile)

            try {
                PropertyListParser.parse(plistStream) as? NSDictionary
            } finally {
                try {
                    // A failure while closing is ignored, so it can't replace the parse result or
                    // the exception that is already on its way out.
                    plistStream.close()
                } catch (e: IOException) {
                    // Ignored
                }
            }
        } catch (e: IOException) {
            // IOException is rethrown here before the general Exception handler below, so I/O
            // errors reach the caller while parse errors only yield null.
            throw e
        } catch (e: Exception) {
            // The elvis operator after this try block also returns null when the parsed root is
            // not an NSDictionary.
            return null
        } ?: return null

        // The dictionary must be stored before convertAndroid runs, because that method reads it
        // only through this field.
        plist = parsedPlist

        // Kotlin's toString on a null value gives "null", so a missing platform key goes to the
        // else branch and returns null.
        return when (plist.hashMap["platform"].toString()) {
            "android" -> convertAndroid(projectId)
            else -> null
        }
    }
}
