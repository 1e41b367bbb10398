/*
 * Gson model for the credential response. It nests access credentials with an expiration, and a
 * federated user identity, under data.
 */
package com.briribex.cloud.retrofit.datacenter.v3.user.data

import com.google.gson.annotations.SerializedName

data class UserCredentialData(
        @SerializedName("message") val message: String,
        @SerializedName("data") val data: Data
) {
    /**
     * Gson does not enforce Kotlin non-null types, so a key missing from the JSON leaves that
     * property null.
     */
    data class Data(
            @SerializedName("credentials") val credentials: Credentials,
            @SerializedName("federated_user") val federatedUser: FederatedUser,
            @SerializedName("packed_policy_size") val packedPolicySize: Int
    ) {
        data class Credentials(
                @SerializedName("access_key_id") val accessKeyId: String,
                @SerializedName("secret_access_key") val secretAccessKey: String,
                @SerializedName("session_token") val sessionToken: String,
                @SerializedName("expiration") val expiration: String
        )

        data class FederatedUser(
                @SerializedName("federated_user_id") val federatedUserId: String,
                @SerializedName("arn") val arn: String
        )
    }
}
