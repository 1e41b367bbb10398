/*
 * Fans out each analytics call to every logger in a fixed list, so a caller reports something once
 * and each configured backend receives it. The short overloads fill missing arguments with null
 * and end in the three ILogger overrides. Those overrides loop over the list in order and catch
 * each logger's exception, so one failing backend does not stop the rest. Construction records the
 * newest manager in a companion property for code without a reference, and the companion also
 * holds string constants grouped by screen.
 */
package com.briribex.android.velderex.analytics

import android.os.Bundle
import org.koin.core.Koin
import org.koin.core.KoinComponent

/**
 * Acts as an ILogger that forwards to other ILoggers; the constructor list is its only state and
 * is only read here, and an empty list turns every call into a no-op.
 */
class AnalyticsManager(private val loggers: List<ILogger>) : ILogger, KoinComponent {
    /**
     * Runs on every construction, so instance always points at the most recently built manager,
     * and building a second one replaces the first for everyone reading instance.
     */
    init {
        instance = this
    }

    /**
     * Forwards value and key in that order to the first FirebaseAnalyticsManager in the list and
     * to no other logger; if none is present the call does nothing, and exceptions from
     * setUserProperty are not caught here, unlike the event methods.
     */
    fun setFirebaseUserProperty(value: String, key: String) {
        loggers.firstOrNull { it is FirebaseAnalyticsManager }?.let {
            (it as FirebaseAnalyticsManager).setUserProperty(value, key)
        }
    }

    // --------------------- ILogger ---------------------
    fun logEvent(e: String) {
        // The explicit null makes this call resolve to the two-argument overload instead of back
        // to this one.
        logEvent(e, null)
    }

    fun logEvent(e: String, data: Bundle? = null) {
        // Fills cls, category and action with null; for example logEvent("Proj_Btn_Search",
        // bundle) reaches each logger as logEvent("Proj_Btn_Search", bundle, null, null, null).
        logEvent(e, data, null, null, null)
    }

    override fun logEvent(
        e: String,
        data: Bundle?,
        cls: Class<*>?,
        category: String?,
        action: String?
    ) {
        // Calls loggers one at a time in list order on the caller's thread; with three loggers
        // where the second throws, the first and third still receive the event.
        loggers.forEach {
            // Only Exception is caught, so an Error thrown by a logger still escapes and skips the
            // loggers after it; a caught exception is dropped without being rethrown or reported.
            try {
                it.logEvent(e, data, cls, category, action)
            } catch (e: Exception) {
            }
        }
    }

    fun logTimedEvent(e: String) {
        // Starts a timed event with only its name; endTimedEvent takes just a name and a bundle,
        // so cls, category and action given when starting are never repeated at the end.
        logTimedEvent(e, null, null, null, null)
    }

