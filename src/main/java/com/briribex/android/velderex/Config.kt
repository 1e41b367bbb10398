/*
 * Holds the app's process-wide constants: storage locations under the app's external files folder,
 * preview sizes derived from the display, and the fixed catalogues that editor screens list
 * (resolutions, frame rates, templates, tool modes, import sources, colours, animations,
 * transitions, filters, fonts, spacing and share targets). The Context comes from Koin, so Koin
 * must have one bound before anything in Config is read. Folder paths and catalogue lists are
 * built together the first time Config is touched. The two display sizes are lazy and are computed
 * on their first read. A top-level DataStore extension sits beside it, giving the process one
 * preferences store per Context.
 */
package com.briribex.android.velderex

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.view.WindowManager
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.AnimInPlace
import com.briribex.android.velderex.model.projectenum.Filter
import com.briribex.android.velderex.model.projectenum.Font
import com.briribex.android.velderex.model.projectenum.Transition
import com.briribex.android.velderex.screen.editor.export.VideoShareFunction.Companion.ShareEnum
import app.dialog.AppHelper
import app.export.ShareOptions
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.model.function.SimpleFunction
import com.briribex.android.velderex.model.uidataitem.AnimItem
import com.briribex.android.velderex.model.uidataitem.FilterItem
import com.briribex.android.velderex.model.uidataitem.FontItem
import com.briribex.android.velderex.model.uidataitem.OutlineItem
import com.briribex.android.velderex.model.uidataitem.ResolutionItem
import com.briribex.android.velderex.model.uidataitem.TemplateItem
import com.briribex.android.velderex.model.uidataitem.TransitionItem
import java.io.File
import kotlin.math.roundToInt
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import org.koin.core.KoinComponent
import org.koin.core.inject
import util.dp
import util.dpF

/**
 * The app's preferences (WovPrefRepository), one DataStore for the process.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "wovPreference")

/**
 * Kotlin initialises the object's properties top to bottom on first access, and the folder
 * properties call into context right away. Injection must therefore work at that moment, or Config
 * fails to initialise and every later access fails with it.
 */
object Config : KoinComponent {

    // inject() resolves lazily, but the eager folder properties below read it during Config's own
    // initialisation, so in practice the lookup happens on first access to Config.
    val context: Context by inject()

    // Six preference key names in a fixed order. This object never reads them; the order is only
    // what callers iterate over.
    val featureKeys = listOf(
        "KEY_TUTORIAL_APP",
        "KEY_TUTORIAL_PROJECT",
        "KEY_ALLOW_TRACKING",
        "KEY_RATE_PROMO_POPUP",
        "KEY_WOV_BRUSHES",
        "KEY_TEXT_ARTS")

    // folder
    private val externalFilesDir = context.getExternalFilesDir(null)
    // externalCacheDir returns null when external storage is unavailable, so this falls back to
    // internal cache storage and the value is never null.
    val cacheDir: File = context.externalCacheDir ?: context.cacheDir
    // These File values only describe paths; nothing in Config creates the folders or files, so
    // writers must create parent directories first.
    private val assetsDir = File(externalFilesDir, "Assets")
    // Sits directly under the external files folder, beside Assets rather than inside it.
    val projectsDir = File(externalFilesDir, "Projects")
    // Both assets files resolve inside assetsDir, so they move with it if its name changes.
    val blankBgFile = File(assetsDir, "blankBg.png")
    val watermarkFile = File(assetsDir, "watermark.png")
    // Built from a slash-separated string rather than from assetsDir, yet it ends up at the same
    // place as File(assetsDir, "Stickers/Custom"), so it is nested inside stickersDir.
    val customStickersDir = File(externalFilesDir, "Assets/Stickers/Custom")
    // Same root as assetsDir: this equals File(assetsDir, "Stickers"). Renaming "Assets" means
    // updating both string paths as well as assetsDir.
    val stickersDir = File(externalFilesDir, "Assets/Stickers")

    // Width in pixels from the default display, read once. Because the value is lazy, a later
    // rotation or window change is not reflected. Yields -1 when no WindowManager is returned.
    val SCR_WIDTH: Int by lazy { (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)?.let { wm -> Point().also { wm.defaultDisplay.getSize(it) }.x } ?: -1 }

