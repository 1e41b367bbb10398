/*
 * Maps any throwable to an ApiException whose code classes it as a parse, network or unknown
 * error, keeping the throwable's message.
 */
package com.briribex.cloud.retrofit.rx

import android.net.ParseException

import com.google.gson.JsonParseException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONException

object CustomException {

    const val UNKNOWN_ERROR = 1000 // 未知错误
    const val PARSE_ERROR = 1001 // 解析错误
    const val NETWORK_ERROR = 1002 // 网络错误

    fun handleException(e: Throwable): ApiException {
        val ex: ApiException
        // A throwable without a message yields an empty string, so this ApiException's message is
        // never null.
        val errMsg = e.message ?: ""
        if (e is JsonParseException || e is JSONException || e is ParseException) {
            ex = ApiException(PARSE_ERROR, errMsg)
        }
        else if (e is ConnectException || e is UnknownHostException || e is SocketTimeoutException) {
            ex = ApiException(NETWORK_ERROR, errMsg)
        }
        else {
            // Anything else, including a Retrofit HttpException, falls through to UNKNOWN_ERROR.
            ex = ApiException(UNKNOWN_ERROR, errMsg)
        }

        return ex
    }
}
