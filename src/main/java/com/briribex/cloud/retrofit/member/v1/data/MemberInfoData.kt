/*
 * Models the member info reply that Gson reads. The top level holds provider, uuid and an alive
 * flag, and nests account details in Info. Every field is nullable, so a missing JSON key leaves
 * null instead of failing.
 */
package com.briribex.cloud.retrofit.member.v1.data

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.member.common.ProfileData
import com.briribex.cloud.retrofit.member.common.UnconfirmedEmailInfo

data class MemberInfoData(

    val provider: String?,
    val uuid: String?,
    val alive: Boolean?,
    val info: Info?

) {

    /**
     * Snake_case keys are mapped through SerializedName, and the rest must match property names
     * exactly, so renaming an unannotated property changes which JSON key is read.
     */
    data class Info(

        val account: String?,
        val name: String?,
        val email: String?,
        val uuid: String?,
        val confirmed: Boolean?,
        val bounced: Boolean?,
        val complainted: Boolean?,

        @SerializedName("unconfirmed_email")
        val unconfirmedEmail: String?,

        @SerializedName("profile_data")
        val profileData: ProfileData?,

        @SerializedName("created_at")
        val createdAt: String?,

        @SerializedName("version_email_log_release_time")
        val versionEmailLogReleaseTime: String?,

        @SerializedName("current_time")
        val currentTime: String?,

        @SerializedName("freeze_at")
        val freezeAt: String?,

        @SerializedName("unconfirmed_email_info")
        val unconfirmedEmailInfo: UnconfirmedEmailInfo?

    )

    companion object {

        const val STATUS_SUCCESS: Int = 200
        const val STATUS_UNAUTHORIZED: Int = 401

    }

}
