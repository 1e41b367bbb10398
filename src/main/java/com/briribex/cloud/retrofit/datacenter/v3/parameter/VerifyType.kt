/*
 * Three string constants naming verification types, each a single lowercase word.
 */
package com.briribex.cloud.retrofit.datacenter.v3.parameter

class VerifyType {
    companion object {
        const val Password = "password"
        const val Private = "private"
        const val Public = "public"
    }
}
