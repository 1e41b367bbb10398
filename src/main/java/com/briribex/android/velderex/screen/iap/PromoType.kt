/*
 * Each constant bundles a title string, a message string, an illustration, whether the promo sells
 * an in-app purchase, and a label sent along as the event path. PromoPopupDialogFragment reads a
 * constant back with valueOf, so the stored "promoType" string must match a constant name exactly.
 * WATERMARK, CUSTOM_STICKER, UNLIMITED_PRJ and AUTO_CAPTION are purchases.
 */
package com.briribex.android.velderex.screen.iap

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.briribex.android.velderex.R

enum class PromoType(
    @StringRes val titleRes: Int,
    @StringRes val desRes: Int,
    @DrawableRes val imgRes: Int,
    val isIap: Boolean,
    val firebaseEnum: String
) {
    WATERMARK(
        R.string.iap_removewatermark,
        R.string.iap_removewatermark_message,
        R.drawable.img_iap_removewatermark,
        true,
        "Watermark"
    ),
    CUSTOM_STICKER(
        R.string.iap_customstickers,
        R.string.iap_customstickers_message,
        R.drawable.img_iap_customstickers,
        true,
        "Sticker_Brush"
    ),
    UNLIMITED_PRJ(
        R.string.iap_unlimitedprojects,
        R.string.iap_unlimitedprojects_message,
        R.drawable.img_iap_unlimitedprojects,
        true,
        "Proj_Limit"
    ),
    AUTO_CAPTION(
        R.string.iap_autocaption,
        R.string.iap_autocaption_message,
        R.drawable.img_iap_autocaption,
        true,
        "Caption"
    ),
    /**
     * The only constant with isIap false, so its popup leads to WovSignUpActivity instead of the
     * purchase sheet.
     */
    COMMENT(
        R.string.iap_comment,
        R.string.iap_comment_message,
        R.drawable.img_iap_comment,
        false,
        "Comment"
    )
}
