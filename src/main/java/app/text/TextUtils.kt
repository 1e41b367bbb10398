package app.text

/** True when this string ends with one of [suffixes], compared as given (callers lower-case first). */
fun String.endsWithAny(suffixes: Collection<String>): Boolean = suffixes.any { endsWith(it) }
