/*
 * Converts a v4 IAP Receipt into the app's ExpiredReceiptsModel or ReceiptsModel. Both public
 * converters return null for a null receipt and copy the date strings and text fields unchanged.
 * They copy the numeric fields only when those are present, turning them into Long or Double. Only
 * the expired-receipt path also converts the nested Service and its Options, through the two
 * private helpers, and each helper returns null for null input.
 */
package com.briribex.cloud.retrofit.extension.iap.v4

import com.briribex.cloud.model.converter.ExpiredReceiptsModel
import com.briribex.cloud.model.converter.ReceiptsModel
import com.briribex.cloud.retrofit.iap.v4.data.GetIapServiceData

/**
 * Returns null when there is no service, which leaves the parent's service field null. The id is
 * copied only when it is non-null, so otherwise the bean keeps its default.
 */
private fun GetIapServiceData.Receipt.Service?.toExpiredReceiptServiceBean(): ExpiredReceiptsModel.ServiceBean? {
    val thisService = this ?: return null

    return ExpiredReceiptsModel.ServiceBean()
        .also { toService ->
            thisService.id?.let { toService.id = it.toDouble() }
            toService.name = thisService.name
            toService.options = thisService.options?.toExpiredReceiptServiceOptionsBean()
        }
}

/**
 * Maps only fullStorage into full_storage.
 */
private fun GetIapServiceData.Receipt.Service.Options?.toExpiredReceiptServiceOptionsBean(): ExpiredReceiptsModel.ServiceBean.OptionsBean? {
    val thisOption = this ?: return null

    return ExpiredReceiptsModel.ServiceBean.OptionsBean()
        .also { toOption ->
            toOption.full_storage = thisOption.fullStorage
        }
}

fun GetIapServiceData.Receipt?.toExpiredReceiptsModel(): ExpiredReceiptsModel? {
    val thisReceipt = this ?: return null

    return ExpiredReceiptsModel()
        .also { toMember ->
            thisReceipt.receiptId?.let { toMember.receipt_id = it.toLong() }
            toMember.start_from_date = thisReceipt.startFromDate
            toMember.end_of_date = thisReceipt.endOfDate
            toMember.origin_end_of_date = thisReceipt.originEndOfDate
            toMember.current_date = thisReceipt.currentDate
            thisReceipt.startFromDateS?.let { toMember.start_from_date_s = it.toDouble() }
            thisReceipt.endOfDateS?.let { toMember.end_of_date_s = it.toDouble() }
            thisReceipt.originEndOfDateS?.let { toMember.origin_end_of_date_s = it.toDouble() }
            thisReceipt.currentDateS?.let { toMember.current_date_s = it.toDouble() }
            toMember.source = thisReceipt.source
            toMember.product_id = thisReceipt.productId
            toMember.kdan_product_id = thisReceipt.kdanProductId
            toMember.arguments = thisReceipt.arguments.toExpiredReceiptArgumentsBean()
            // This service mapping is the one difference from toReceiptsModel, which never sets a
            // service.
            toMember.service = thisReceipt.service.toExpiredReceiptServiceBean()
        }
}

fun GetIapServiceData.Receipt?.toReceiptsModel(): ReceiptsModel? {
    val thisReceipt = this ?: return null

    return ReceiptsModel()
        .also { toMember ->
            thisReceipt.receiptId?.let { toMember.receipt_id = it.toLong() }
            toMember.start_from_date = thisReceipt.startFromDate
            toMember.end_of_date = thisReceipt.endOfDate
            toMember.origin_end_of_date = thisReceipt.originEndOfDate
            toMember.current_date = thisReceipt.currentDate
            thisReceipt.startFromDateS?.let { toMember.start_from_date_s = it.toDouble() }
            thisReceipt.endOfDateS?.let { toMember.end_of_date_s = it.toDouble() }
            thisReceipt.originEndOfDateS?.let { toMember.origin_end_of_date_s = it.toDouble() }
            thisReceipt.currentDateS?.let { toMember.current_date_s = it.toDouble() }
            toMember.source = thisReceipt.source
            toMember.product_id = thisReceipt.productId
            toMember.kdan_product_id = thisReceipt.kdanProductId
            toMember.arguments = thisReceipt.arguments.toReceiptArgumentsBean()
        }
}