    override fun logTimedEvent(
        e: String,
        data: Bundle?,
        cls: Class<*>?,
        category: String?,
        action: String?
    ) {
        // Same isolation as logEvent: a logger's Exception is swallowed and the loop moves on to
        // the next logger in the list.
        loggers.forEach {
            try {
                it.logTimedEvent(e, data, cls, category, action)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Ends the timed event with a null bundle.
     */
    fun endTimedEvent(e: String) {
        endTimedEvent(e, null)
    }

    /**
     * This override carries only the name and bundle, so loggers get no class, category or action
     * when a timed event ends.
     */
    override fun endTimedEvent(e: String, data: Bundle?) {
        loggers.forEach {
            try {
                it.endTimedEvent(e, data)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * const val values are compile-time constants copied into each class that uses them, so
     * changing a value takes effect in a caller only after that caller is recompiled.
     */
    companion object {
        /**
         * Reading this before any AnalyticsManager has been constructed throws
         * UninitializedPropertyAccessException; the setter is public, so other code can also
         * replace the stored manager.
         */
        lateinit var instance: AnalyticsManager


        // Firebase analytics
        private const val MY_CLICK_EVENT =  "my_btn_click_event"
        /**
         * These private constants are visible only inside this file, and all three
         * MY_*_PARAMETER_NAME constants hold the same value "name", so a bundle built with any of
         * them uses one identical key.
         */
        private const val MY_CLICK_PARAMETER_NAME = "name"

        private const val MY_NON_UI_EVENT =  "my_non_ui_event"
        private const val MY_NON_UI_PARAMETER_NAME = "name"

        private const val MY_SCREEN_VIEW_EVENT =  "my_screen_view_event"
        private const val MY_SCREEN_VIEW_PARAMETER_NAME = "name"

        // Tutorial
        const val TUTORIAL_BEGIN = "tutorial_begin"
        const val TUTORIAL_COMP = "tutorial_complete"

        // Outline
        const val OUTLINE_PAGE_VIEW = "Outline_Page_View"
        const val OUTLINE_CLICK_TITLE = "Outline_Title_Click"
        const val OUTLINE_CLICK_DESC = "Outline_Desc_Click"

        // 首頁(Project)
        const val BTN_CLICK_PROJ_SEARCH = "Proj_Btn_Search"
        const val BTN_CLICK_KC_SEARCH = "KC_Btn_Search"
        /**
         * Unlike the BTN_CLICK_ values, these ENUM_ values carry no screen prefix, so they are
         * plain words such as "Enter" and "Cancel".
         */
        const val ENUM_ENTER = "Enter"
        const val ENUM_CANCEL = "Cancel"

        // 首頁(資源中心)
        const val BTN_CLICK_KC_DOWNLOAD = "KC_Btn_Dload"
        const val BTN_CLICK_PROJ_ULOAD_KC = "Proj_Btn_UloadKC"
        const val ENUM_KC_P1 = "KC_P1"
        const val ENUM_KC_P2 = "KC_P2"
        const val ENUM_KC_P3 = "KC_P3"

        // 新建專案
        const val BTN_CLICK_NEW_PROJ_CRT_ADD = "NewProj_Crt_Add"
        /**
         * The creation constants here and the NEW_PROJ_SET_OUTLINE_ constants below share the
         * suffixes Unboxing, ProductReview and Tutorial, while Custom appears only in the Set
         * group.
         */
        const val BTN_CLICK_NEW_PROJ_CRT_OUTLINE_UNBOX = "NewProj_Crt_Outline_Unboxing"
        const val BTN_CLICK_NEW_PROJ_CRT_OUTLINE_PRODUCT_REVIEW = "NewProj_Crt_Outline_ProductReview"
        const val BTN_CLICK_NEW_PROJ_CRT_OUTLINE_TUTORIAL = "NewProj_Crt_Outline_Tutorial"
        const val NEW_PROJ_SET_OUTLINE_CUSTOM = "NewProj_Set_Outline_Custom"
        const val NEW_PROJ_SET_OUTLINE_UNBOX = "NewProj_Set_Outline_Unboxing"
        const val NEW_PROJ_SET_OUTLINE_PRODUCT_REVIEW = "NewProj_Set_Outline_ProductReview"
        const val NEW_PROJ_SET_OUTLINE_TUTORIAL = "NewProj_Set_Outline_Tutorial"
        const val ENUM_HEADER = "Header"
        const val ENUM_CAPTION = "Caption"


        // 專案管理
        const val BTN_CLICK_PROJ_RENAME = "Proj_Btn_Rename"
        const val BTN_CLICK_PROJ_DUPLICATE = "Proj_Btn_Duplicate"
        const val BTN_CLICK_PROJ_EXPORT = "Proj_Btn_Export"
        const val BTN_CLICK_PROJ_DELETE = "Proj_Btn_Delete"
        /**
         * Values are compared as exact strings, so the mixed casing here, such as "YouTube" and
         * "TikTok", must be kept exactly when read back.
         */
        const val ENUM_KC = "Kdan_Cloud"
        const val ENUM_FB = "Facebook"
        const val ENUM_YOUTUBE = "YouTube"
        const val ENUM_IG = "Instagram"
        const val ENUM_TWITTER = "Twitter"
        const val ENUM_YOUKU = "Youku"
        const val ENUM_TIKTOK = "TikTok"
        const val ENUM_OTHERS = "Others"

        // Login
        const val ENUM_ACCOUNT = "Account"
        const val BTN_CLICK_SIGN_UP_BFR_SUB = "Signup_Bfr_Subsid"
        const val BTN_CLICK_SIGN_UP_AFT_SUB = "Signup_Aft_Subsid"

        // 編輯頁面 - 主工具列
        const val BTN_CLICK_MAIN_TOOL_HOME = "MainTool_Btn_Home"
        const val BTN_CLICK_MAIN_TOOL_EXPORT_BT = "MainTool_Btn_ExportBT"
        const val BTN_CLICK_MAIN_TOOL_HELP = "MainTool_Btn_Help"
        const val BTN_CLICK_MAIN_TOOL_MUSIC = "MainTool_Btn_Music"
        const val BTN_CLICK_MAIN_TOOL_RECORDING = "MainTool_Btn_Recording"
        const val BTN_CLICK_MAIN_TOOL_TEXT = "MainTool_Btn_Text"
        const val BTN_CLICK_MAIN_TOOL_STICKER = "MainTool_Btn_Sticker"
        const val BTN_CLICK_MAIN_TOOL_CAPTION = "MainTool_Btn_Caption"
        const val BTN_CLICK_MAIN_TOOL_COMMENT = "MainTool_Btn_Comment"
        const val BTN_CLICK_MAIN_TOOL_OUTLINE = "MainTool_Btn_Outline"
        const val BTN_CLICK_MAIN_TOOL_RATIO = "MainTool_Btn_Ratio"
        const val BTN_CLICK_MAIN_TOOL_UNDO = "MainTool_Btn_Undo"
        const val BTN_CLICK_MAIN_TOOL_REDO = "MainTool_Btn_Redo"
        const val BTN_CLICK_MAIN_TOOL_LAYER = "MainTool_Btn_Layer"
        const val BTN_CLICK_MAIN_TOOL_EXPORT_VIDEO = "MainTool_Btn_Export_Video"
        const val BTN_CLICK_MAIN_TOOL_EXPORT_STORYBOARD = "MainTool_Btn_Export_Storyboard"
        const val BTN_CLICK_MAIN_TOOL_PLAY_BT = "MainTool_Btn_PlayBT"
        /**
         * MAIN_TOOL_CAPTION_FAIL and MAIN_TOOL_CAPTION_SUC differ only in the Fail or Success
         * segment of their values, which keeps the two outcomes of a caption attempt as separate
         * names.
         */
        const val MAIN_TOOL_CAPTION_FAIL = "MainTool_Fail_Caption"
        const val MAIN_TOOL_CAPTION_SUC = "MainTool_Success_Caption"
        const val BTN_CLICK_MAIN_TOOL_ADD_POD = "MainTool_Btn_Add_Pod"
        const val BTN_CLICK_MAIN_TOOL_DELETE_POD = "MainTool_Btn_Delete_Pod"
        const val BTN_CLICK_MAIN_TOOL_DUPLICATE_POD = "MainTool_Btn_Duplicate_Pod"
        const val BTN_CLICK_MAIN_TOOL_EDIT_POD = "MainTool_Btn_Edit_Pod"
        const val BTN_CLICK_MAIN_TOOL_ADD_TRANSITION = "MainTool_Btn_Add_Transition"
        const val BTN_CLICK_MAIN_TOOL_REMOVE_TRANSITION = "MainTool_Btn_Remove_Transition"

        // 編輯頁面 - Add Transition
        const val ENUM_TRANSITION = "Transition"
        const val MAIN_TOOL_ADD_TRANSITION = ""

        // 編輯頁面 - Music
        const val ENUM_POD = "pod"
        /**
         * ENUM_POD, like ENUM_RATIO below, is all lowercase while most ENUM_ values are
         * capitalized; string matching is case-sensitive, so "pod" and "Pod" would count as
         * different values.
         */
        const val MAIN_TOOL_MUSIC_ADD_NEW_SUC = "MainTool_Success_Music_Apply"

        // 編輯頁面 - 設定比例
        const val ENUM_RATIO = "ratio"
        const val MAIN_TOOL_SET_RATIO = "MainTool_Set_Ratio"

        // 編輯頁面 - Recording
        const val BTN_CLICK_LAYER_TOOL_CRT_RECORDING = "LayerTool_Crt_Recording"
        const val MAIN_TOOL_RECORDING_SUC = "MainTool_Success_Recording"

        // 編輯頁面 - 自訂標籤
        const val ENUM_STICKER = "Sticker"
        const val BTN_CLICK_LAYER_TOOL_CRT_STICKER = "LayerTool_Crt_Sticker"
        const val MAIN_TOOL_STICKER_SUC = "MainTool_Success_Sticker"
        const val MAIN_TOOL_STICKER_CRT_DRAW = "MainTool_Crt_Draw_Sticker"
        const val MAIN_TOOL_STICKER_IMPRT_PHOTO = "MainTool_Imprt_Photo_Sticker"
        const val MAIN_TOOL_STICKER_DELETE = "MainTool_Delete_Sticker"

        // 編輯頁面 - 評論標籤
        const val BTN_CLICK_MAIN_TOOL_COMMENT_CRT = "MainTool_Crt_Comment"
        const val BTN_CLICK_MAIN_TOOL_COMMENT_DELETE = "MainTool_Delete_Comment"
        const val BTN_CLICK_MAIN_TOOL_COMMENT_EDIT = "MainTool_Btn_Edit_Comment"
        const val BTN_CLICK_MAIN_TOOL_COMMENT_VIEW = "MainTool_Btn_View_Comment"
        const val BTN_CLICK_MAIN_TOOL_COMMENT_ARROW = "MainTool_Btn_Comment_Arrow"
        const val ENUM_COMMENT = "Comment"

        // 編輯頁面 - 文字標籤
        const val BTN_CLICK_LAYER_TOOL_CRT_TEXT = "LayerTool_Crt_Text"
        const val MAIN_TOOL_TEXT_CUSTOM_STYLE_DELETE = "MainTool_Delete_Text_Custom"
        const val MAIN_TOOL_TEXT_CUSTOM_STYLE_ADD = "MainTool_Success_Text_Custom"

        // 編輯頁面 - 物件</br>
        // 自訂標籤
        const val BTN_CLICK_OBJECT_STICKER_EDIT = "Object_Btn_Edit_Sticker"
        const val BTN_CLICK_OBJECT_STICKER_DELETE = "Object_Btn_Delete_Sticker"
        const val BTN_CLICK_OBJECT_STICKER_RESIZE = "Object_Btn_Resize_Sticker"
        // 文字
        const val BTN_CLICK_OBJECT_TEXT_EDIT = "Object_Btn_Edit_Text"
        const val BTN_CLICK_OBJECT_TEXT_DELETE = "Object_Btn_Delete_Text"
        const val BTN_CLICK_OBJECT_TEXT_RESIZE = "Object_Btn_Resize_Text"



        // 編輯頁面 - Layer&Object
        const val BTN_CLICK_LAYER_TOOL_CAPTION = "LayerTool_Btn_Caption"
        const val BTN_CLICK_LAYER_TOOL_PLAY = "LayerTool_Btn_PlayBT"
        const val BTN_CLICK_LAYER_TOOL_CRT_MUSIC = "LayerTool_Crt_Music"
        const val BTN_CLICK_LAYER_TOOL_EDIT_MUSIC = "LayerTool_Btn_Edit_Music"
        const val BTN_CLICK_LAYER_TOOL_DELETE_MUSIC = "LayerTool_Btn_Delete_Music"
        const val BTN_CLICK_LAYER_TOOL_EDIT_RECORD = "LayerTool_Btn_Edit_Record"
        const val BTN_CLICK_LAYER_TOOL_DELETE_RECORD = "LayerTool_Btn_Delete_Record"
        const val BTN_CLICK_LAYER_TOOL_EDIT_TEXT = "LayerTool_Btn_Edit_Text"
        const val BTN_CLICK_LAYER_TOOL_DELETE_TEXT = "LayerTool_Btn_Delete_Text"
        const val BTN_CLICK_LAYER_TOOL_COPY_TEXT = "LayerTool_Btn_Copy_Text"
        const val BTN_CLICK_LAYER_TOOL_EDIT_STICKER = "LayerTool_Btn_Edit_Sticker"
        const val BTN_CLICK_LAYER_TOOL_DELETE_STICKER = "LayerTool_Btn_Delete_Sticker"
        const val BTN_CLICK_LAYER_TOOL_COPY_STICKER = "LayerTool_Btn_Copy_Sticker"
        const val BTN_CLICK_LAYER_TOOL_UNDO = "LayerTool_Btn_Undo"
        const val BTN_CLICK_LAYER_TOOL_REDO = "LayerTool_Btn_Redo"
        const val BTN_CLICK_LAYER_TOOL_VIEW = "LayerTool_Btn_View"
        /**
         * The value of LAYER_TOOL_OBJECT_TIMELINE_SUC ends in Object_Zoom, and it is this value,
         * not the constant's name, that reaches the loggers.
         */
        const val LAYER_TOOL_OBJECT_TIMELINE_SUC = "LayerTool_Success_Object_Zoom"
        const val LAYER_TOOL_OBJECT_ORDER_SUC = "LayerTool_Success_Object_Order"

        // Crop Tool
        const val BTN_CLICK_CROP_TOOL_PHOTO_FLIP = "CropTool_Photo_Flip"
        const val BTN_CLICK_CROP_TOOL_PHOTO_FREFORM_SNIP = "CropTool_Photo_FreeformSnip"
        const val BTN_CLICK_CROP_TOOL_PHOTO_RECT_SNIP = "CropTool_Photo_RectangularSnip"
        const val BTN_CLICK_CROP_TOOL_PHOTO_RESET = "CropTool_Photo_Reset"
        const val BTN_CLICK_CROP_TOOL_PHOTO_ROTATE = "CropTool_Photo_Rotate"
        const val BTN_CLICK_CROP_TOOL_PHOTO_SUC = "CropTool_Photo_Succeed"

        // 匯出影片頁
        // HeaderBar
        const val BTN_CLICK_EXPORT_VIDEO_CANCEL = "ExptSet_Cancel_Video_Process"
        const val EXPORT_VIDEO_RESOLUTION = "ExptSet_Set_Resolution"
        const val EXPORT_VIDEO_FPS = "ExptSet_Set_FPS"
        const val BTN_CLICK_EXPORT_VIDEO_START = "ExptSet_Btn_Export"
        const val EXPORT_VIDEO_SUC = "ExptSet_Success_Video"
        const val EXPORT_VIDEO_FAIL = "ExptSet_Fail_Video"
        const val BTN_CLICK_EXPORT_STORYBOARD_START = "ExptSet_Success_Storyboard"
        const val ENUM_STORYBOARD = "Storyboard"
        /**
         * KEY_RESOLUTION is lowercase while KEY_FPS is uppercase, so each must be used exactly as
         * written wherever it is read back.
         */
        const val KEY_RESOLUTION = "resolution"
        const val KEY_FPS = "FPS"
        // Banner
        const val BTN_CLICK_EXPORT_VIDEO_HOME = "ExptSet_Btn_Result_Home"
        const val BTN_CLICK_EXPORT_VIDEO_BACK = "ExptSet_Btn_Result_Back"

        // 設定
        const val ENUM_SETTINGS = "Settings_Banner"

        // 版權警語
        const val BTN_CLICK_SHARE_VIDEO_APP = "Share_Btn_Items"
        const val KEY_SHARE_APP = "item_name"


        // 匯出訂閱結果頁
        const val ENUM_PROJ_LIMIT = "Proj_Limit"
        const val ENUM_SPEED = "Speed"
        const val ENUM_SUCCESS = "Success"
        const val ENUM_PU = "PU"
        /**
         * The six plan values combine Trial or Success with a period of Qtr, Mth or Year and a
         * product suffix; for example KEY_PRO_MTH is "SuccessMth_Pro" and KEY_365_YEAR is
         * "TrialYear_C365".
         */
        const val KEY_365_QTR = "TrialQtr_C365"
        const val KEY_365_MTH = "TrialMth_C365"
        const val KEY_365_YEAR = "TrialYear_C365"
        const val KEY_PRO_QTR = "SuccessQtr_Pro"
        const val KEY_PRO_MTH = "SuccessMth_Pro"
        const val KEY_PRO_YEAR = "SuccessYear_Pro"
        const val BTN_CLICK_UPGRD = "Subs_Btn_Upgrd"
        const val BTN_CLICK_UPGRD_PURCHASE = "Subs_Purchase_Upgrd"
        const val ENUM_PURCHASE_COMP = "PurchCompl_Hint"

        // key
        const val KEY_PROJECT_COUNT = "Projects"
        const val KEY_VOLUME = "volume"
        const val KEY_ANIMATION = "animation"
        const val ENUM_CONTENT_TYPE = "content_type"
        const val ENUM_PAGE = "page"

        // Menu
        const val BTN_CLICK_SETTINGS_SHARE = "Settings_Btn_Share"
        const val BTN_CLICK_SETTINGS_RATE_US = "Settings_User_RateUs"
        const val BTN_CLICK_COMMUNITY_RATE_US = "Community_User_RateUs"
        const val BTN_CLICK_COMMUNITY_SUGGEST = "Community_User_Suggest"

        // Pod Tool
        const val BTN_CLICK_POD_TOOL_MATERIAL_CLEAR = "PodTool_Success_Material_Clear"
        /**
         * Most Pod Tool values start with PodTool_, but several constants in this group hold
         * MainTool_ values, so the group heading does not fix the prefix of every value in it.
         */
        const val BTN_CLICK_POD_TOOL_BG = "PodTool_Btn_Background"
        const val BTN_CLICK_POD_TOOL_VOLUME = "PodTool_Btn_Volume"
        const val BTN_CLICK_POD_TOOL_SPEED = "PodTool_Btn_Speed"
        const val BTN_CLICK_POD_TOOL_TRIM = "PodTool_Btn_Trim"
        const val BTN_CLICK_POD_TOOL_EDIT_DESC = "PodTool_Btn_Edit_Desc"
        const val BTN_CLICK_POD_TOOL_UNDO = "PodTool_Btn_Undo"
        const val BTN_CLICK_POD_TOOL_REDO = "PodTool_Btn_Redo"
        const val BTN_CLICK_POD_TOOL_FILTER = "PodTool_Btn_Filter"
        const val BTN_CLICK_POD_TOOL_IMPRT_CAMERA = "PodTool_Imprt_Camera"
        const val BTN_CLICK_POD_TOOL_IMPRT_PHOTOS = "PodTool_Imprt_Photos"
        const val BTN_CLICK_POD_TOOL_IMPRT_BROWSE = "PodTool_Imprt_Browse"
        const val BTN_CLICK_POD_TOOL_IMPRT_KC = "PodTool_Imprt_KC"
        const val ENUM_STICKER_IN_OUT = "Sticker_InOut"
        const val ENUM_TEXT_IN_OUT = "Text_InOut"
        const val ENUM_WATERMARK = "Watermark"
        const val ENUM_FILTER = "Filter"
        const val ENUM_STICKER_BRUSH = "Sticker_Brush"
        const val ENUM_STICKER_IN_PLACE = "Sticker_InPlace"
        const val ENUM_TEXT_IN_PLACE = "Text_InPlace"
        const val MAIN_TOOL_TEXT_FONT_SUC = "MainTool_Success_Text_Font"
        const val MAIN_TOOL_TEXT_ALIGN_SUC = "MainTool_Success_Text_Align"
        const val MAIN_TOOL_TEXT_BORDER_SUC = "MainTool_Success_Text_Border"
        const val MAIN_TOOL_TEXT_BORDER_COLOR_SUC = "MainTool_Success_Text_Border_Color"
        const val MAIN_TOOL_TEXT_COLOR_SUC = "MainTool_Success_Text_Color"
        const val MAIN_TOOL_TEXT_BG_COLOR_SUC = "MainTool_Success_Text_Bg_Color"
        const val MAIN_TOOL_TEXT_OPACITY_SUC = "MainTool_Success_Text_Opacity"
        /**
         * Fade-in and fade-out each have separate On and Off values, giving four distinct names
         * rather than one name with a state parameter.
         */
        const val BTN_CLICK_MAIN_TOOL_AUDIO_FADE_IN_ON = "MainTool_Btn_Sound_FadeInOn"
        const val BTN_CLICK_MAIN_TOOL_AUDIO_FADE_IN_OFF = "MainTool_Btn_Sound_FadeInOff"
        const val BTN_CLICK_MAIN_TOOL_AUDIO_FADE_OUT_ON = "MainTool_Btn_Sound_FadeOutOn"
        const val BTN_CLICK_MAIN_TOOL_AUDIO_FADE_OUT_OFF = "MainTool_Btn_Sound_FadeOutOff"
        const val MAIN_TOOL_AUDIO_VOL_SUC = "MainTool_Success_Sound_Vol"
        const val MAIN_TOOL_AUDIO_TRIM_SUC = "MainTool_Success_Sound_Trim"
        /**
         * The POD_TOOL pairs for volume, speed, flip, blur and color are told apart only by the
         * _All or _Pod ending of their values.
         */
        const val POD_TOOL_VOL_ALL_SUC = "PodTool_Success_Vol_All"
        const val POD_TOOL_VOL_POD_SUC = "PodTool_Success_Vol_Pod"
        const val POD_TOOL_SPEED_ALL_SUC = "PodTool_Success_Speed_All"
        const val POD_TOOL_SPEED_POD_SUC = "PodTool_Success_Speed_Pod"
        const val POD_TOOL_TRIM_SUC = "PodTool_Success_Trim"
        const val POD_TOOL_FLIP_POD_SUC = "PodTool_Success_Flip_Pod"
        const val POD_TOOL_FLIP_ALL_SUC = "PodTool_Success_Flip_All"
        const val POD_TOOL_ROTATE_SUC = "PodTool_Success_Rotate"
        const val POD_TOOL_BLUR_POD_SUC = "PodTool_Success_Blur_Pod"
        const val POD_TOOL_BLUR_ALL_SUC = "PodTool_Success_Blur_All"
        const val POD_TOOL_COLOR_POD_SUC = "PodTool_Success_Color_Pod"
        const val POD_TOOL_COLOR_ALL_SUC = "PodTool_Success_Color_All"
        const val POD_TOOL_ZOOM_SUC = "PodTool_Success_Zoom"
        const val MAIN_TOOL_STICKER_IN_SUC = "MainTool_Success_Sticker_In"
        const val MAIN_TOOL_STICKER_OUT_SUC = "MainTool_Success_Sticker_Out"
        const val MAIN_TOOL_STICKER_IN_PLACE_SUC = "MainTool_Success_Sticker_InPlace"
        const val MAIN_TOOL_TEXT_IN_SUC = "MainTool_Success_Text_In"
        const val MAIN_TOOL_TEXT_OUT_SUC = "MainTool_Success_Text_Out"
        const val MAIN_TOOL_TEXT_IN_PLACE_SUC = "MainTool_Success_Text_InPlace"
        /**
         * Declaration order in this companion has no effect, because each constant is referenced
         * by its name.
         */
        const val POD_TOOL_POD_ORDER_SUC = "PodTool_Success_Pod_Order"
    }
}
