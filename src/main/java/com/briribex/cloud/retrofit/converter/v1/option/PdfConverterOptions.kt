/*
 * Carries the nullable password sent with a PDF conversion.
 */
package com.briribex.cloud.retrofit.converter.v1.option

import options.ConverterOptions

data class PdfConverterOptions(val password: String?) : ConverterOptions
