/*
 * Maps a v4 Record into a FaxTaskModel, or returns null for a null record. It converts id and
 * usedCredit to Int only when they are present and converts the nested data through
 * toFaxDataModel.
 */
package com.briribex.cloud.retrofit.extension.iap.v4

import com.briribex.cloud.model.converter.FaxTaskModel
import com.briribex.cloud.retrofit.iap.v4.common.Record
import java.text.ParseException

/**
 * Declares ParseException as a checked exception for Java callers.
 */
@Throws(ParseException::class)
fun Record?.toFaxTaskModel(): FaxTaskModel? {
    val thisRecord = this ?: return null

    val toFaxTask = FaxTaskModel().apply {
        thisRecord.id?.let { id = it.toInt() }
        thisRecord.usedCredit?.let { used_credit = it.toInt() }
        this.status = thisRecord.status
        this.data = thisRecord.data?.toFaxDataModel()
        updated_at = thisRecord.updatedAt
        kdan_product_id = thisRecord.kdanProductId
        app_agent = thisRecord.appAgent
        type = thisRecord.type
    }

    return toFaxTask
}
