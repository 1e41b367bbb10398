package mathutil

/** Whole seconds of a time in seconds, dropping the fraction: 65.9 gives 65. */
fun Float.truncateSeconds(): Int = toInt()
