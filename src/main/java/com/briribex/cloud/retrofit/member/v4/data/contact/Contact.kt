/*
 * A contact's e-mail and name, either of which may be null.
 */
package com.briribex.cloud.retrofit.member.v4.data.contact

import com.google.gson.annotations.SerializedName

data class Contact(
    @SerializedName("email") val email: String?,
    @SerializedName("name") val name: String?
)
