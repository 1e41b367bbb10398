/*
 * A SimpleFunction that also carries which share target it stands for; the selected icon defaults
 * to the normal icon, and JvmField exposes shareEnum to Java as a plain field.
 */
package app.export

import com.briribex.android.velderex.screen.editor.export.VideoShareFunction
import com.briribex.android.velderex.model.function.SimpleFunction

class ShareOptions constructor(
    @JvmField val shareEnum: VideoShareFunction.Companion.ShareEnum,
    iconRes: Int,
    eventTitleRes: Int,
    isSelected: Boolean = false,
    isEnabled: Boolean = true,
    selectedIconRes: Int = iconRes,
    isCanvas: Boolean = false
) : SimpleFunction(iconRes, eventTitleRes, isSelected, isEnabled, selectedIconRes, isCanvas)
