/*
 * Maps the shared iap v4 Arguments object into the ArgumentsBean of either ReceiptsModel or
 * ExpiredReceiptsModel. Each public mapper copies resource_url and resource_type and hands the
 * options to a private helper for the matching target. A null Arguments or null options yields
 * null at that level. The two option shapes differ in which fields they keep.
 */
package com.briribex.cloud.retrofit.extension.iap.v4

import com.briribex.cloud.model.converter.ExpiredReceiptsModel
import com.briribex.cloud.model.converter.ReceiptsModel
import com.briribex.cloud.retrofit.iap.v4.common.Arguments

fun Arguments?.toReceiptArgumentsBean(): ReceiptsModel.ArgumentsBean? {
    return this?.let {
        ReceiptsModel.ArgumentsBean().apply {
            resource_url = it.resourceUrl
            resource_type = it.resourceType
            options = it.options.toReceiptArgumentsOptionsBean()
        }
    }
}

/**
 * Receipt options keep payable plus the asset URL and asset type.
 */
private fun Arguments.Options?.toReceiptArgumentsOptionsBean(): ReceiptsModel.ArgumentsBean.OptionsBean? {
    return this?.let {
        ReceiptsModel.ArgumentsBean.OptionsBean().apply {
            payable = it.payable
            asset_url = it.assetUrl
            asset_type = it.assetType
        }
    }
}

fun Arguments?.toExpiredReceiptArgumentsBean(): ExpiredReceiptsModel.ArgumentsBean? {
    return this?.let {
        ExpiredReceiptsModel.ArgumentsBean().apply {
            resource_url = it.resourceUrl
            resource_type = it.resourceType
            options = it.options.toExpiredReceiptArgumentsOptionsBean()
        }
    }
}

/**
 * Expired-receipt options keep only payable and type, so the asset fields are not carried over.
 */
private fun Arguments.Options?.toExpiredReceiptArgumentsOptionsBean(): ExpiredReceiptsModel.ArgumentsBean.OptionsBean? {
    return this?.let {
        ExpiredReceiptsModel.ArgumentsBean.OptionsBean().apply {
            payable = it.payable
            type = it.type
        }
    }
}
