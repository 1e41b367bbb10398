package com.briribex.cloud.retrofit.rx

/**
 * The member center's envelope: status is the JSON "code", messageCode its "error_code".
 * ResponseTransformer passes a body on only when status is the expected success code.
 */
interface ResponseInfo {
    val status: Int?
    val message: String?
    val messageCode: Int?
}
