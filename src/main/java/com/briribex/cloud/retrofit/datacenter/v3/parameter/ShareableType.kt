/*
 * String constants for shareable types; values are capitalized, unlike ObjectType's snake_case.
 */
package com.briribex.cloud.retrofit.datacenter.v3.parameter

class ShareableType {
    companion object {
        const val AppFile = "AppFile"
        const val Folder = "Folder"
        const val Mission = "Mission"
    }
}
