package com.briribex.util.extension

/**
 * Prints the contents of this
 */
@JvmOverloads
fun Any?.prettyPrint(indentWidth: Int = 4, wrappedLineWidth: Int = -1, appendable: Appendable = System.out) =
    PrettyPrinter(indentWidth, appendable, wrappedLineWidth).prettyPrint(this)
