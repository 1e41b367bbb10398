/*
 * String constants for status values; Active holds the same string as ObjectState.Active.
 */
package com.briribex.cloud.retrofit.datacenter.v3.parameter

class Status {
    companion object {
        const val Active = "active"
        const val Suspend = "suspend"
    }
}
