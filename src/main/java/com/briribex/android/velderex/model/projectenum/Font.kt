/*
 * Maps each selectable font to a numeric id and an Android font resource. The ids run from 0 to 22
 * without gaps, in declaration order. This means each id equals the entry's ordinal.
 */
package com.briribex.android.velderex.model.projectenum

import com.briribex.android.velderex.R

enum class Font(val id: Int, val fontRes: Int) {
    /**
     * SERIF is the only entry whose fontRes is -1 instead of an R.font reference. Code reading
     * fontRes has to handle that value separately.
     */
    SERIF(0, -1),
    ABRIL_FATFACE(1, R.font.abril_fatface),
    ABHAYA_LIBRE(2, R.font.abhaya_libre),
    ABHAYA_LIBRE_MEDIUM(3, R.font.abhaya_libre_medium),
    ABHAYA_LIBRE_BOLD(4, R.font.abhaya_libre_semibold),
    ABEEZEE(5, R.font.abeezee),
    ABEEZEE_ITALIC(6, R.font.abeezee_italic),
    ALEGREYA_LIGHT(7, R.font.alegreya_sans_light),
    ALEGREYA_MEDIUM(8, R.font.alegreya_sans_medium),
    ALEGREYA_BOLD(9, R.font.alegreya_sans_bold),
    ALEGREYA_BOLD_ITALIC(10, R.font.alegreya_sans_bold_italic),
    ALLURA(11, R.font.allura),
    AMATIC_SC(12, R.font.amatic_sc),
    AMATIC_SC_BOLD(13, R.font.amatic_sc_bold),
    AMIRI(14, R.font.amiri),
    AMIRI_ITALIC(15, R.font.amiri_italic),
    AMIRI_BOLD(16, R.font.amiri_bold),
    AMIRI_BOLD_ITALIC(17, R.font.amiri_bold_italic),
    ANTON(18, R.font.anton),
    BALOO(19, R.font.baloo),
    BERKSHIRE_SWASH(20, R.font.berkshire_swash),
    BLACK_OPS_ONE(21, R.font.black_ops_one),
    BUNGEE(22, R.font.bungee)
}
