/*
 * String constants naming app series codes, each ending in _series.
 */
package com.briribex.cloud.retrofit.datacenter.v3.parameter

/**
 * Kept in a companion object as const vals, so they are compile-time constants that can also serve
 * as annotation arguments.
 */
class AppSeries {
    companion object {
        const val AnimationDesk = "ad_series"
        const val NoteLedge = "nl_series"
        const val PDF = "pdf_series"
        const val PocketScanner = "scn_series"
        const val Web = "web_series"
        const val WriteOn = "va_series"
    }
}
