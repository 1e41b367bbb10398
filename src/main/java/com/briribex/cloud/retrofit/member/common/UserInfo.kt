package com.briribex.cloud.retrofit.member.common

import com.google.gson.annotations.SerializedName

/**
 * 個人資料及屬性
 *
 *  [name] 使用者姓名
 *
 *  [createdAt]會員帳號的建立時間
 *
 *  [confirmed] 驗證狀態
 *
 *  [unconfirmedEmail] 未驗證的 email 資訊
 *
 *  [email] 使用者信箱
 *
 *  [isDeveloper] 是否為開發者
 */
data class UserInfo(
    val account: String?,
    val name: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("version_email_log_release_time")
    val versionEmailLogReleaseTime: String?,
    val confirmed: Boolean?,
    val bounced: Boolean?,
    @SerializedName("unconfirmed_email")
    val unconfirmedEmail: String?,
    @SerializedName("current_time")
    val currentTime: String?,
    @SerializedName("freeze_at")
    val freezeAt: String?,
    val email: String?,
    val uuid: String?,
    val complainted: Boolean?,
    @SerializedName("is_developer")
    val isDeveloper: Boolean?,
    @SerializedName("unconfirmed_email_info")
    val unconfirmedEmailInfo: UnconfirmedEmailInfo?
)
