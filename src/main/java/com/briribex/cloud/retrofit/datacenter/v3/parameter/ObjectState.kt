/*
 * Compile-time string constants for object state values, both written in lowercase.
 */
package com.briribex.cloud.retrofit.datacenter.v3.parameter

class ObjectState {
    companion object {
        const val Active = "active"
        const val Dead = "dead"
    }
}
