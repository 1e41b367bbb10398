/*
 * Wraps SimpleFunction with an EditMode id and passes every display field straight through, so one
 * entry both renders like any simple function and names the edit mode it stands for.
 */
package com.briribex.android.velderex.model.function

class ModeFunction (
    val id: Companion.EditMode,
    title: Int,
    img: Int,
    selected: Boolean = false,
    enabled: Boolean = true,
    selectedTitle: Int = title,
    pro: Boolean = false
) : SimpleFunction(title, img, selected, enabled, selectedTitle, pro) {
    companion object {
        enum class EditMode {
            NONE,

            // Pod
            POD,
            TRANSITION,
            OUTLINE,
            RATIO,

            // Layer
            LAYER,
            LAYER_CAPTION,
            COMMENT,

            LAYER_TEXT,
            LAYER_STICKER,
            LAYER_AUDIO_EDIT,
            LAYER_MUSIC_IMPORT,
            LAYER_RECORD,

            /**
             * These POD_ modes follow the layer group, so enum order does not match the grouping
             * comments.
             */
            POD_TRIM,
            POD_DURATION,
            POD_BACKGROUND,
            POD_FILTER,
            POD_SPEED,
            POD_FLIP,
            POD_VOLUME
        }
    }
}
