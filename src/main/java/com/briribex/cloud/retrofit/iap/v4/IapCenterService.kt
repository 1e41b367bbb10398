/*
 * Declares a Retrofit interface for in-app-purchase and credit endpoints, with each method bound
 * to one relative path. Each call returns an RxJava Observable of the full Retrofit Response, so
 * callers can check the HTTP status as well as the parsed data. Most calls pass the access token
 * and their parameters as URL query strings. Only the credit-status and withhold-credit calls send
 * a body object instead. The interface keeps no state and does not enforce any call order.
 */
package com.briribex.cloud.retrofit.iap.v4

import com.briribex.cloud.retrofit.iap.v4.body.CreditStatusBody
import com.briribex.cloud.retrofit.iap.v4.body.WithholdCreditBody
import com.briribex.cloud.retrofit.iap.v4.data.CreditStatusData
import com.briribex.cloud.retrofit.iap.v4.data.GetCreditRecordsData
import com.briribex.cloud.retrofit.iap.v4.data.GetIapServiceData
import com.briribex.cloud.retrofit.iap.v4.data.PlayStoreVerificationData
import com.briribex.cloud.retrofit.iap.v4.data.RemoveCreditRecordsData
import com.briribex.cloud.retrofit.iap.v4.data.WithholdCreditData

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface IapCenterService {

    // 查詢IAP服務
    @GET("services")
    fun getIapService(@Query("access_token") accessToken: String,
                      @Query("bundle_id") bundleId: String): Observable<Response<GetIapServiceData>>

    // PlayStore購買驗證
    @POST("play")
    fun playStoreVerification(@Query("access_token") accessToken: String,
                              @Query("purchase_data") purchaseData: String,
                              @Query("data_signature") dataSignature: String): Observable<Response<PlayStoreVerificationData>>

    // 查詢扣點紀錄
    @GET("credit_records")
    fun getCreditRecords(@Query("access_token") accessToken: String): Observable<Response<GetCreditRecordsData>>

    // 更新點數狀態
    @POST("credit_status")
    fun creditStatus(@Body body: CreditStatusBody): Observable<Response<CreditStatusData>>

    // 預扣點
    @POST("withhold_credit")
    fun withholdCredit(@Body body: WithholdCreditBody): Observable<Response<WithholdCreditData>>

    // 刪除扣點紀錄(或預扣點)
    @GET("remove_credit_records")
    fun removeCreditRecords(@Query("access_token") accessToken: String,
                            @Query("record_ids") recordIds: String): Observable<Response<RemoveCreditRecordsData>>

    companion object {
        // The trailing slash matters if this path is part of the Retrofit base URL, because
        // relative endpoint paths resolve under v4/ only when the base ends in a slash, so host
        // plus /api/v4/ plus services gives /api/v4/services.
        const val BASE_URL = "/api/v4/"
    }
}
