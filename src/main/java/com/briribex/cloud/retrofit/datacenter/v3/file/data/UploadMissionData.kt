/*
 * Gson model of an upload-mission response: a message and a data payload holding the mission id,
 * an object key and a nested credential block with a federated user.
 */
package com.briribex.cloud.retrofit.datacenter.v3.file.data

import com.google.gson.annotations.SerializedName

data class UploadMissionData(
    @SerializedName(value = "message")
    val message: String,
    @SerializedName(value = "data")
    val data: Data
) {

    /**
     * Gson fills these properties by reflection rather than through the Kotlin constructor. A key
     * missing from the JSON therefore leaves a non-null property null, or 0 for missionId.
     */
    data class Data(
        @SerializedName(value = "mission_id")
        val missionId: Int,
        @SerializedName(value = "object_key")
        val objectKey: String,
        @SerializedName(value = "credential")
        val credential: Credential
    ) {
        /**
         * credentials uses Credentials, which is not nested here; with no import for it, Kotlin
         * resolves it from this same package.
         */
        data class Credential(
            @SerializedName(value = "credentials")
            val credentials: Credentials,
            @SerializedName(value = "federated_user")
            val federatedUser: FederatedUser,
            @SerializedName(value = "packed_policy_size")
            val packedPolicySize: Int
        ) {
            data class FederatedUser(
                @SerializedName(value = "federated_user_id")
                val federatedUserId: String,
                @SerializedName(value = "arn")
                val arn: String
            )
        }
    }
}
