package com.briribex.cloud

enum class KdanProduct(
    val kdanProductGroup: KdanProductGroup,
    val kdanProductId: String,
    val productId: String
) {
    /** Cloud Storage - Monthly */
    KDAN_CLOUD_STORAGE_MONTH(KdanProductGroup.KDAN_CLOUD_STORAGE, "com.briribex.kdancloud.kdanmember.cloud_month.001", "com.briribex.universal.kdancloud.kdanmember.cloud_month.001"),

    /** Cloud Storage - Annual */
    KDAN_CLOUD_STORAGE_YEAR(KdanProductGroup.KDAN_CLOUD_STORAGE, "com.briribex.kdancloud.kdanmember.cloud_year.001", "com.briribex.universal.kdancloud.kdanmember.cloud_year.001"),

    /** Animation Desk Cloud Storage - Monthly */
    KDAN_CLOUD_STORAGE_MONTH_AD(KdanProductGroup.KDAN_CLOUD_STORAGE, "com.briribex.animationdesk.kdanmember.cloud_month.001", "com.briribex.animationdesk_android.sub_2g_storage_monthly"),

    /** Animation Desk Cloud Storage - Annual */
    KDAN_CLOUD_STORAGE_YEAR_AD(KdanProductGroup.KDAN_CLOUD_STORAGE, "com.briribex.animationdesk.kdanmember.cloud_year.001", "com.briribex.animationdesk_android.sub_2g_storage_yearly"),

    /** Animation Desk iPad Lite Cloud Storage - Monthly */
    KDAN_CLOUD_STORAGE_MONTH_AD_IPAD_LITE(KdanProductGroup.KDAN_CLOUD_STORAGE, "com.briribex.animationdeskipadlite.kdanmember.cloud_month.001", "com.briribex.animationdeskipadlite.kdanmember.cloud_month.001"),

    /** Animation Desk iPad Lite Cloud Storage - Annual */
    KDAN_CLOUD_STORAGE_YEAR_AD_IPAD_LITE(KdanProductGroup.KDAN_CLOUD_STORAGE, "com.briribex.animationdeskipadlite.kdanmember.cloud_year.001", "com.briribex.animationdeskipadlite.kdanmember.cloud_year.001"),

    /** NoteLedge Cloud Storage - Monthly */
    KDAN_CLOUD_STORAGE_MONTH_NL(KdanProductGroup.KDAN_CLOUD_STORAGE, "com.briribex.noteledge.kdanmember.cloud_month.001", "com.briribex.noteledge_android.sub_2g_storage_monthly"),

    /** NoteLedge Cloud Storage - Annual */
    KDAN_CLOUD_STORAGE_YEAR_NL(KdanProductGroup.KDAN_CLOUD_STORAGE, "com.briribex.noteledge.kdanmember.cloud_year.001", "com.briribex.noteledge_android.sub_2g_storage_yearly"),

    /** PDF Reader Cloud Storage - Monthly */
    KDAN_CLOUD_STORAGE_MONTH_PDF(KdanProductGroup.KDAN_CLOUD_STORAGE, "com.briribex.PDFReader.kdanmember.cloud_month.001", "com.briribex.pdfreader_android.sub_2g_storage_monthly"),

    /** PDF Reader Cloud Storage - Annual */
    KDAN_CLOUD_STORAGE_YEAR_PDF(KdanProductGroup.KDAN_CLOUD_STORAGE, "com.briribex.PDFReader.kdanmember.cloud_year.001", "com.briribex.noteledge_android.sub_2g_storage_yearly"),

    /** PDF Reader Cloud Storage (GMOBI) - Monthly */
    KDAN_CLOUD_STORAGE_MONTH_PDF_GMOBI(KdanProductGroup.KDAN_CLOUD_STORAGE, "com.briribex.pdfreader_android.sub_2g_storage_monthly.gmobi", "com.briribex.pdfreader_android.sub_2g_storage_monthly"),

    /** PDF Reader Cloud Storage (GMOBI) - Annual */
    KDAN_CLOUD_STORAGE_YEAR_PDF_GMOBI(KdanProductGroup.KDAN_CLOUD_STORAGE, "com.briribex.pdfreader_android.sub_2g_storage_yearly.gmobi", "com.briribex.pdfreader_android.sub_2g_storage_yearly"),

    /** WO Cloud Storage - Monthly */
    KDAN_CLOUD_STORAGE_MONTH_WO(KdanProductGroup.KDAN_CLOUD_STORAGE, "com.briribex.velderex.kdanmember.cloud_month.001", "com.briribex.velderex.kdanmember.cloud_month.001"),

    /** WO Cloud Storage - Annual */
    KDAN_CLOUD_STORAGE_YEAR_WO(KdanProductGroup.KDAN_CLOUD_STORAGE, "com.briribex.velderex.kdanmember.cloud_year.001", "com.briribex.velderex.kdanmember.cloud_year.001"),

    /** Document365 - Monthly */
    D365_MONTH(KdanProductGroup.D365, "com.briribex.kdanmember.document365", "com.briribex.pdfreader_android.sub_d365_monthly"),

    /** Document365 - Quarter */
    D365_QUARTER(KdanProductGroup.D365, "com.briribex.kdanmember.document365", "com.briribex.pdfreader_android.sub_d365_quarterly"),

    /** Document365 - Annual */
    D365_YEAR(KdanProductGroup.D365, "com.briribex.kdanmember.document365", "com.briribex.pdfreader_android.sub_d365_yearly"),

    /** Document365 Business - Annual */
    D365_BUSINESS(KdanProductGroup.D365, "com.briribex.kdanmember.document365.business", "com.briribex.stripe.document365.volume-licensing.year.001"),

    /** Document365 - Monthly (GMOBI) */
    D365_MONTH_GMOBI(KdanProductGroup.D365, "com.briribex.kdanmember.document365", "com.briribex.pdfreader_android.sub_d365_monthly.gmobi"),

    /** Document365 - Quarter (GMOBI) */
    D365_QUARTER_GMOBI(KdanProductGroup.D365, "com.briribex.kdanmember.document365", "com.briribex.pdfreader_android.sub_d365_quarterly.gmobi"),

    /** Document365 - Annual (GMOBI) */
    D365_YEAR_GMOBI(KdanProductGroup.D365, "com.briribex.kdanmember.document365", "com.briribex.pdfreader_android.sub_d365_yearly.gmobi"),

    /** All Access Pack for Animation Desk - Monthly */
    ALL_ACCESS_PACK_MONTH_AD(KdanProductGroup.ALL_ACCESS_PACK, "com.briribex.kdanmember.all_access_pack_month.001", "com.briribex.animationdesk_android.sub_all_access_pack_monthly"),

    /** All Access Pack for Animation Desk - Quarterly */
    ALL_ACCESS_PACK_QUARTER_AD(KdanProductGroup.ALL_ACCESS_PACK, "com.briribex.kdanmember.all_access_pack_quarter.001", "com.briribex.animationdesk_android.sub_all_access_pack_quarterly"),

    /** All Access Pack for Animation Desk - Annual */
    ALL_ACCESS_PACK_YEAR_AD(KdanProductGroup.ALL_ACCESS_PACK, "com.briribex.kdanmember.all_access_pack_year.001", "com.briribex.animationdesk_android.sub_all_access_pack_yearly"),

    /** All Access Pack for NoteLedge - Monthly */
    ALL_ACCESS_PACK_MONTH_NL(KdanProductGroup.ALL_ACCESS_PACK, "com.briribex.kdanmember.all_access_pack_month.001", "com.briribex.noteledge_android.sub_all_access_pack_monthly"),

    /** All Access Pack for NoteLedge - Quarterly */
    ALL_ACCESS_PACK_QUARTER_NL(KdanProductGroup.ALL_ACCESS_PACK, "com.briribex.kdanmember.all_access_pack_quarter.001", "com.briribex.noteledge_android.sub_all_access_pack_quarterly"),

    /** All Access Pack for NoteLedge - Annual */
    ALL_ACCESS_PACK_YEAR_NL(KdanProductGroup.ALL_ACCESS_PACK, "com.briribex.kdanmember.all_access_pack_year.001", "com.briribex.noteledge_android.sub_all_access_pack_yearly"),

    /** All Access Pack for VeldeRex - Monthly */
    ALL_ACCESS_PACK_MONTH_WOV(KdanProductGroup.ALL_ACCESS_PACK, "com.briribex.kdanmember.all_access_pack_month.001", "com.briribex.velderex_android.sub_c365_monthly"),

    /** All Access Pack for VeldeRex - Quarterly */
    ALL_ACCESS_PACK_QUARTER_WOV(KdanProductGroup.ALL_ACCESS_PACK, "com.briribex.kdanmember.all_access_pack_quarter.001", "com.briribex.velderex_android.sub_c365_quarterly"),

    /** All Access Pack for VeldeRex - Annual */
    ALL_ACCESS_PACK_YEAR_WOV(KdanProductGroup.ALL_ACCESS_PACK, "com.briribex.kdanmember.all_access_pack_year.001", "com.briribex.velderex_android.sub_c365_annual"),

    /** All Access Pack for PDF Reader - Monthly */
    ALL_ACCESS_PACK_MONTH_PDF(KdanProductGroup.ALL_ACCESS_PACK, "com.briribex.kdanmember.all_access_pack_month.001", "com.briribex.pdfreader_android.sub_all_access_pack_monthly"),

    /** All Access Pack for PDF Reader - Quarterly */
    ALL_ACCESS_PACK_QUARTER_PDF(KdanProductGroup.ALL_ACCESS_PACK, "com.briribex.kdanmember.all_access_pack_quarter.001", "com.briribex.pdfreader_android.sub_all_access_pack_quarterly"),

    /** All Access Pack for PDF Reader - Annual */
    ALL_ACCESS_PACK_YEAR_PDF(KdanProductGroup.ALL_ACCESS_PACK, "com.briribex.kdanmember.all_access_pack_year.001", "com.briribex.pdfreader_android.sub_all_access_pack_yearly"),

    /** All Access Pack for PDF Reader (GMOBI) - Monthly */
    ALL_ACCESS_PACK_MONTH_PDF_GMOBI(KdanProductGroup.ALL_ACCESS_PACK, "com.briribex.kdanmember.all_access_pack_month.001", "com.briribex.pdfreader_android.sub_all_access_pack_monthly.gmobi"),

    /** All Access Pack for PDF Reader (GMOBI) - Quarterly */
    ALL_ACCESS_PACK_QUARTER_PDF_GMOBI(KdanProductGroup.ALL_ACCESS_PACK, "com.briribex.kdanmember.all_access_pack_quarter.001", "com.briribex.pdfreader_android.sub_all_access_pack_quarterly.gmobi"),

    /** All Access Pack for PDF Reader (GMOBI) - Annual */
    ALL_ACCESS_PACK_YEAR_PDF_GMOBI(KdanProductGroup.ALL_ACCESS_PACK, "com.briribex.kdanmember.all_access_pack_year.001", "com.briribex.pdfreader_android.sub_all_access_pack_yearly.gmobi"),

    /** All Access Pack for PDF Reader (SAMSUNG) - Monthly */
    ALL_ACCESS_PACK_MONTH_PDF_SAMSUNG(KdanProductGroup.ALL_ACCESS_PACK, "com.briribex.kdanmember.all_access_pack_month.001", "com.briribex.pdfreader_android.sub_all_access_pack_monthly.samsung"),

    /** All Access Pack for PDF Reader (SAMSUNG) - Annual */
    ALL_ACCESS_PACK_YEAR_PDF_SAMSUNG(KdanProductGroup.ALL_ACCESS_PACK, "com.briribex.kdanmember.all_access_pack_year.001", "com.briribex.pdfreader_android.sub_all_access_pack_yearly.samsung"),

    /** SignHere Pro - Monthly */
    SIGNHERE_PRO_MONTH(KdanProductGroup.SIGNHERE_PRO, "com.briribex.signhere.kdanmember.signhere_pro", "com.briribex.dottedsign_android.sub_pro_month.0011"),

    /** SignHere Pro - Annual */
    SIGNHERE_PRO_YEAR(KdanProductGroup.SIGNHERE_PRO, "com.briribex.signhere.kdanmember.signhere_pro", "com.briribex.dottedsign_android.sub_pro_year.001"),

    /** VeldeRex Pro - Monthly */
    WOV_PRO_MONTH(KdanProductGroup.WRITE_ON_VIDEO_PRO, "com.briribex.velderex_android.sub_pro_monthly", "com.briribex.velderex_android.sub_pro_monthly"),

    /** VeldeRex Pro - Quarterly */
    WOV_PRO_QUARTER(KdanProductGroup.WRITE_ON_VIDEO_PRO, "com.briribex.velderex_android.sub_pro_quarterly", "com.briribex.velderex_android.sub_pro_quarterly"),

    /** VeldeRex Pro - Annual */
    WOV_PRO_YEAR(KdanProductGroup.WRITE_ON_VIDEO_PRO, "com.briribex.velderex_android.sub_pro_annual", "com.briribex.velderex_android.sub_pro_annual"),

    /** Animation Desk Pro Permanent License (Not including Cloud Storage) */
    AD_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE(KdanProductGroup.AD_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE, "com.briribex.animationdesk_android.animation_desk_pro_permanent_license.001", "com.briribex.animationdesk_android.purchase_animation_desk_pro_permanent_license"),

    /** Noteledge Pro Permanent License (Not including Cloud Storage) */
    NL_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE(KdanProductGroup.NL_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE, "com.briribex.noteledge_android.noteledge_pro_permanent_license.001", "com.briribex.noteledge_android.purchase_noteledge_pro_permanent_license"),

    /** VeldeRex Pro Permanent License (Not including Cloud Storage) */
    WOV_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE(KdanProductGroup.WOV_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE, "com.briribex.velderex_android.velderex_pro_permanent_license.001", "com.briribex.velderex_android.purchase_velderex_pro_permanent_license")
}
