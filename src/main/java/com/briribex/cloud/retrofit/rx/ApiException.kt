/*
 * Carries a status code, message and message code, which is -1 when built from a Retrofit
 * HttpException.
 */
package com.briribex.cloud.retrofit.rx

import retrofit2.HttpException

class ApiException(val code: Int?, override val message: String?, val messageCode: Int? = -1) : Exception() {

    constructor(exception: HttpException) : this(exception.code(), exception.message(), -1)
}
