/*
 * Holds one card's data as Gson reads it from JSON, with each field mapped to the key given in its
 * SerializedName. Equality covers all eleven fields. The hash code mixes the same eleven fields,
 * so equal cards hash alike. toString prints every field.
 */
package com.briribex.common.card

import com.google.gson.annotations.SerializedName

import ui.BaseCard

internal class RemoteCardData : BaseCard() {
    // card id
    @SerializedName("cardId")
    val cardId = 0

    /**
     * Stays false when the JSON has no such key, because the class has a no-argument constructor
     * that runs this initializer.
     */
    @SerializedName("isSmallCard")
    val isSmallCard = false

    // card id to be replaced
    @SerializedName("replaceCardId")
    val replaceCardId = 0

    // card start time
    @SerializedName("startTime")
    val startTime = 0L

    // card end time
    @SerializedName("endTime")
    val endTime = 0L

    /**
     * Stays null when the key is absent. Equality compares map contents, so two parsed copies
     * match.
     */
    @SerializedName("title")
    val title: Map<String, String>? = null

    @SerializedName("content")
    val content: Map<String, String>? = null


    /**
     * The property is plural but reads the singular JSON key "btnText". List equality also depends
     * on the order of entries.
     */
    @SerializedName("btnText")
    val btnTexts: List<Map<String, String>>? = null


    /**
     * Reads the JSON key "btnUrl". Compared by order and content, like btnTexts.
     */
    @SerializedName("btnUrl")
    val btnUrls: List<Map<String, String>>? = null


    // url of the image
    @SerializedName("imgUrl")
    val imgUrl: Map<String, String>? = null

    @SerializedName("imgClickUrl")
    val imgClickUrl: Map<String, String>? = null

    /**
     * Kotlin classes are final by default, so the is-check matches only RemoteCardData itself.
     * BaseCard state takes no part in the comparison. Maps and lists compare by content, not
     * identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is RemoteCardData) {
            return this.cardId == other.cardId &&
                   this.isSmallCard == other.isSmallCard &&
                   this.replaceCardId == other.replaceCardId &&
                   this.startTime == other.startTime &&
                   this.endTime == other.endTime &&
                   this.title == other.title &&
                   this.content == other.content &&
                   this.btnTexts == other.btnTexts &&
                   this.btnUrls == other.btnUrls &&
                   this.imgUrl == other.imgUrl &&
                   this.imgClickUrl == other.imgClickUrl
        } else {
            return false
        }
    }

    /**
     * Folds the fields in declaration order with multiplier 31, and Int overflow simply wraps. For
     * example, cardId 2 with isSmallCard true gives 31*2+1 = 63 before replaceCardId is added. A
     * null map or list hashes to 0 through Kotlin's nullable hashCode.
     */
    override fun hashCode(): Int {
        var result = cardId
        result = 31 * result + (if (isSmallCard) 1 else 0)
        result = 31 * result + replaceCardId
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + btnTexts.hashCode()
        result = 31 * result + btnUrls.hashCode()
        result = 31 * result + imgUrl.hashCode()
        result = 31 * result + imgClickUrl.hashCode()
        return result
    }

    /**
     * Null maps and lists print as "null". Non-null ones use their own toString.
     */
    override fun toString(): String {
        return "RemoteCardData(cardId=$cardId, isSmallCard=$isSmallCard, replaceCardId=$replaceCardId, " +
                "startTime=$startTime, endTime=$endTime, title=$title, content=$content, " +
                "btnTexts=$btnTexts, btnUrls=$btnUrls, imgUrl=$imgUrl, imgClickUrl=$imgClickUrl)"
    }
}
