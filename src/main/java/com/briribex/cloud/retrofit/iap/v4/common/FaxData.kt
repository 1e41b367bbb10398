/*
 * Gson-mapped model of one fax job: the outer class holds job-level fields and nests a FaxItem
 * carrying the per-transmission report. Properties without @SerializedName are matched by their
 * Kotlin names. Every property is nullable, so any key absent from the JSON stays null.
 */
package com.briribex.cloud.retrofit.iap.v4.common

import com.google.gson.annotations.SerializedName

data class FaxData(
    val faxID: String?,
    val date: String?,
    val recipient: List<String>?,
    val filename: String?,
    val fileProjectID: String?,
    @SerializedName("pagescount")
    val pagesCount: Int?,
    val faxItem: FaxItem?
) {
    /**
     * All values here, page counts included, are held as strings, unlike the outer pagesCount,
     * which is an Int.
     */
    data class FaxItem(
        @SerializedName("Subject") // 主旨
        val subject: String?,
        @SerializedName("TransactionID")
        val transactionID: String?,
        @SerializedName("DestinationFax") // 傳真號碼
        val destinationFax: String?,
        @SerializedName("PostponeTime") // 協定預設時間
        val postponeTime: String?,
        @SerializedName("CompletionTime") // 協定完成時間
        val completionTime: String?,
        @SerializedName("PagesSubmitted")
        val pagesSubmitted: String?,
        @SerializedName("PagesSent") // 傳送頁面數
        val pagesSent: String?,
        @SerializedName("SendfaxResult") // 傳真協定結果
        val sendFaxResult: String?,
        @SerializedName("Duration") // 協定時間
        val duration: String?,
        @SerializedName("RemoteCSID") // 對方傳真號碼
        val remoteCSID: String?,
        @SerializedName("Status") // 狀態
        val status: String?,
        @SerializedName("SubmitTime") // 提交時間
        val submitTime: String?
    )
}
