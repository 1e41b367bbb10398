/*
 * Builds an RxJava transformer that turns a stream of Retrofit responses into their bodies.
 * Upstream errors are first mapped to ApiException through CustomException. Each response then
 * goes to ResponseFunction, which reads the body or, if it is absent, parses the error body into
 * ofClass with Gson. A ResponseInfo body is judged by its own status field, and any other body by
 * the HTTP code, though an OathTokenData whose errorCode is 403201 is still emitted. Every other
 * case becomes an ApiException error.
 */
package com.briribex.cloud.retrofit.rx

import com.briribex.cloud.retrofit.member.oauth.data.OathTokenData
import com.briribex.cloud.tool.GsonHolder
import com.google.gson.JsonParseException

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function

import retrofit2.HttpException
import retrofit2.Response

object ResponseTransformer {

    /**
     * Java callers get overloads that default the success status to 200 and ofClass to null. Error
     * mapping sits before flatMap, so ApiException errors emitted by ResponseFunction are not
     * mapped again.
     */
    @JvmOverloads
    fun <T : Any> handleResult(statusSuccess: Int = 200, ofClass: Class<T>? = null): ObservableTransformer<Response<T>, T> =
            ObservableTransformer { upstream ->
                upstream
                        .onErrorResumeNext(ErrorResumeFunction<T>())
                        .flatMap(ResponseFunction<T>(statusSuccess, ofClass))
            }

    class ErrorResumeFunction<T : Any> : Function<Throwable, ObservableSource<out Response<T>>> {

        override fun apply(throwable: Throwable): ObservableSource<out Response<T>> {
            // if need, you can add other cases here
            return Observable.error(CustomException.handleException(throwable))
        }
    }

    class ResponseFunction<T : Any>(val statusSuccess: Int = 200, val ofClass: Class<T>? = null) : Function<Response<T>, ObservableSource<T>> {

        override fun apply(response: Response<T>): ObservableSource<T> {
            val code = response.code()
            // falls back to parsing the error body; on failure the body stays null
            val body: T? = try {
                response.body()
                        ?: response.errorBody()?.string().let { GsonHolder.gson?.fromJson(it, ofClass) }
            } catch (e: NullPointerException) {
                null
            } catch (e: JsonParseException) {
                // An error body that is not JSON, such as a gateway's HTML page
                null
            }
            return when (body) {
            // 含标准包装类型的回传
                is ResponseInfo ->
                    if (body.status == statusSuccess) {
                        // Example: with statusSuccess 200, a ResponseInfo whose status is 200 is
                        // emitted even when the HTTP code was 4xx, because its error body was
                        // parsed into it.
                        Observable.just(body)
                    } else {
                    // use http code if body status code is null
                        Observable.error(body.status?.let { ApiException(body.status, body.message, body.messageCode) } ?: ApiException(HttpException(response)))
                    }
            // 无标准包装类型的回传
                else ->
                    if (code == statusSuccess) {
                        Observable.just(body)
                    } else {
                        when (body) {
                            is OathTokenData -> when (body.errorCode) {
                            // 自訂 errorCode 403201 時，以 Body 當做回傳資料，不視為一般錯誤
                                403201 -> Observable.just(body)
                                else -> Observable.error(ApiException(HttpException(response)))
                            }
                            else -> Observable.error(ApiException(HttpException(response)))
                        }
                    }
            }
        }
    }
}
