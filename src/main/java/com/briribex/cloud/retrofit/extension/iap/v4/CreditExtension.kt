/*
 * Converts a nullable iap v4 Credit into a CreditsModel, returning null for null input. Each count
 * is narrowed with toInt() and assigned only when present, so a missing count keeps the model's
 * default. updated_at and kdan_product_id are copied directly.
 */
package com.briribex.cloud.retrofit.extension.iap.v4

import com.briribex.cloud.model.converter.CreditsModel
import com.briribex.cloud.retrofit.iap.v4.common.Credit

fun Credit?.toCreditsModel(): CreditsModel? {
    return this?.let {
        CreditsModel().apply {
            it.id?.toInt()?.let { value -> id = value }
            it.purchased?.toInt()?.let { value -> purchased = value }
            it.kpId?.toInt()?.let { value -> kp_id = value }
            it.expired?.toInt()?.let { value -> expired = value }
            it.used?.toInt()?.let { value -> used = value }
            it.withhold?.toInt()?.let { value -> withhold = value }
            it.available?.toInt()?.let { value -> available = value }
            updated_at = it.updatedAt
            kdan_product_id = it.kdanProductId
        }
    }
}
