/*
 * Holds a converter response that Gson fills by reflection: a credit receipt, plus a conversion
 * job whose input has a storage location with temporary credentials and whose output has the
 * result location. Every property is nullable, so a JSON key that is missing leaves that property
 * null instead of failing, and callers must null-check each level. @SerializedName maps snake_case
 * JSON keys onto camelCase properties.
 */
package com.briribex.cloud.retrofit.converter.v1.data

import com.google.gson.annotations.SerializedName

data class ConverterData(
        val receipt: Receipt?,
        val convert: Convert?) {

    data class Receipt(
            val id: Int?,
            val kdan_id: String?,
            @SerializedName("kdan_product_id")
            val kdanProductId: String?,
            @SerializedName("used_credit")
            val usedCredit: Double?,
            val status: String?,
            @SerializedName("is_hide")
            val isHide: Boolean?)

    data class Convert(
            val id: Int?,
            val status: String?,
            @SerializedName("notify_code")
            val notifyCode: String?,
            @SerializedName("created_at")
            val createdAt: String?,
            @SerializedName("updated_at")
            val updatedAt: String?,
            @SerializedName("created_at_s")
            val createdAtS: Long?,
            @SerializedName("updated_at_s")
            val updatedAtS: Long?,
            val input: Input?,
            val output: Output?) {

        data class Input(
                val id: Int?,
                val bucket: String?,
                val path: String?,
                @SerializedName("file_type")
                val fileType: String?,
                val status: String?,
                val endpoint: String?,
                val sts: Sts?) {

            /**
             * Groups the temporary credentials and federated identity attached to the input
             * location.
             */
            data class Sts(
                    val credentials: Credentials?,
                    @SerializedName("federated_user")
                    val federatedUser: FederatedUser?,
                    @SerializedName("packed_policy_size")
                    val packedPolicySize: Int?) {

                /**
                 * The generated toString includes every field, secretAccessKey and sessionToken
                 * among them.
                 */
                data class Credentials(
                        @SerializedName("access_key_id")
                        val accessKeyId: String?,
                        @SerializedName("secret_access_key")
                        val secretAccessKey: String?,
                        @SerializedName("session_token")
                        val sessionToken: String?,
                        val expiration: String?)

                data class FederatedUser(
                        @SerializedName("federated_user_id")
                        val federatedUserId: String?,
                        val arn: String?)
            }
        }

        /**
         * Uses the same keys as Input, except for endpoint and sts.
         */
        data class Output(
                val id: Int?,
                val bucket: String?,
                val path: String?,
                @SerializedName("file_type")
                val fileType: String?,
                val status: String?)
    }
}