    // Pixel size used to bound the preview. It is the smaller of a height-derived limit and the
    // screen width, computed once on first read. Example: 1080x2400 at density 2.75 gives ratio
    // 2.22, so the limit is 1788 and 1080 is returned; 1200x1920 gives ratio 1.6, so the limit is
    // 864 and 864 is returned.
    val PREVIEW_CONSTRAINT_SIZE: Int by lazy {
        // run on the object only scopes the block; its last expression becomes the lazy value.
        this.run {

            // These metrics follow the orientation current at the first read, and that result is
            // kept for the rest of the process.
            val displayMetrics = context.resources.displayMetrics
            // Height is kept as a Float so the ratio below is a float division, not an integer
            // division.
            val height = displayMetrics.heightPixels.toFloat()
            // In landscape the ratio is below 1, so only portrait screens taller than 5:3 take the
            // fixed branch. For example, 1080x1800 gives exactly 5/3, which is not greater, so the
            // 45% branch applies.
            val hwRatio = height / displayMetrics.widthPixels

            // tall screens get a fixed 650dp limit, others 45% of the screen height
            val constrainSize =
                if (hwRatio > 5f / 3f) {
                    // Density comes from the system Resources rather than the context, and adding
                    // 0.5 before toInt rounds the positive pixel value to the nearest integer; at
                    // density 3.0 this gives 1950.
                    Resources.getSystem()
                        .displayMetrics
                        .density.times(650).plus(0.5f).toInt()
                }
                else height.times(0.45f).roundToInt()

            // Same width query as SCR_WIDTH, repeated here instead of reading it. When no
            // WindowManager is returned this is -1, and -1 then becomes the result.
            val screenWidth = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)?.let { wm -> Point().also { wm.defaultDisplay.getSize(it) }.x } ?: -1

            // Acts as min(constrainSize, screenWidth); when both are equal, screenWidth is
            // returned, which has the same value.
            if (screenWidth > constrainSize) constrainSize
            else screenWidth
        }
    }

    // File extensions, in lower case
    val mediaExtensions = listOf("png", "jpg", "jpeg", "bmp", "gif",  // image
        "mp4", "3gp", "mov", "avi", "flv", "f4v", "m4v", "mkv", "wmv", "ts", "mpeg", "mpg", "vob", "swf")  // video

    // Four presets in ascending order of their pixel value (480, 720, 1080, 1920), each pairing a
    // level label with a resolution label.
    val resolutionPresets = arrayListOf(
        ResolutionItem(R.string.low, R.string.resolution_sd, 480),
        ResolutionItem(R.string.medium, R.string.resolution_hd, 720),
        ResolutionItem(R.string.high, R.string.resolution_full_hd, 1080),
        ResolutionItem(R.string.best, R.string.resolution_qhd, 1920)
    )

    // Frame rates in ascending order; callers get a mutable list shared across the whole process.
    val frameRates = arrayListOf(24, 25, 30, 48, 50, 60)

    // Eight templates with string ids "1" to "8". Outline counts are 4, 7, 5, 8, 7, 4, 4 and 6.
    // The first template repeats one drawable for both images, and its four outlines set only des,
    // all with the same text, while the others pass title and content pairs. Every list here is a
    // shared mutable ArrayList, so changing one changes it for every screen.
    val templates = arrayListOf(
        TemplateItem("1", R.string.template_custom_title, R.string.template_custom_des,
            R.drawable.img_storyboard_createbyyourself, R.drawable.img_storyboard_createbyyourself,
            arrayListOf( OutlineItem(des = R.string.template_custom_pod_content),
                OutlineItem(des = R.string.template_custom_pod_content),
                OutlineItem(des = R.string.template_custom_pod_content),
                OutlineItem(des = R.string.template_custom_pod_content)
            )),

        TemplateItem("2", R.string.template_unboxing_title, R.string.template_unboxing_des,
            R.drawable.ic_template_unboxing, R.drawable.img_storyboard_unboxing,
            arrayListOf(
                OutlineItem(R.string.template_unboxing_pod_1_title, R.string.template_unboxing_pod_1_content),
                OutlineItem(R.string.template_unboxing_pod_2_title, R.string.template_unboxing_pod_2_content),
                OutlineItem(R.string.template_unboxing_pod_3_title, R.string.template_unboxing_pod_3_content),
                OutlineItem(R.string.template_unboxing_pod_4_title, R.string.template_unboxing_pod_4_content),
                OutlineItem(R.string.template_unboxing_pod_5_title, R.string.template_unboxing_pod_5_content),
                OutlineItem(R.string.template_unboxing_pod_6_title, R.string.template_unboxing_pod_6_content),
                OutlineItem(R.string.template_unboxing_pod_7_title, R.string.template_unboxing_pod_7_content)
            )),

        TemplateItem("3", R.string.template_tutorial_title, R.string.template_tutorial_des,
            R.drawable.ic_template_tutorial, R.drawable.img_storyboard_tutorial,
            arrayListOf(
                OutlineItem(R.string.template_tutorial_pod_1_title, R.string.template_tutorial_pod_1_content),
                OutlineItem(R.string.template_tutorial_pod_2_title, R.string.template_tutorial_pod_2_content),
                OutlineItem(R.string.template_tutorial_pod_3_title, R.string.template_tutorial_pod_3_content),
                OutlineItem(R.string.template_tutorial_pod_4_title, R.string.template_tutorial_pod_4_content),
                OutlineItem(R.string.template_tutorial_pod_5_title, R.string.template_tutorial_pod_5_content)
            )),

        TemplateItem("4", R.string.template_review_title, R.string.template_review_des,
            R.drawable.ic_template_review, R.drawable.img_storyboard_review,
            arrayListOf(
                OutlineItem(R.string.template_review_pod_1_title, R.string.template_review_pod_1_content),
                OutlineItem(R.string.template_review_pod_2_title, R.string.template_review_pod_2_content),
                OutlineItem(R.string.template_review_pod_3_title, R.string.template_review_pod_3_content),
                OutlineItem(R.string.template_review_pod_4_title, R.string.template_review_pod_4_content),
                OutlineItem(R.string.template_review_pod_5_title, R.string.template_review_pod_5_content),
                OutlineItem(R.string.template_review_pod_6_title, R.string.template_review_pod_6_content),
                OutlineItem(R.string.template_review_pod_7_title, R.string.template_review_pod_7_content),
                OutlineItem(R.string.template_review_pod_8_title, R.string.template_review_pod_8_content)

            )),

        TemplateItem("5", R.string.template_talent_title, R.string.template_talent_des,
            R.drawable.ic_template_talent, R.drawable.img_storyboard_talent,
            arrayListOf(
                OutlineItem(R.string.template_talent_pod_1_title, R.string.template_talent_pod_1_content),
                OutlineItem(R.string.template_talent_pod_2_title, R.string.template_talent_pod_2_content),
                OutlineItem(R.string.template_talent_pod_3_title, R.string.template_talent_pod_3_content),
                OutlineItem(R.string.template_talent_pod_4_title, R.string.template_talent_pod_4_content),
                OutlineItem(R.string.template_talent_pod_5_title, R.string.template_talent_pod_5_content),
                OutlineItem(R.string.template_talent_pod_6_title, R.string.template_talent_pod_6_content),
                OutlineItem(R.string.template_talent_pod_7_title, R.string.template_talent_pod_7_content)
            )),

        TemplateItem("6", R.string.template_social_media_title, R.string.template_social_media_des,
            R.drawable.ic_template_socialmedia, R.drawable.img_storyboard_socialmedia,
            arrayListOf(
                OutlineItem(R.string.template_social_media_pod_1_title, R.string.template_social_media_pod_1_content),
                OutlineItem(R.string.template_social_media_pod_2_title, R.string.template_social_media_pod_2_content),
                OutlineItem(R.string.template_social_media_pod_3_title, R.string.template_social_media_pod_3_content),
                OutlineItem(R.string.template_social_media_pod_4_title, R.string.template_social_media_pod_4_content)
            )),

        TemplateItem("7", R.string.template_self_intro_title, R.string.template_self_intro_des,
            R.drawable.ic_template_selfintro, R.drawable.img_storyboard_selfintro,
            arrayListOf(
                OutlineItem(R.string.template_self_intro_pod_1_title, R.string.template_self_intro_pod_1_content),
                OutlineItem(R.string.template_self_intro_pod_2_title, R.string.template_self_intro_pod_2_content),
                OutlineItem(R.string.template_self_intro_pod_3_title, R.string.template_self_intro_pod_3_content),
                OutlineItem(R.string.template_self_intro_pod_4_title, R.string.template_self_intro_pod_4_content)
            )),

        TemplateItem("8", R.string.template_resume_title, R.string.template_resume_des,
            R.drawable.ic_template_resume, R.drawable.img_storyboard_resume,
            arrayListOf(
                OutlineItem(R.string.template_resume_pod_1_title, R.string.template_resume_pod_1_content),
                OutlineItem(R.string.template_resume_pod_2_title, R.string.template_resume_pod_2_content),
                OutlineItem(R.string.template_resume_pod_3_title, R.string.template_resume_pod_3_content),
                OutlineItem(R.string.template_resume_pod_4_title, R.string.template_resume_pod_4_content),
                OutlineItem(R.string.template_resume_pod_5_title, R.string.template_resume_pod_5_content),
                OutlineItem(R.string.template_resume_pod_6_title, R.string.template_resume_pod_6_content)
            )),
    )

    // Eight tool entries. Each run block passes its EditMode constant as the first ModeFunction
    // argument, so an entry can be matched back to its mode and not just to its position.
    val editModeItems = arrayListOf(
         EditMode.OUTLINE.run        { ModeFunction(this, R.string.outline, R.drawable.ic_toolbar_outline)},
         EditMode.LAYER.run          { ModeFunction(this, R.string.layer, R.drawable.ic_toolbar_layer)},
         EditMode.COMMENT.run        { ModeFunction(this, R.string.comment, R.drawable.ic_toolbar_comment)},
         EditMode.RATIO.run          { ModeFunction(this, R.string.ratio, R.drawable.ic_toolbar_ratio)},
         EditMode.LAYER_TEXT.run     { ModeFunction(this, R.string.text, R.drawable.ic_toolbar_text) },
         EditMode.LAYER_STICKER.run  { ModeFunction(this, R.string.sticker, R.drawable.ic_toolbar_sticker)},
         EditMode.LAYER_MUSIC_IMPORT.run      { ModeFunction(this, R.string.music, R.drawable.ic_toolbar_music)},
         EditMode.LAYER_RECORD.run   { ModeFunction(this, R.string.record, R.drawable.ic_toolbar_record)}
        )

    // Unlike the mode lists, these four entries carry no enum tag, only a label and an icon, so
    // callers can tell them apart only by position or resource id.
    val importSources = arrayListOf(
        SimpleFunction(R.string.photos, R.drawable.ic_photolibrary),
        SimpleFunction(R.string.camera, R.drawable.ic_import_camera),
        SimpleFunction(R.string.kdan_cloud, R.drawable.ic_kdancloud),
        SimpleFunction(R.string.others, R.drawable.ic_browse)
    )

    //POD mode items
    val podModeItems = arrayListOf(
           EditMode.POD_DURATION.run    { ModeFunction(this, R.string.duration, R.drawable.ic_time_black) },
           EditMode.POD_BACKGROUND.run  { ModeFunction(this, R.string.background, R.drawable.ic_toolbar_pod_background) },
           EditMode.POD_FILTER.run      { ModeFunction(this, R.string.filters, R.drawable.ic_toolbar_pod_filter, enabled = false) },
           EditMode.POD_SPEED.run       { ModeFunction(this, R.string.speed, R.drawable.ic_toolbar_pod_speed, enabled = false) },
           EditMode.POD_FLIP.run        { ModeFunction(this, R.string.flip, R.drawable.ic_toolbar_pod_flip) },
           EditMode.POD_VOLUME.run      { ModeFunction(this, R.string.volume, R.drawable.ic_toolbar_pod_volume, enabled = false) }
         )

    // Same length and order as podModeItems, except that POD_TRIM replaces POD_DURATION at index
    // 0. Filters, speed and volume use ModeFunction's default enabled value here instead of false,
    // so indices 1 to 5 point to the same modes in both lists.
    val podModeItemsWithTrim = arrayListOf(
        EditMode.POD_TRIM.run        { ModeFunction(this, R.string.trim, R.drawable.ic_toolbar_pod_trim) },
        EditMode.POD_BACKGROUND.run  { ModeFunction(this, R.string.background, R.drawable.ic_toolbar_pod_background) },
        EditMode.POD_FILTER.run      { ModeFunction(this, R.string.filters, R.drawable.ic_toolbar_pod_filter) },
        EditMode.POD_SPEED.run       { ModeFunction(this, R.string.speed, R.drawable.ic_toolbar_pod_speed) },
        EditMode.POD_FLIP.run        { ModeFunction(this, R.string.flip, R.drawable.ic_toolbar_pod_flip) },
        EditMode.POD_VOLUME.run      { ModeFunction(this, R.string.volume, R.drawable.ic_toolbar_pod_volume) }
    )

