/*
 * Declares the Retrofit endpoints of the version 1 converter API: listing conversions, starting a
 * conversion or a mission, activating one by receipt, polling its status and hiding it. Every call
 * sends the access token as a query parameter. Every call emits the whole Retrofit Response, so
 * callers must check the HTTP status themselves.
 */
package com.briribex.cloud.retrofit.converter.v1

import com.briribex.cloud.retrofit.converter.v1.data.ConverterData

import io.reactivex.Observable

import options.ConverterOptions

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ConverterService {

    companion object {
        /**
         * The endpoint paths below have no leading slash, so Retrofit appends them to the base
         * URL's path instead of replacing it.
         */
        const val BASE_URL = "/api/v1/"
    }

    @GET("lists")
    fun getConverterList(
        @Query("access_token") accessToken: String,
        @Query("bundle_id") bundleId: String
    ): Observable<Response<List<ConverterData>>>

    /**
     * Every argument, options included, goes into the URL query, not a request body. Retrofit
     * turns options into a query string through its string converter.
     */
    @POST("convert")
    fun convert(
        @Query("access_token") accessToken: String,
        @Query("kdan_product_id") kdanProductId: String,
        @Query("bucket_name") bucketName: String,
        @Query("bundle_id") bundleId: String,
        @Query("app_id") app_Id: String,
        @Query("path") path: String,
        @Query("output_format") outputFormat: String,
        @Query("input_format") inputFormat: String,
        @Query("output_name") outputName: String,
        @Query("device_token") deviceToken: String,
        @Query("options") options: ConverterOptions
    ): Observable<Response<ConverterData>>

    @POST("active_convert")
    fun activeConvert(
        @Query("access_token") accessToken: String,
        @Query("receipt_id") receiptId: Int
    ): Observable<Response<ConverterData>>

    /**
     * Takes the same query parameters as convert but posts them to a different endpoint.
     */
    @POST("create_mission")
    fun createMission(
        @Query("access_token") accessToken: String,
        @Query("kdan_product_id") kdanProductId: String,
        @Query("bucket_name") bucketName: String,
        @Query("bundle_id") bundleId: String,
        @Query("app_id") app_Id: String,
        @Query("path") path: String,
        @Query("output_format") outputFormat: String,
        @Query("input_format") inputFormat: String,
        @Query("output_name") outputName: String,
        @Query("device_token") deviceToken: String,
        @Query("options") options: ConverterOptions
    ): Observable<Response<ConverterData>>

    /**
     * Looks up one conversion by its numeric id.
     */
    @GET("status")
    fun getConverterStatus(
        @Query("access_token") accessToken: String,
        @Query("id") id: Int
    ): Observable<Response<ConverterData>>

    /**
     * Unlike getConverterStatus, this takes the id as a String and returns a list.
     */
    @GET("remove")
    fun hideMission(
        @Query("access_token") accessToken: String,
        @Query("id") id: String
    ): Observable<Response<List<ConverterData>>>
}
