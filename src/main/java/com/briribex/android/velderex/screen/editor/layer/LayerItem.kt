/*
 * A timeline layer entry, holding its kind, time span, optional text and background image, and
 * track index. It has value-based equality, hashing and a readable string form.
 */
package com.briribex.android.velderex.screen.editor.layer

class LayerItem(
    val id: String,
    val type: LayerType,
    var startTime: Float,
    var duration: Float,
    val text: String?,
    val bgImg: String?,
    val layer: Int
) {
    enum class LayerType {
        MUSIC,
        TEXT,
        RECORD,
        STICKER,
    }

    override fun equals(other: Any?): Boolean {
        // Floats are compared with compareTo. Two NaN values therefore count as equal while 0.0
        // and -0.0 do not, which matches Float.hashCode in hashCode.
        return this === other || (other is LayerItem &&
                id == other.id &&
                type == other.type &&
                startTime.compareTo(other.startTime) == 0 &&
                duration.compareTo(other.duration) == 0 &&
                text == other.text &&
                bgImg == other.bgImg &&
                layer == other.layer
                )
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        // startTime and duration are mutable and feed the hash. Changing either while the item is
        // a key in a hash set or map leaves it unreachable there.
        result = 31 * result + startTime.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (bgImg?.hashCode() ?: 0)
        result = 31 * result + layer
        return result
    }

    override fun toString(): String {
        return "LayerItem(id=$id, type=$type, startTime=$startTime, duration=$duration, text=$text, bgImg=$bgImg, layer=$layer)"
    }
}
