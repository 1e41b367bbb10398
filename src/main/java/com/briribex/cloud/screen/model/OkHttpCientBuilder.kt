/*
 * Holds one shared OkHttp client, built once in the companion object, whose connect, write and
 * read timeouts are each five minutes.
 */
package com.briribex.cloud.screen.model

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class OkHttpCientBuilder {
    companion object {
        val okHttpClient : OkHttpClient = OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build()
    }
}