//    colors as #RRGGBB, or #AARRGGBB with opacity (00~ff)
    val colorHexes = arrayListOf(
        "#00000000",
        "#ffffff",
        "#3c3c3c",
        "#999999",
        "#e83f2d",
        "#fe6e3f",
        "#fe983e",
        "#ffb938",
        "#fcff2a",
        "#fafc81",
        "#fdffc2",
        "#c4fe31",
        "#76e118",
        "#01b300",
        "#00d47e",
        "#00f3d3",
        "#00b2f4",
        "#087aed",
        "#4c4eff",
        "#724cfe",
        "#965aff",
        "#d181ff",
        "#fe9eff",
        "#ff6c97",
        "#e73f57",
        "#ba0000"
    )

    // Eight entry and exit animations. The first four (none, fade, right, left) are free and the
    // last four are marked isPro, so the list order groups free entries before paid ones.
    val inOutAnimations = arrayListOf(
           AnimInOut.NONE.run { AnimItem(this, R.drawable.selector_ic_anim_none, isPro = false) },
           AnimInOut.FADE.run { AnimItem(this, R.drawable.selector_ic_anim_fade, isPro = false) },
           AnimInOut.TO_RIGHT.run { AnimItem(this, R.drawable.selector_ic_anim_to_right, isPro = false) },
           AnimInOut.TO_LEFT.run { AnimItem(this, R.drawable.selector_ic_anim_to_left, isPro = false) },
           AnimInOut.TO_TOP.run { AnimItem(this, R.drawable.selector_ic_anim_to_top, isPro = true) },
           AnimInOut.TO_BOTTOM.run { AnimItem(this, R.drawable.selector_ic_anim_to_bottom, isPro = true) },
           AnimInOut.SCALE_UP.run { AnimItem(this, R.drawable.selector_ic_anim_scale_out, isPro = true) },
           AnimInOut.SCALE_IN.run { AnimItem(this, R.drawable.selector_ic_anim_scale_in, isPro = true) }
    )

    // Six in-place animations; only NONE is free, and every other entry is marked isPro.
    val inPlaceAnimations = arrayListOf(
           AnimInPlace.NONE.run { AnimItem(this, R.drawable.selector_ic_anim_none, isPro = false) },
           AnimInPlace.BOUNCE.run { AnimItem(this, R.drawable.selector_ic_anim_bounce, isPro = true) },
           AnimInPlace.ROTATE_CLOCKWISE.run { AnimItem(this, R.drawable.selector_ic_anim_spinright, isPro = true) },
           AnimInPlace.ROTATE_COUNTER_CLOCKWISE.run { AnimItem(this, R.drawable.selector_ic_anim_spinleft, isPro = true) },
           AnimInPlace.ROTATE_X.run { AnimItem(this, R.drawable.selector_ic_anim_spinx, isPro = true) },
           AnimInPlace.ROTATE_Y.run { AnimItem(this, R.drawable.selector_ic_anim_spiny, isPro = true) }
    )

    // Twelve transitions, each with a label, a preview image and an icon. NONE reuses one drawable
    // for both images. Only NONE and the two fades are free; all nine others are isPro.
    val transitions = arrayListOf(
           Transition.NONE.run { TransitionItem(this, R.string.none, R.drawable.img_transition_none, R.drawable.img_transition_none, isPro = false) },
           Transition.FADE_INTO_WHITE.run { TransitionItem(this, R.string.fade_into_white, R.drawable.img_transition_fade_into_white, R.drawable.ic_transition_fadeintowhite, isPro = false) },
           Transition.FADE_INTO_BLACK.run { TransitionItem(this, R.string.fade_into_black, R.drawable.img_transition_fade_into_black, R.drawable.ic_transition_fadeintoblack, isPro = false) },
           Transition.BLEND.run { TransitionItem(this, R.string.blend, R.drawable.img_transition_blend, R.drawable.ic_transition_blend, isPro = true) },
           Transition.SPIN.run { TransitionItem(this, R.string.spin, R.drawable.img_transition_spin, R.drawable.ic_transition_spin, isPro = true) },
           Transition.WIPE_LEFT.run { TransitionItem(this, R.string.wipe_left, R.drawable.img_transition_wipe_left, R.drawable.ic_transition_wipeleft, isPro = true) },
           Transition.WIPE_RIGHT.run { TransitionItem(this, R.string.wipe_right, R.drawable.img_transition_wipe_right, R.drawable.ic_transition_wiperight, isPro = true) },
           Transition.HORIZONTAL_BLUR.run { TransitionItem(this, R.string.horizontal_blur, R.drawable.img_transition_horizontal_blur, R.drawable.ic_transition_horizontalblur, isPro = true) },
           Transition.VERTICAL_BLUR.run { TransitionItem(this, R.string.vertical_blur, R.drawable.img_transition_vertical_blur, R.drawable.ic_transition_verticalblur, isPro = true) },
           Transition.CROSS_ZOOM.run { TransitionItem(this, R.string.cross_zoom, R.drawable.img_transition_cross_zoom, R.drawable.ic_transition_crosszoom, isPro = true) },
           Transition.SPOTLIGHT.run { TransitionItem(this, R.string.spotlight, R.drawable.img_transition_spotlight, R.drawable.ic_transition_spotlight, isPro = true) },
           Transition.CLOCK_WIPE.run { TransitionItem(this, R.string.clock_wipe, R.drawable.img_transition_clock_wipe, R.drawable.ic_transition_clockwipe, isPro = true) }
    )

    // Thirty-one filters, none of them marked isPro. The first 21 carry a name string; the last
    // ten (F13 to F80) pass null for it, so any code showing labels must handle a missing name.
    val filters = arrayListOf(
          Filter.NONE.run { FilterItem(this, R.string.none, isPro = false) },
          Filter.WATER.run { FilterItem(this, R.string.filter_water, isPro = false) },
          Filter.CLASSIC.run { FilterItem(this, R.string.filter_classic, isPro = false) },
          Filter.BW.run { FilterItem(this, R.string.filter_b_w, isPro = false) },
          Filter.VINTAGE.run { FilterItem(this, R.string.filter_vintage, isPro = false) },
          Filter.FOREST.run { FilterItem(this, R.string.filter_forest, isPro = false) },
          Filter.SAND.run { FilterItem(this, R.string.filter_sand, isPro = false) },
          Filter.GOLD.run { FilterItem(this, R.string.filter_gold, isPro = false) },
          Filter.SKY.run { FilterItem(this, R.string.filter_sky, isPro = false) },
          Filter.BLUR.run { FilterItem(this, R.string.filter_blur, isPro = false) },
          Filter.GRASS.run { FilterItem(this, R.string.filter_grass, isPro = false) },
          Filter.LICORICE.run { FilterItem(this, R.string.filter_licorice, isPro = false) },
          Filter.BASALT.run { FilterItem(this, R.string.filter_basalt, isPro = false) },
          Filter.MALACHITE.run { FilterItem(this, R.string.filter_malachite, isPro = false) },
          Filter.SATIE.run { FilterItem(this, R.string.filter_satie, isPro = false) },
          Filter.CREEK.run { FilterItem(this, R.string.filter_creek, isPro = false) },
          Filter.KYOTO.run { FilterItem(this, R.string.filter_kyoto, isPro = false) },
          Filter.BLUE_VELVET.run { FilterItem(this, R.string.filter_blue_velvet, isPro = false) },
          Filter.VELDE.run { FilterItem(this, R.string.filter_velde, isPro = false) },
          Filter.ROSEWOOD.run { FilterItem(this, R.string.filter_rosewood, isPro = false) },
          Filter.THAMES.run { FilterItem(this, R.string.filter_thames, isPro = false) },
          Filter.F13.run { FilterItem(this, null, isPro = false) },
          Filter.F14.run { FilterItem(this, null, isPro = false) },
          Filter.F17.run { FilterItem(this, null, isPro = false) },
          Filter.F20.run { FilterItem(this, null, isPro = false) },
          Filter.F21.run { FilterItem(this, null, isPro = false) },
          Filter.F22.run { FilterItem(this, null, isPro = false) },
          Filter.F41.run { FilterItem(this, null, isPro = false) },
          Filter.F44.run { FilterItem(this, null, isPro = false) },
          Filter.F48.run { FilterItem(this, null, isPro = false) },
          Filter.F80.run { FilterItem(this, null, isPro = false) }
    )

    // Twenty-three fonts. The display string is a family name shared by several weights and styles
    // (Abhaya Libre, Alegreya Sans and Amiri each appear three or four times), so an entry is
    // identified by its Font constant, not by its name.
    val fonts = arrayListOf(
               Font.SERIF.run             { FontItem("Serif", this) },
               Font.ABRIL_FATFACE.run     { FontItem("Abril Fatface", this) },
               Font.ABHAYA_LIBRE.run      { FontItem("Abhaya Libre", this) },
               Font.ABHAYA_LIBRE_MEDIUM.run { FontItem("Abhaya Libre", this) },
               Font.ABHAYA_LIBRE_BOLD.run { FontItem("Abhaya Libre", this) },
               Font.ABEEZEE.run           { FontItem("ABeeZee", this) },
               Font.ABEEZEE_ITALIC.run    { FontItem("ABeeZee", this) },
               Font.ALEGREYA_LIGHT.run    { FontItem("Alegreya Sans", this) },
               Font.ALEGREYA_MEDIUM.run   { FontItem("Alegreya Sans", this) },
               Font.ALEGREYA_BOLD.run     { FontItem("Alegreya Sans", this) },
               Font.ALEGREYA_BOLD_ITALIC.run { FontItem("Alegreya Sans", this) },
               Font.ALLURA.run            { FontItem("Allura", this) },
               Font.AMATIC_SC.run         { FontItem("Amatic SC", this) },
               Font.AMATIC_SC_BOLD.run    { FontItem("Amatic SC", this) },
               Font.AMIRI.run             { FontItem("Amiri", this) },
               Font.AMIRI_ITALIC.run      { FontItem("Amiri", this) },
               Font.AMIRI_BOLD.run        { FontItem("Amiri", this) },
               Font.AMIRI_BOLD_ITALIC.run { FontItem("Amiri", this) },
               Font.ANTON.run             { FontItem("Anton", this) },
               Font.BALOO.run             { FontItem("Baloo", this) },
               Font.BERKSHIRE_SWASH.run   { FontItem("Berkshire Swash", this) },
               Font.BLACK_OPS_ONE.run     { FontItem("Black Ops One", this) },
               Font.BUNGEE.run            { FontItem("Bungee", this) }
    )

    // One of 53 equal units across a 328dp span, so layouts sized in multiples of it all share the
    // same step.
    val itemUnit = 328f.dp / 53

    // Multiplied back from itemUnit rather than written as 328dp, so the total always equals
    // exactly 53 of the units above, including any rounding in itemUnit.
    val totalWidth = itemUnit * 53

    // Built with dpF rather than dp, so it may differ in type from the 20dp value below.
    val baseSpacing = 20f.dpF

    // Inside AppHelper.run, a dp extension declared as a member of AppHelper would take precedence
    // over the imported util.dp, so this 20dp value may come from a different conversion than
    // baseSpacing.
    val mediumSpacing = AppHelper.run { 20f.dp }

    // Half of mediumSpacing's 20dp, converted through the same imported dp.
    val smallSpacing = 10f.dp

    // Two and a half times mediumSpacing's 20dp.
    val largeSpacing = 50f.dp

    // Four share targets, each tagged with its ShareEnum constant so a choice maps back to a
    // target. The last entry is a general "others" option with its own icon.
    val shareTargets = arrayListOf(
        ShareEnum.YOUTUBE.run { ShareOptions(this, R.string.youtube, R.drawable.ic_share_youtube) },
        ShareEnum.IG_STORY.run { ShareOptions(this, R.string.igstory, R.drawable.ic_share_igstory) },
        ShareEnum.FB.run { ShareOptions(this, R.string.facebook, R.drawable.ic_share_facebook) },
        ShareEnum.OTHERS.run { ShareOptions(this, R.string.others, R.drawable.ic_share_more) }
    )
}
