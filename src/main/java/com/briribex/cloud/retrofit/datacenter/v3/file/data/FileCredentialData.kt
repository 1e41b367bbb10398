/*
 * Gson model of a credential reply that nests the shared Credentials type and a federated user
 * under data, next to an integer packed policy size.
 */
package com.briribex.cloud.retrofit.datacenter.v3.file.data

import com.google.gson.annotations.SerializedName

data class FileCredentialData(
    @SerializedName("message") val message: String,
    @SerializedName("data") val data: Data
) {
    /**
     * Reuses Credentials from its own file, so the same snake_case key mapping applies here.
     */
    data class Data(
        @SerializedName("credentials") val credentials: Credentials,
        @SerializedName("federated_user") val federatedUser: FederatedUser,
        @SerializedName("packed_policy_size") val packedPolicySize: Int
    ) {
        data class FederatedUser(
            @SerializedName("federated_user_id") val federatedUserId: String,
            @SerializedName("arn") val arn: String
        )
    }
}
