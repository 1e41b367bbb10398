/*
 * Maps a nullable ConverterData response, or a list of them, into two parallel model trees,
 * CommonConverterModel and ConverterModel. Each tree is built by walking the nested receipt,
 * convert, input and output objects, with one private extension per level. Each mapper returns
 * null for a null receiver and otherwise builds a fresh bean, so a missing branch leaves only that
 * field null while its siblings are still filled. Numeric fields are narrowed with toInt() or
 * toLong() and assigned only when non-null. The common tree also carries endpoint and sts
 * credentials on its input, and it stores the second-resolution timestamps as Int rather than
 * Long.
 */
package com.briribex.cloud.retrofit.extension.converter.v1

import com.briribex.cloud.model.converter.CommonConverterModel
import com.briribex.cloud.model.converter.ConverterModel
import com.briribex.cloud.retrofit.converter.v1.data.ConverterData

fun ConverterData?.toCommonConverterModel(): CommonConverterModel? {
    return this?.let {
        CommonConverterModel().apply {
            receipt = it.receipt.toCommonReceiptBean()
            convert = it.convert.toCommonConvertBean()
        }
    }
}

/**
 * The !! cannot throw, because toCommonConverterModel on a non-null element always returns a bean,
 * so it only narrows the type; a null list yields null and an empty list an empty list.
 */
fun List<ConverterData>?.toCommonConverterModelList(): List<CommonConverterModel>? {
    return this?.map { it.toCommonConverterModel()!! }
}

private fun ConverterData.Receipt?.toCommonReceiptBean(): CommonConverterModel.ReceiptBean? {
    return this?.let {
        CommonConverterModel.ReceiptBean().apply {
            // A null id is skipped rather than assigned, so the bean keeps whatever value it
            // initialises id to.
            it.id?.toInt()?.let { value -> id = value }
            kdan_id = it.kdan_id
            kdan_product_id = it.kdanProductId
            it.usedCredit?.toInt()?.let { value -> used_credit = value }
            status = it.status
            // is_hide is set only through let, so a null flag keeps the bean's own default instead
            // of passing null through.
            it.isHide?.let { hide -> is_hide = hide }
        }
    }
}

private fun ConverterData.Convert?.toCommonConvertBean(): CommonConverterModel.ConvertBean? {
    return this?.let {
        CommonConverterModel.ConvertBean().apply {
            it.id?.toInt()?.let { value -> id = value }
            status = it.status
            notify_code = it.notifyCode
            created_at = it.createdAt
            updated_at = it.updatedAt
            // The second-resolution timestamps become Int here, while toConvertBean stores the
            // same values as Long.
            it.createdAtS?.toInt()?.let { value -> created_at_s = value }
            it.updatedAtS?.toInt()?.let { value -> updated_at_s = value }
            input = it.input.toCommonInputBean()
            output = it.output.toCommonOutputBean()
        }
    }
}

private fun ConverterData.Convert.Input?.toCommonInputBean(): CommonConverterModel.ConvertBean.InputBean? {
    return this?.let {
        CommonConverterModel.ConvertBean.InputBean().apply {
            it.id?.toInt()?.let { value -> id = value }
            bucket = it.bucket
            path = it.path
            file_type = it.fileType
            status = it.status
            endpoint = it.endpoint
            // Only the common input bean receives the sts block, and it is null when the response
            // has none.
            sts = it.sts.toStsBean()
        }
    }
}

private fun ConverterData.Convert.Input.Sts?.toStsBean(): CommonConverterModel.ConvertBean.InputBean.StsBean? {
    return this?.let {
        CommonConverterModel.ConvertBean.InputBean.StsBean().apply {
            credentials = it.credentials.toCredentialsBean()
            federated_user = it.federatedUser.toFederatedUserBean()
            // packed_policy_size follows the same skip-on-null rule as the ids.
            it.packedPolicySize?.toInt()?.let { value -> packed_policy_size = value }
        }
    }
}

