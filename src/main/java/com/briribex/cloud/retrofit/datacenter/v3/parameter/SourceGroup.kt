/*
 * String constants for source group values; the spelling styles differ, as Clipboard's value uses
 * camelCase while the others are lowercase.
 */
package com.briribex.cloud.retrofit.datacenter.v3.parameter

class SourceGroup {
    companion object {
        const val Clipboard = "clipBoard"
        const val Fax = "fax"
        const val Knote = "knote"
        const val MyNotes = "my_notes"
        const val PdfSource = "pdf_source"
    }
}
