/*
 * Groups KdanProduct entries by the kind of subscription or license they grant.
 */
package com.briribex.cloud

enum class KdanProductGroup {
    KDAN_CLOUD_STORAGE,
    ALL_ACCESS_PACK,
    D365,
    SIGNHERE_PRO,
    WRITE_ON_VIDEO_PRO,
    AD_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE,
    NL_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE,
    WOV_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE,
}
