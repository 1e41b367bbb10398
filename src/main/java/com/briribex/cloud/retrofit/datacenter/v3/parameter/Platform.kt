/*
 * String constants for platform names, with every value written in lowercase.
 */
package com.briribex.cloud.retrofit.datacenter.v3.parameter

class Platform {
    companion object {
        const val Android = "android"
        const val Windows = "windows"
        const val iOS = "ios"
    }
}
