package com.briribex.cloud.retrofit.member.v4.data.info

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.member.common.ProfileData
import com.briribex.cloud.retrofit.rx.ResponseInfo

/**
 * Response body for member public info.
 *
 * @property status Response code
 * @property data Response data
 * @property message Description
 * @property messageCode Response error code
 */
data class MemberPublicInfoData(
    @SerializedName("code")
    override val status: Int?,

    @SerializedName("message")
    override val message: String?,

    @SerializedName("error_code")
    override val messageCode: Int?,

    @SerializedName("data")
    val data: Data?
) : ResponseInfo {

    /**
     * Payload under the "data" key. Every field is nullable because a key missing from the JSON
     * stays null, so callers must check each one. The "icon_info" shape is shared with
     * ProfileData.IconInfo.
     */
    data class Data(
        @SerializedName("id")
        val id: Int?,

        @SerializedName("name")
        val name: String?,

        @SerializedName("uuid")
        val uuid: String?,

        @SerializedName("icon_info")
        val iconInfo: ProfileData.IconInfo?,

        @SerializedName("display_name")
        val displayName: String?
    )
}
