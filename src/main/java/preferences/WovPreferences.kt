/*
 * Immutable holder for preference flags, Long and Int values and nullable strings; being a data
 * class, it is updated with copy.
 */
package preferences

data class WovPreferences(
    val isFirstOpen: Boolean,
    val isFirstProject: Boolean,
    val isFirstGiphy: Boolean,
    val allowTracking: Boolean,
    val rateTimeAft3Prj: Long,
    val rateTimeAftExportVideo: Long,
    val rateTimeAftSub: Long,
    val exportVideoCount: Int,
    val wovBrushesJsonStr: String?,
    val textStylesJsonStr: String?,
    val watermarkVersion: String?,
)
