/*
 * Gives GphColors one fixed set of colors, each written as a 0xAARRGGBB literal and converted with
 * toInt. An alpha of FF therefore yields a negative Int.
 */
package app.theme

object ConstantGphColors : GphColors() {
    override var activeImageColor: Int = 0xFF121212.toInt()
    override var backButtonColor: Int = 0xFF000000.toInt()
    override var backgroundColor: Int = 0xFFFFFFFF.toInt()
    /**
     * Unlike the others this is a val, so it cannot be reassigned.
     */
    override val captionsBackgroundColor: Int = 0xAA000000.toInt()
    override var channelColor: Int = 0xFF4E4E4E.toInt()
    /**
     * Alpha 0x99 here and 0xC0 for imageColor make these colors partly transparent.
     */
    override var dialogOverlayColor: Int = 0x99888888.toInt()
    override var handleBarColor: Int = 0xFF888888.toInt()
    override var textColor: Int = 0xFFA6A6A6.toInt()
    override var imageColor: Int = 0xC0BABABA.toInt()
    override var moreByYouBackColor: Int = 0xFFF1F1F1.toInt()
    override var searchBarBackgroundColor: Int = 0xFFECECEC.toInt()
    override var searchQueryColor: Int = 0xFF5C5C5C.toInt()
    override var suggestionBackColor: Int = 0xFFF1F1F1.toInt()
}