/**
 * Copies the credential strings verbatim with no conversion; a null credentials object gives a
 * null bean.
 */
private fun ConverterData.Convert.Input.Sts.Credentials?.toCredentialsBean(): CommonConverterModel.ConvertBean.InputBean.StsBean.CredentialsBean? {
    return this?.let {
        CommonConverterModel.ConvertBean.InputBean.StsBean.CredentialsBean().apply {
            access_key_id = it.accessKeyId
            secret_access_key = it.secretAccessKey
            session_token = it.sessionToken
            expiration = it.expiration
        }
    }
}

private fun ConverterData.Convert.Input.Sts.FederatedUser?.toFederatedUserBean(): CommonConverterModel.ConvertBean.InputBean.StsBean.FederatedUserBean? {
    return this?.let {
        CommonConverterModel.ConvertBean.InputBean.StsBean.FederatedUserBean().apply {
            federated_user_id = it.federatedUserId
            arn = it.arn
        }
    }
}

private fun ConverterData.Convert.Output?.toCommonOutputBean(): CommonConverterModel.ConvertBean.OutputBean? {
    return this?.let {
        CommonConverterModel.ConvertBean.OutputBean().apply {
            it.id?.toInt()?.let { value -> id = value }
            bucket = it.bucket
            path = it.path
            file_type = it.fileType
            status = it.status
        }
    }
}

/**
 * Builds the second tree from the same response, with the same receipt shape but a narrower input
 * bean.
 */
fun ConverterData?.toConverterModel(): ConverterModel? {
    return this?.let {
        ConverterModel().apply {
            receipt = it.receipt.toReceiptBean()
            convert = it.convert.toConvertBean()
        }
    }
}

fun List<ConverterData>?.toConverterModelList(): List<ConverterModel>? {
    // As in toCommonConverterModelList, the !! only narrows the type for non-null elements.
    return this?.map { it.toConverterModel()!! }
}

private fun ConverterData.Receipt?.toReceiptBean(): ConverterModel.ReceiptBean? {
    return this?.let {
        ConverterModel.ReceiptBean().apply {
            it.id?.toInt()?.let { value -> id = value }
            kdan_id = it.kdan_id
            kdan_product_id = it.kdanProductId
            it.usedCredit?.toInt()?.let { value -> used_credit = value }
            status = it.status
            it.isHide?.let { hide -> is_hide = hide }
        }
    }
}

private fun ConverterData.Convert?.toConvertBean(): ConverterModel.ConvertBean? {
    return this?.let {
        ConverterModel.ConvertBean().apply {
            it.id?.toInt()?.let { value -> id = value }
            status = it.status
            notify_code = it.notifyCode
            created_at = it.createdAt
            updated_at = it.updatedAt
            it.createdAtS?.toLong()?.let { value -> created_at_s = value }
            it.updatedAtS?.toLong()?.let { value -> updated_at_s = value }
            input = it.input.toInputBean()
            output = it.output.toOutputBean()
        }
    }
}

/**
 * Unlike toCommonInputBean, this copy carries no endpoint or sts, so those values cannot be
 * reached from a ConverterModel.
 */
private fun ConverterData.Convert.Input?.toInputBean(): ConverterModel.ConvertBean.InputBean? {
    return this?.let {
        ConverterModel.ConvertBean.InputBean().apply {
            it.id?.toInt()?.let { value -> id = value }
            bucket = it.bucket
            path = it.path
            file_type = it.fileType
            status = it.status
        }
    }
}

private fun ConverterData.Convert.Output?.toOutputBean(): ConverterModel.ConvertBean.OutputBean? {
    return this?.let {
        ConverterModel.ConvertBean.OutputBean().apply {
            it.id?.toInt()?.let { value -> id = value }
            bucket = it.bucket
            path = it.path
            file_type = it.fileType
            status = it.status
        }
    }
}
