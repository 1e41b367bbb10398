/*
 * String constants for category values, each a single lowercase word.
 */
package com.briribex.cloud.retrofit.datacenter.v3.parameter

class Category {
    companion object {
        const val AnimationDesk = "animationdesk"
        const val Noteledge = "noteledge"
        const val Pdf = "pdf"
        const val VeldeRex = "velderex"
    }
}
