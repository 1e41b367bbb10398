package app.theme

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.briribex.android.velderex.R

/**
 * These defaults apply until loadColors replaces them. A literal above Int.MAX_VALUE is a Long,
 * and toInt keeps its low 32 bits: 0xFF121212 becomes -15592942. A literal with no alpha byte,
 * like 0x212121, is read as ARGB with alpha 0. Fields are vars, so a caller may change them.
 */
object DarkGphColors : GphColors() {

    /**
     * The channel color
     */
    override var channelColor = (0xFFD8D8D8).toInt()

    /**
     * The color of the drag handle bar
     */
    override var handleBarColor = (0xFF888888).toInt()

    /**
     * The color of the background
     */
    override var backgroundColor = (0xFF121212).toInt()

    /**
     * The color of the text of the results
     */
    override var textColor = (0xFFA6A6A6).toInt()

    /**
     * The color of the backgrounds of the image results
     */
    override var imageColor = (0xC09A9A9A).toInt()

    /**
     * The color of the backgrounds of the image results when in active state
     */
    override var activeImageColor = (0xFF00FF99).toInt()

    /**
     * The color of the search bar background
     */
    override var searchBarBackgroundColor = Color.WHITE

    /**
     * The color of the search bar query text
     */
    override var searchQueryColor = Color.DKGRAY

    /**
     * The color of the search bar suggestion background
     */
    override var suggestionBackColor = 0x212121

    /**
     * The color of the "more by you" background
     */
    override var moreByYouBackColor = 0xF1F1F1

    /**
     * The color of the button to go back
     */
    override var backButtonColor = 0xFFFFFF

    /**
     * The color of the "dialog" over the content
     */
    override var dialogOverlayColor = 0x4E4E4E

    /**
     * The color of the captions background
     */
    override var captionsBackgroundColor = 0xAA000000.toInt()

    /**
     * Overwrites every default with the resource value resolved through this context's theme. A
     * missing resource ID throws Resources.NotFoundException. Call it before the colors are read,
     * or the literal defaults show.
     */
    fun loadColors(context: Context) {
        // Each assignment maps one property to its dark resource, so adding a property needs a
        // line here.
        channelColor = ContextCompat.getColor(context, R.color.gph_channel_color_dark)
        handleBarColor = ContextCompat.getColor(context, R.color.gph_handle_bar_dark)
        backgroundColor = ContextCompat.getColor(context, R.color.gph_background_dark)
        textColor = ContextCompat.getColor(context, R.color.gph_text_color_dark)
        ContextCompat.getColor(context, R.color.gph_active_text_color_dark)
        imageColor = ContextCompat.getColor(context, R.color.gph_image_color_dark)
        activeImageColor = ContextCompat.getColor(context, R.color.gph_active_image_color_dark)
        searchBarBackgroundColor = ContextCompat.getColor(context, R.color.gph_search_bar_background_dark)
        searchQueryColor = ContextCompat.getColor(context, R.color.gph_search_query_dark)
        suggestionBackColor = ContextCompat.getColor(context, R.color.gph_suggestion_back_dark)
        moreByYouBackColor = ContextCompat.getColor(context, R.color.gph_more_by_you_back_dark)
        backButtonColor = ContextCompat.getColor(context, R.color.gph_back_button_dark)
        dialogOverlayColor = ContextCompat.getColor(context, R.color.gph_dialog_overlay_dark)
        captionsBackgroundColor = ContextCompat.getColor(context, R.color.gph_captions_background_color_dark)
    }
}
