package app.theme

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.briribex.android.velderex.R

/**
 * These defaults apply until loadColors replaces them. A literal above Int.MAX_VALUE is a Long,
 * and toInt keeps its low 32 bits: 0xFFF1F1F1 becomes -921103. Literals with no alpha byte, like
 * 0xF1F1F1, are read as ARGB with alpha 0. Color.TRANSPARENT is also alpha 0.
 */
object LightGphColors : GphColors() {

    /**
     * The channel color
     */
    override var channelColor = (0xFF4E4E4E).toInt()

    /**
     * The color of the drag handle bar
     */
    override var handleBarColor = (0xFF888888).toInt()

    /**
     * The color of the background
     */
    override var backgroundColor = (0xFFF1F1F1).toInt()

    /**
     * The color of the text of the results
     */
    override var textColor = (0xFFA6A6A6).toInt()

    /**
     * The color of the backgrounds of the image results
     */
    override var imageColor = (0xC0BABABA).toInt()

    /**
     * The color of the backgrounds of the image results when in active state
     */
    override var activeImageColor = (0xFF121212).toInt()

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
    override var suggestionBackColor = 0xF1F1F1

    /**
     * The color of the "more by you" background
     */
    override var moreByYouBackColor = 0xF1F1F1

    /**
     * The color of the button to go back
     */
    override var backButtonColor = Color.TRANSPARENT

    /**
     * The color of the "dialog" over the content
     */
    override var dialogOverlayColor = (0xFF888888).toInt()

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
        // Each assignment maps one property to its light resource, so adding a property needs a
        // line here.
        channelColor = ContextCompat.getColor(context, R.color.gph_channel_color_light)
        handleBarColor = ContextCompat.getColor(context, R.color.gph_handle_bar_light)
        backgroundColor = ContextCompat.getColor(context, R.color.gph_background_light)
        textColor = ContextCompat.getColor(context, R.color.gph_text_color_light)
        ContextCompat.getColor(context, R.color.gph_active_text_color_light)
        imageColor = ContextCompat.getColor(context, R.color.gph_image_color_light)
        activeImageColor = ContextCompat.getColor(context, R.color.gph_active_image_color_light)
        searchBarBackgroundColor = ContextCompat.getColor(context, R.color.gph_search_bar_background_light)
        searchQueryColor = ContextCompat.getColor(context, R.color.gph_search_query_light)
        suggestionBackColor = ContextCompat.getColor(context, R.color.gph_suggestion_back_light)
        moreByYouBackColor = ContextCompat.getColor(context, R.color.gph_more_by_you_back_light)
        backButtonColor = ContextCompat.getColor(context, R.color.gph_back_button_light)
        dialogOverlayColor = ContextCompat.getColor(context, R.color.gph_dialog_overlay_light)
        captionsBackgroundColor = ContextCompat.getColor(context, R.color.gph_captions_background_color_light)
    }
}
