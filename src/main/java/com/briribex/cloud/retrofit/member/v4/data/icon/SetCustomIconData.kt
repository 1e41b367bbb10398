/*
 * Gson model whose only field reads JSON "status" as SUCCESS or FAIL by constant name.
 */
package com.briribex.cloud.retrofit.member.v4.data.icon

import com.google.gson.annotations.SerializedName

data class SetCustomIconData(
    @SerializedName("status")
    val status: Status
) {
    enum class Status {
        SUCCESS, FAIL
    }
}
